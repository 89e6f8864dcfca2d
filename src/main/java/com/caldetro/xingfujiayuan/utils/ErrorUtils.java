package com.caldetro.xingfujiayuan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows a refused request's message from the server. */
public class ErrorUtils {

	public static void showErrorMsg(Context context, String msg) {
		ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "操作失败" : msg, Toast.LENGTH_SHORT);
	}
}
