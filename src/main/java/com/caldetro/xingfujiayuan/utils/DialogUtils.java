package com.caldetro.xingfujiayuan.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog shown while a request runs. */
public class DialogUtils {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(String message, Context context) {
		cancleProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void cancleProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its activity is already gone
			}
			progressDialog = null;
		}
	}
}
