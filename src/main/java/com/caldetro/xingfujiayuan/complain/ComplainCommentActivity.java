/*
 * Shows one event passed in the complain extra and lets the user post a comment on it. The event's
 * author may rate it with the bar, while other users see its score read-only and always send 0. A
 * successful post sets the event's score from the bar, opens ComplainInfoActivity with the event
 * and closes this screen.
 */
package com.caldetro.xingfujiayuan.complain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Complain;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;

/**
 * 投诉表扬——评论
 */
public class ComplainCommentActivity extends BaseActivity {

	private Button btn_comment;
	private TextView tv_type, tv_praise_count, tv_content;
	private EditText et_content;
	private RatingBar rb_scroe;
	/**
	 * Null means the bar's rating is sent; otherwise this fixed value is sent.
	 */
	private String score;
	private Complain complain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_comment);
		// initData fills the views, so initView must run first.
		initView();
		initData();
	}

	private void initView() {
		initTitleBarYou("投诉表扬-评论");
		btn_comment = (Button) findViewById(R.id.btn_comment);
		// The activity is passed as the listener, and its onClick below handles the button.
		btn_comment.setOnClickListener(this);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
		tv_content = (TextView) findViewById(R.id.tv_content);

		et_content = (EditText) findViewById(R.id.et_content);
		rb_scroe = (RatingBar) findViewById(R.id.rb_scroe);
	}

	private void initData() {
		complain = (Complain) getIntent().getSerializableExtra("complain");
		tv_type.setText(complain.service.name);
		tv_praise_count.setText(Integer.toString(complain.praise));
		tv_content.setText(complain.content);
		rb_scroe.setRating(complain.score);
		// Only the event's author gets an editable bar, which starts at 1.
		if (CommentUtils.getUser().id.equals(complain.user.id)) {
			rb_scroe.setIsIndicator(false);
			rb_scroe.setRating(1);
			// score stays null here, so comment() sends the rating the bar holds when sent.
		} else {
			rb_scroe.setIsIndicator(true);
			rb_scroe.setRating(complain.score);
			score = "0";
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_comment:
			if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
				ToastUtil.showToast(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT);
			} else {
				comment();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 评论
	 */
	private void comment() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("eventId", Integer.toString(complain.id));
		// The rating is truncated to an int, e.g. 3.5 is sent as "3".
		param.put("score", score != null ? score : Integer.toString((int) rb_scroe.getRating()));
		param.put("content", et_content.getText().toString().trim());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/event/comment",
				param, BaseData.class, null, commentListenen(), null);
	}

	private Response.Listener<BaseData> commentListenen() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				Intent intent = new Intent(getApplicationContext(),
						ComplainInfoActivity.class);
				// Copies the bar's value into the event so the detail page shows it; for other
				// users this is the shown score cut to an int.
				complain.setScore((int) rb_scroe.getRating());
				intent.putExtra("complain", complain);
				startActivity(intent);
				// Finishing removes this form from the back stack.
				finish();
			}
		};
	}
}
