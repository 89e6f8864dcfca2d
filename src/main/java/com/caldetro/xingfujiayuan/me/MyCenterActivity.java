/*
 * Shows the signed-in user's stored profile in editable fields and sends the edited values back to
 * the server. onCreate binds the views and reads the stored city in initView, then setData copies
 * the stored user into the views, so initView must run before setData. Clicks either pick a sex,
 * open a date picker seeded from mYear/mMonth/mDay, or start ChooseCityActivity, whose reply
 * updates cityName and cityID. Submitting checks the email text and posts the fields through
 * changeData. A reply carrying a user is stored and the screen closes.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * View.setBackground, called in initTitle, exists only from API 16, which this annotation declares
 * for the whole class.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyCenterActivity extends BaseActivity {

	/**
	 * Starts at 1 and is then overwritten by setData from the stored user and by taps on the two
	 * sex images. It is sent as "sex" unchanged, so a stored value other than 1 or 2 is posted
	 * back as it was.
	 */
	private int sex = 1;// 1代表男 2女

	private EditText et_nick;
	private EditText et_name;
	private EditText et_youxiang;

	private ImageView iv_sex_nan;
	private ImageView iv_sex_nv;

	private TextView tv_date;
	private TextView tv_choose_city;
	private TextView tv_change_phone;

	/**
	 * mYear, mMonth and mDay hold the date the picker opens on. They are today from initView, then
	 * the stored birthday in setData, then each pick. mMonth is 0-based, as Calendar and the
	 * picker use.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView tv_phone;
	/**
	 * cityName and cityID start as the stored user's region, if it has one, and are replaced when
	 * ChooseCityActivity answers.
	 */
	private String cityName;
	private String cityID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenxinxi_view);
		findViewById(R.id.ll_my_center);
		initTitle();
		initView();
		setData();
	}

	private void initTitle() {
		initTitleBarYou("个人信息修改");
		et_nick = (EditText) findViewById(R.id.et_nick);
		et_nick.setHintTextColor(getResources().getColor(R.color.white));
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setHintTextColor(getResources().getColor(R.color.white));
		et_youxiang = (EditText) findViewById(R.id.et_youxiang);
		findViewById(R.id.title).setBackground(null);
	}

	private void initView() {
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
		tv_change_phone.setOnClickListener(this);
		tv_change_phone.setVisibility(View.GONE);

		iv_sex_nan = (ImageView) findViewById(R.id.iv_sex_nan);
		iv_sex_nv = (ImageView) findViewById(R.id.iv_sex_nv);
		iv_sex_nan.setOnClickListener(this);
		iv_sex_nv.setOnClickListener(this);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// 城市
		tv_choose_city = (TextView) findViewById(R.id.tv_choose_city);
		tv_choose_city.setOnClickListener(this);

		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		// Read here rather than in setData. Because initView runs first, setData can show the
		// stored city name.
		if (CommentUtils.getUser().region != null) {
			cityName = CommentUtils.getUser().region.name;
			cityID = CommentUtils.getUser().region.id;
		}

		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setData() {
		et_nick.setText(CommentUtils.getUser().nickname);
		// The birthday is read at fixed positions of a "yyyy-MM-dd..." string at least 10
		// characters long. For example, "1990-03-07 00:00:00" gives mYear 1990, mMonth 2 (the
		// picker's 0-based March) and mDay 7, and the field shows "1990-03-07".
		if (!TextUtils.isEmpty(CommentUtils.getUser().birthday)) {
			tv_date.setText(CommentUtils.getUser().birthday.substring(0, 10));
			StringUtil.toDate(CommentUtils.getUser().birthday);
			mYear = Integer.parseInt(CommentUtils.getUser().birthday.substring(
					0, 4));
			mMonth = Integer.parseInt(CommentUtils.getUser().birthday
					.substring(5, 7)) - 1;
			mDay = Integer.parseInt(CommentUtils.getUser().birthday.substring(
					8, 10));
			Logger.e("DATE", "年：" + mYear + "月：" + mMonth + "日:" + mDay);
		}
		if (!TextUtils.isEmpty(CommentUtils.getUser().name)) {
			et_name.setText(CommentUtils.getUser().name);
			et_name.setSelection(CommentUtils.getUser().name.length());
		}
		if (!TextUtils.isEmpty(CommentUtils.getUser().email)) {
			et_youxiang.setText(CommentUtils.getUser().email);
			et_youxiang.setSelection(CommentUtils.getUser().email.length());
		}
		// Only 1 or 2 changes the images. rest clears both before one is marked, so exactly one
		// shows as selected.
		if (!TextUtils.isEmpty(CommentUtils.getUser().sex)) {
			sex = Integer.parseInt(CommentUtils.getUser().sex);
			if (sex == 1) {
				rest();
				iv_sex_nan.setImageResource(R.drawable.xuan);
			} else if (sex == 2) {
				rest();
				iv_sex_nv.setImageResource(R.drawable.xuan);
			}
		}

		if (!TextUtils.isEmpty(CommentUtils.getUser().mobile)) {
			tv_phone.setText(CommentUtils.getUser().mobile);
		}
		if (TextUtils.isEmpty(cityName)) {
			tv_choose_city.setText("所在城市");
		} else {
			tv_choose_city.setText(cityName);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_login:
			String youxiang = et_youxiang.getText().toString().trim();
			Logger.e("youxing", youxiang);
			// The form is posted when the email text is empty or matches isEmail. Any other text
			// leaves the screen as it is and sends nothing.
			if (TextUtils.isEmpty(youxiang)
					|| (isEmail(youxiang) && !TextUtils.isEmpty(youxiang))) {
				changeData();
			}
			break;

		case R.id.iv_sex_nan:
			rest();
			sex = 1;
			iv_sex_nan.setImageResource(R.drawable.xuan);
			break;
		case R.id.iv_sex_nv:
			rest();
			sex = 2;
			iv_sex_nv.setImageResource(R.drawable.xuan);
			break;
		case R.id.tv_change_phone:
			Intent intent = new Intent(MyCenterActivity.this,
					ChangePhoneNewActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_date:
			Logger.e("tv_date", "年：" + mYear + "月：" + mMonth + "日:" + mDay);
			DatePickerDialog dialog = new DatePickerDialog(this,
					mDateSetListener, mYear, mMonth, mDay);
			dialog.show();
			break;
		case R.id.tv_choose_city:
			Intent inten = new Intent(MyCenterActivity.this,
					ChooseCityActivity.class);
			startActivityForResult(inten, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any returning screen that answers with result code 200
		// and an intent sets the city, while other codes or a null intent change nothing.
		switch (resultCode) {

		case 200:
			if (data != null) {
				cityName = data.getStringExtra("cityName");
				cityID = data.getStringExtra("cityID");
				tv_choose_city.setText(cityName);
			}

			break;
		default:
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Builds "year-MM-d " from the picked date: the month is padded to two digits, the day is not,
	 * and a trailing space is added. Picking 7 March 1990 (mMonth 2) shows "1990-03-7 ", which
	 * changeData trims before appending " 00:00:00".
	 */
	private void updateDisplay() {
		int newMonth = mMonth + 1;
		String month = newMonth + "";
		if (newMonth < 10) {
			month = "0" + newMonth;
		}

		tv_date.setText(new StringBuilder() // Month is 0 based so add 1
				.append(mYear).append("-").append(month).append("-").append(mDay).append(" "));
	}

	private void rest() {
		iv_sex_nv.setImageResource(R.drawable.weixuan);
		iv_sex_nan.setImageResource(R.drawable.weixuan);
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	private void changeData() {
		DialogUtils.showProgressDialog("正在修改", MyCenterActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		if (!TextUtils.isEmpty(et_nick.getText().toString().trim())) {
			et_nick.getText().toString().trim();
			param.put("nickname", et_nick.getText().toString().trim());
		}
		// sex is always sent. mobile comes from the stored user, not from the text shown in
		// tv_phone.
		param.put("sex", sex + "");
		param.put("mobile", CommentUtils.getUser().mobile);
		if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
			param.put("name", et_name.getText().toString().trim());
		}
		// tv_date is empty only when no birthday was stored and none was picked. A value set by
		// setData such as "1990-03-07" is sent as "1990-03-07 00:00:00".
		if (!TextUtils.isEmpty(tv_date.getText().toString().trim())) {
			param.put("birthday", tv_date.getText().toString().trim()
					+ " 00:00:00");
		}
		if (!TextUtils.isEmpty(et_youxiang.getText().toString().trim())) {
			param.put("email", et_youxiang.getText().toString().trim());
		}else {
			// An empty email field sends an empty string rather than leaving the key out, unlike
			// name and birthday.
			param.put("email","");
		}
		if (!TextUtils.isEmpty(cityID)) {
			param.put("regionId", cityID);
		}
		// This put runs unconditionally and replaces the one above, so an empty nickname is sent
		// as an empty string.
		param.put("nickname", et_nick.getText().toString().trim());
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				MyCenterActivity.this);
		request.HttpVolleyRequestPost("http://api.example/globle/api/user/update", param,
				BaseData.class, UserInfo.class, changeSuccessListener(), null);
	}

	private Response.Listener<BaseData> changeSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				// The stored user is replaced (keeping the password typed at sign-in) and the screen
				// closed only when the response carries a user; otherwise the screen stays open once
				// the dialog is dismissed.
				if (response.data.user != null) {
					response.data.user.password = CommentUtils.getUser().password;
					CommentUtils.saveUserString(response.data.user);

					finish();
				}
			}
		};
	}
}
