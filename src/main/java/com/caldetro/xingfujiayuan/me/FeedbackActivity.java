/*
 * Feedback form. Text is capped at 200 characters while typing. The tv_camera button sends the
 * trimmed text with the current user's id by POST, and refuses blank input with a toast. On
 * success the progress dialog is closed, a toast is shown and the screen finishes.
 */
package com.caldetro.xingfujiayuan.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyMessage;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {

	private EditText et_feedbook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initTitle();
		initView();
	}

	private void initView() {
		TextView tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_camera.setOnClickListener(this);
		et_feedbook = (EditText) findViewById(R.id.et_feedbook);
		et_feedbook.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_feedbook.getSelectionStart();
				editEnd = et_feedbook.getSelectionEnd();
				// Past 200, the span from one before the cursor start to the cursor end is
				// removed: a 201st character typed at the end gives delete(200, 201), which leaves
				// 200. setText fires the watcher again, but by then the length is back to 200, so
				// nothing more is cut.
				if (temp.length() > 200) {
					ToastUtil.showToast(getApplicationContext(), "限制200字", Toast.LENGTH_SHORT);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_feedbook.setText(s);
					et_feedbook.setSelection(tempSelection);
				}
			}
		});
	}

	private void initTitle() {
		initTitleBarYou("意见反馈");
	}

	/**
	 * 意见反馈
	 */
	private void getData() {
		// The dialog opened here is closed in the success listener.
		DialogUtils.showProgressDialog("正在加载", FeedbackActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		// A logged-in user is required, since getUser().id is read directly.
		param.put("userId", CommentUtils.getUser().id);
		param.put("content", et_feedbook.getText().toString().trim());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				FeedbackActivity.this);
		request.HttpVolleyRequestPost("http://app2.api-server.example/globle/api/feedback/create", param, BaseData.class,
				MyMessage.class, getSuccessListener(), null);
	}

	private Response.Listener<BaseData> getSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(FeedbackActivity.this, "发布成功", Toast.LENGTH_SHORT);
				finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_camera:
			// Text made only of spaces counts as empty once trimmed.
			if (!TextUtils.isEmpty(et_feedbook.getText().toString().trim())) {
				getData();
			} else {
				ToastUtil.showToast(FeedbackActivity.this, "意见不能为空", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}
}
