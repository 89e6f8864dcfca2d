package com.caldetro.xingfujiayuan.http;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Form POST to the server; the answer is parsed into cls (BaseData), with data.list holding itemCls.
 * Status "0" reaches the listener. Any other status, or no answer, cancels the progress dialog and
 * shows the message; the 7-argument form with mode 1 hands those answers to the listener too.
 */
public class HttpVolleyRequest<T> {

	private static RequestQueue queue;
	private final Context context;

	public HttpVolleyRequest(Context context) {
		this.context = context;
	}

	public void HttpVolleyRequestPost(String url, Map<String, String> params, Class<T> cls,
			Class<?> itemCls, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		HttpVolleyRequestPost(url, params, cls, itemCls, listener, errorListener, 0);
	}

	public void HttpVolleyRequestPost(String url, final Map<String, String> params, Class<T> cls,
			Class<?> itemCls, final Response.Listener<T> listener,
			final Response.ErrorListener errorListener, final int mode) {
		final Type type = itemCls == null ? cls : TypeToken.getParameterized(cls, itemCls).getType();
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						T data = new Gson().fromJson(json, type);
						BaseData<?> base = (BaseData<?>) data;
						if ("0".equals(base.status)) {
							listener.onResponse(data);
							return;
						}
						DialogUtils.cancleProgressDialog();
						ToastUtil.showToast(context, base.msg, Toast.LENGTH_SHORT);
						if (mode == 1) {
							listener.onResponse(data);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e("HttpVolleyRequest", String.valueOf(error));
						DialogUtils.cancleProgressDialog();
						ToastUtil.showToast(context, "网络连接失败", Toast.LENGTH_SHORT);
						if (errorListener != null) {
							errorListener.onErrorResponse(error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// a POST is never answered from the cache, nor held back behind another to the same URL
		request.setShouldCache(false);
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		queue.add(request);
	}
}
