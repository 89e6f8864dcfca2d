package com.caldetro.xingfujiayuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.bean.CityList;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.constant.Urls;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.me.CityBean;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentUtils {

	/** The signed-in user, kept as JSON under Constant.USER_SP; null when signed out. */
	public static UserInfo getUser() {
		String json = SharedPreferencesUtils.getInstance().getInfo(Constant.USER_SP);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, UserInfo.class);
	}

	public static String saveUserString(UserInfo user) {
		String json = new Gson().toJson(user);
		SharedPreferencesUtils.getInstance().saveInfo(Constant.USER_SP, json);
		return json;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The points last known (TDApplication.score); asks user/score for the current total, which
	 * replaces it when the answer comes.
	 */
	public static int getHscore(Context context) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", getUser().id);
		new HttpVolleyRequest<BaseData>(context).HttpVolleyRequestPost(
				Urls.GETSCORE, param, BaseData.class, null,
				new Response.Listener<BaseData>() {
					@Override
					public void onResponse(BaseData response) {
						TDApplication.score = Integer.parseInt(response.data.score);
					}
				}, null);
		return TDApplication.score;
	}

	/** The whole asset read as UTF-8; the empty string if it cannot be opened or read. */
	public static String getFromAssets(String fileName, Context context) {
		String result = "";
		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The cities of the asset city_new.txt, a JSON array of {id, pid, name, level}. */
	public static List<CityBean> testJson(Context context) {
		String jsonData_city = "{\"list\":" + getFromAssets("city_new.txt", context) + "}";
		CityList citylist = new Gson().fromJson(jsonData_city, CityList.class);
		List<CityBean> cityBeans = new ArrayList<CityBean>();
		for (int j = 0; j < citylist.list.size(); j++) {
			CityBean cBean = new CityBean();
			cBean.name = citylist.list.get(j).name;
			cBean.id = citylist.list.get(j).id;
			cBean.level = citylist.list.get(j).level;
			cBean.pid = citylist.list.get(j).pid;
			cityBeans.add(cBean);
		}
		return cityBeans;
	}

	/**
	 * Hands text + url (and the picture, when there is one) to the system's share, a plain stand-in
	 * for the social share service; flag, an option of that service, has no counterpart here.
	 */
	public static void share(Activity activity, String text, String url, Bitmap icon, boolean flag) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + url);
		if (icon != null) {
			String picture = MediaStore.Images.Media.insertImage(activity.getContentResolver(), icon,
					"share", text);
			if (picture != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
			}
		}
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
