/*
 * Hosts a forum page in a WebView, with a title and a register button from the same layout. The
 * view is inflated and set up only on the first onCreateView and cached in a field. Later calls
 * detach it from its old parent and return it, so the loaded page and its history survive the
 * fragment being re-added. The start URL carries the current user's mobile, password and area code
 * as query parameters, or empty values when there is no user.
 */
package com.caldetro.xingfujiayuan.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends Fragment{
	WebView wv;
	private View view;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view must leave its old container before
		// the new one adds it, or adding it would throw.
		if (view != null) {
			// 复用已创建的视图，先从旧父布局中移除
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			if (view == null)
				view = inflater.inflate(R.layout.web, container, false);
			wv = (WebView) view.findViewById(R.id.wv);
			wv.getSettings().setSupportZoom(false);// 设置是否支持缩放
			wv.getSettings().setJavaScriptEnabled(true);// 解析js
			// Fallback URL with empty parameters, used when getUser() returns null or when
			// encoding the password throws.
			String url = "http://web.community.example/bbslink/?mobile=&password=&areacode=";
			if(CommentUtils.getUser()!=null){
				String passWord;
				try {
					// The password is URL-encoded so characters such as & or = cannot split the
					// query. Mobile and area code are appended unencoded.
					passWord = URLEncoder.encode(CommentUtils.getUser().password, "UTF-8");
					url = "http://web.community.example/bbslink/?mobile="+CommentUtils.getUser().mobile+"&password="+passWord+"&areacode="+CommentUtils.getUser().area.code;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			wv.loadUrl(url);
			wv.setWebViewClient(new HelloWebViewClient());
			TextView tv_center = (TextView) view.findViewById(R.id.tv_center);
			tv_center.setVisibility(View.VISIBLE);
			tv_center.setText(R.string.bbs);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			tv_right.setText("注册");
			// Opens the phone screen with zhuce=1, as WebActivity's register button does.
			// getActivity() is non-null only while the fragment is attached, which holds whenever
			// the button can be tapped.
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent re = new Intent(WebFragment.this.getActivity(),ChangePhoneNewActivity.class);
					re.putExtra("zhuce", 1);
					WebFragment.this.getActivity().startActivity(re);
				}
			});
		}
		
		return view;
	}
	/**
	 * Returning true after loading into the same view keeps link clicks in this WebView.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
