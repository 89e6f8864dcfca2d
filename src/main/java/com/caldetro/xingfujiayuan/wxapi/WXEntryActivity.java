/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to TDApplication.api, which
 * calls back onReq or onResp. Unless TDApplication.WXType is 1, any response just closes the
 * activity. With type 1 a response is treated as a login authorization. A success code is
 * exchanged over HTTPS for an openid with Volley, and that openid goes to getLogin when no user is
 * stored, or to getBind otherwise. Cancel and denial show a toast and close.
 */
package com.caldetro.xingfujiayuan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TDApplication.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("resp.toString()========="+resp.toString());
		if(TDApplication.WXType!=1){
			finish();
		}else{
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes that a WXType of 1 always comes with a SendAuth.Resp; any other
				// response type would throw ClassCastException here.
				String code = ((SendAuth.Resp) resp).code;

				// 用授权码换取openid
				String jsonString = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";

				// A new request queue is made for each response. Volley runs the GET off the main
				// thread and delivers both listeners on the main thread.
				RequestQueue mQueue = Volley.newRequestQueue(this);
				// Casting null to JSONObject selects the constructor overload that takes a request
				// body, and passes no body.
				mQueue.add(new JsonObjectRequest(Request.Method.GET, jsonString, (JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject results) {
						try {
							// getString throws JSONException when the reply has no "openid" field.
							// The exception is caught and printed, and neither getLogin nor
							// getBind is called.
							String openid = results.getString("openid");
							if(CommentUtils.getUser()==null){
								getLogin(openid, SHARE_MEDIA.WEIXIN);
							}else{
								getBind(openid, SHARE_MEDIA.WEIXIN);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is only logged, and the activity stays open.
						String err = error.getMessage();
						Log.e("Tag", "err : " + err);
					}
				}));

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "授权取消";
				ToastUtil.showToast(this, result, Toast.LENGTH_SHORT);
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "授权结束";
				ToastUtil.showToast(this, result, Toast.LENGTH_SHORT);
				finish();
				break;
			// Any other error code closes the activity without a message.
			default:
				finish();
				break;
			}
		}
		
	}
	 private void getLogin(String uid, SHARE_MEDIA platform) {
		}

		private void getBind(String uid, SHARE_MEDIA platform) {
		}
}
