/*
 * Shows one parcel's pickup details and lets the user choose between collecting it at the property
 * office and having it delivered at a chosen time, then sends that choice to the server. The
 * selection lives in image-view tags: "1"/"0" on the two choice icons and "check"/"uncheck" on the
 * disclaimer box. The takeWay field mirrors the selected choice. onClick keeps these in step, and
 * confirm refuses to submit until the disclaimer is checked. chooseTakeWay checks the input and
 * posts the request, and the success listener reads takeWay again to decide where the user goes
 * next.
 */
package com.caldetro.xingfujiayuan.post;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Post;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.StringUtil;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Every view event comes through onClick, which BaseActivity's click handling also sees first
 * through super.onClick.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class ChooseServiceActivity
		extends BaseActivity {
	private ImageView iv_ziiti;
	private ImageView iv_peisong;
	private TextView tv_wuye_dianhua;
	private TextView tv_choose_time;
	private TextView tv_pay_rule;
	private int mYear;
	private int mMonth;
	private int mDay;
	private EditText et_msg;
	private Post post;
	private ImageView iv_check;
	/**
	 * Starts as "MYSELF" to match iv_ziiti being tagged "1" in initView, and the response listener
	 * reads the field, not a captured copy.
	 */
	private String takeWay = "MYSELF";
	private TextView tv_confirm;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_service);
		post = (Post) getIntent().getSerializableExtra("post");
		initTitle();
		initView();
	}

	private void initView() {
		iv_ziiti = (ImageView) this.findViewById(R.id.iv_ziiti);
		// The tag marks the selected choice ("1" selected, "0" not), so self-pickup starts
		// selected.
		iv_ziiti.setTag("1");
		iv_peisong = (ImageView) this.findViewById(R.id.iv_peisong);
		iv_peisong.setTag("0");

		iv_peisong.setOnClickListener(this);
		iv_ziiti.setOnClickListener(this);
		tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_choose_time = (TextView) this.findViewById(R.id.tv_choose_time);
		tv_choose_time.setOnClickListener(this);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		TextView tv_qujian_dizhi = (TextView) this
				.findViewById(R.id.tv_qujian_dizhi);
		tv_wuye_dianhua = (TextView) this.findViewById(R.id.tv_wuye_dianhua);
		TextView tv_rest_day = (TextView) this.findViewById(R.id.tv_rest_day);
		TextView tv_work_day = (TextView) this.findViewById(R.id.tv_work_day);
		TextView tv_address = (TextView) this.findViewById(R.id.tv_address);
		TextView tv_postname = (TextView) this.findViewById(R.id.tv_postname);
		TextView tv_postnum = (TextView) this.findViewById(R.id.tv_postnum);
		ImageView iv_dianhua = (ImageView) this.findViewById(R.id.iv_dianhua);
		TextView tv_shoujian_shijian = (TextView) this
				.findViewById(R.id.tv_shoujian_shijian);
		iv_dianhua.setOnClickListener(this);

		LinearLayout ll_select = (LinearLayout) this
				.findViewById(R.id.ll_select);
		ll_select.setOnClickListener(this);
		iv_check = (ImageView) this.findViewById(R.id.iv_check);
		// The tag is the only record of whether the disclaimer was accepted, and confirm checks it
		// before submitting.
		iv_check.setTag("uncheck");
		tv_pay_rule = (TextView) this.findViewById(R.id.tv_pay_rule);
		tv_pay_rule.setOnClickListener(this);

		// Without a post extra, every detail text keeps its layout default.
		if (post != null) {
			tv_qujian_dizhi.setText(post.options.propertyAddress);
			tv_wuye_dianhua.setText(post.options.propertyMobile);
			tv_rest_day.setText(post.options.restDay);
			tv_work_day.setText(post.options.workDay);
			tv_address.setText(CommentUtils.getUser().owner.address);
			tv_postname.setText(post.expressCompany.name);
			tv_postnum.setText("快递单号：" + post.expressNum);
			tv_shoujian_shijian.setText(post.createDate);
		}
		et_msg = (EditText) this.findViewById(R.id.et_msg);
	}

	private void initTitle() {
		this.initTitleBarYou("快递代收");
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_select: {
			// Each tap on the row flips the tag and swaps the icon, so two taps return to
			// "uncheck".
			if (iv_check.getTag().equals("uncheck")) {
				iv_check.setTag("check");
				iv_check.setImageResource(R.drawable.xuan);
			} else {
				iv_check.setTag("uncheck");
				iv_check.setImageResource(R.drawable.weixuan);
			}
		}
			break;
		case R.id.tv_pay_rule: {

			Intent inten = new Intent(ChooseServiceActivity.this,
					MianZeActivity.class);
			inten.putExtra("name", "快递代收免责条款");
			this.startActivity(inten);
		}
			break;
		case R.id.iv_ziiti:
			// Acts only when self-pickup is not already selected, so repeat taps change nothing,
			// and it hides the time field because a self-pickup needs no visit time.
			if (iv_ziiti.getTag().equals("0")) {
				iv_ziiti.setImageResource(R.drawable.yuandian_xuan);
				iv_peisong.setImageResource(R.drawable.yuandian_weixuan);
				iv_ziiti.setTag("1");
				iv_peisong.setTag("0");
				takeWay = "MYSELF";
				tv_choose_time.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_dianhua: {
			// ACTION_DIAL opens the dialer with the number shown in tv_wuye_dianhua filled in, and
			// the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_wuye_dianhua.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
			break;
		case R.id.iv_peisong:
			// Mirror of the self-pickup case: it switches to delivery and shows the time field the
			// request will need.
			if (iv_peisong.getTag().equals("0")) {
				iv_peisong.setImageResource(R.drawable.yuandian_xuan);
				iv_ziiti.setImageResource(R.drawable.yuandian_weixuan);
				iv_peisong.setTag("1");
				iv_ziiti.setTag("0");
				takeWay = "SEND";
				tv_choose_time.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.tv_choose_time:
			showTimeDialog(tv_choose_time);
			break;
		case R.id.tv_confirm:
			int id = post.id;
			// The disclaimer gate runs before any request, and a missing tag counts as unchecked.
			if (iv_check.getTag() == null
					|| iv_check.getTag().equals("uncheck")) {
				ToastUtil.showToast(this.getApplicationContext(), "请同意免责条款",
						Toast.LENGTH_LONG);
				return;
			}
			chooseTakeWay(id, takeWay);
			break;
		default:
			break;
		}
	}

	/**
	 * The picker opens at the current time unless the field already holds a picked time (non-blank
	 * and not the placeholder text), which StringUtil.toDates turns back into millis so that
	 * reopening starts from the last pick. The chosen value is written into v, not always
	 * tv_choose_time.
	 */
	public void showTimeDialog(final TextView v) {

		long time = System.currentTimeMillis();
		if (!(TextUtils.isEmpty(tv_choose_time.getText().toString().trim()) || tv_choose_time
				.getText().toString().trim().equals("选择送件时间"))) {
			time = StringUtil.toDates(tv_choose_time.getText().toString())
					.getTime();
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, time,
				"派件时间");
		/* 设置日期选择后的事件 */
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override public void OnDateTimeSet(final Dialog dialog,
					final long date) {
				v.setText(StringUtil.getStringDate(date));
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Builds expressageId and takeWay, plus visitDate for delivery and message when one is typed.
	 * The progress dialog opens first, so every early return cancels it. For delivery the time
	 * must be picked and strictly in the future: a picked 14:00 while it is 14:30 gives compareTo
	 * < 0 and is rejected.
	 */
	private void chooseTakeWay(int id, final String takeWay) {
		DialogUtils.showProgressDialog("正在提交", this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("expressageId", Integer.toString(id));
		param.put("takeWay", takeWay);
		if (takeWay == "SEND") {
			String time = tv_choose_time.getText().toString().trim();
			if (tv_choose_time.getText().toString().trim().equals("选择送件时间")) {
				ToastUtil.showToast(this.getApplicationContext(), "请选择派送时间",
						Toast.LENGTH_SHORT);
				DialogUtils.cancleProgressDialog();
				return;
			} else {
				/* 选择的时间是否和当前时间比较 */
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String strDate = tv_choose_time.getText().toString().trim();
				Date date;
				try {
					date = sdf.parse(strDate);

					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					int compareTo = date.compareTo(curDate);
					if (compareTo <= 0) {
						ToastUtil.showToast(this, "时间不能小于当前时间",
								Toast.LENGTH_SHORT);
						DialogUtils.cancleProgressDialog();
						return;
					}
					param.put("visitDate", tv_choose_time.getText().toString()
							.trim());

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Blank or whitespace-only text sends no message key, and a message that is sent is
		// trimmed.
		if (!et_msg.getText().toString().trim().isEmpty()) {
			param.put("message", et_msg.getText().toString().trim());
		}
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		// The reply is parsed as BaseData with Post as its data type, and only a success listener
		// is supplied.
		request.HttpVolleyRequestPost(
				"http://api.service.example/globle/api/expressage/chooseTakeWay", param,
				BaseData.class, Post.class, successgetListenen(), null);
	}

	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			// The message box is cleared, then self-pickup opens the pickup screen with the
			// takeNum from the reply and this post, while delivery simply closes this screen.
			@Override public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				et_msg.setText("");
				if (takeWay.equals("MYSELF")) {
					Intent intent = new Intent(ChooseServiceActivity.this,
							PostZiquAcitivity.class);
					intent.putExtra("takeNum", response.data.takeNum);
					intent.putExtra("post", post);
					startActivity(intent);
					finish();
				} else if (takeWay.equals("SEND")) {
					ChooseServiceActivity.this.finish();
				}

			}

		};
	}
}
