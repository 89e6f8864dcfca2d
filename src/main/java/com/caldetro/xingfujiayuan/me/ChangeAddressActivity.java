/*
 * A form screen that creates a new shipping address or edits an existing one, depending on the
 * "tag" intent extra. Province and city data are read from two JSON asset files into parallel
 * arrays, and a popup with two linked wheels picks from them. The left wheel lists provinces; the
 * right wheel lists the chosen province's cities. Wheel listeners keep the shared display strings
 * and numeric IDs up to date. When the submit button passes validation, the form fields and IDs
 * are posted as a create or update request, and the activity closes once a response is parsed.
 */
package com.caldetro.xingfujiayuan.me;

import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.City;
import com.caldetro.xingfujiayuan.bean.MyAddressBean;
import com.caldetro.xingfujiayuan.bean.Province;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeAddressActivity extends BaseActivity {
	/**
	 * 1 means add a new address, 2 means edit the address passed in the "address" extra; any other
	 * value shows the edit title and submits nothing.
	 */
	private int tag;
	private MyAddressBean addresBean;
	/**
	 * Set while the province wheel is being dragged, so the changing listeners skip the per-step
	 * work, which is then done once in onScrollingFinished.
	 */
	private boolean scrolling = false;
	private EditText et_content;
	private EditText youbian;
	private EditText et_myname;
	private EditText et_myphone;

	/**
	 * Default-address flag: it drives the checkbox image and is sent as "YES" or "NO".
	 */
	private boolean isCheck;
	private TextView tv_area;
	private LinearLayout ll_content_all;
	private PopupWindow popupMenu;
	/**
	 * city holds the chosen province name and area holds the chosen city name; together they form
	 * the text shown in tv_area after confirming.
	 */
	private String city = "";
	private String area = "";
	private View mAddressCity;
	private ImageView iv_remember_psw_checkbox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_address);
		//初始化省份市区
		initData();
		tag = getIntent().getIntExtra("tag", 0);
		addresBean = (MyAddressBean) getIntent().getSerializableExtra("address");
		initTitle();
		initView();
	}

	private void initView() {
		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		//省市城市view
		mAddressCity = View.inflate(this, R.layout.address_city, null);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);
		ll_content_all = (LinearLayout) findViewById(R.id.ll_content_all);
		//初始化滚动内容
		initPoWindow();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupMenu = new PopupWindow(mAddressCity,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupMenu.setFocusable(true);
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		ll_content_all.getLocationOnScreen(location);
		iv_remember_psw_checkbox = (ImageView) findViewById(R.id.iv_remember_psw_checkbox);
		iv_remember_psw_checkbox.setOnClickListener(this);
		TextView tv_queding = (TextView) mAddressCity.findViewById(R.id.tv_queding);
		TextView tv_quxiao = (TextView) mAddressCity.findViewById(R.id.tv_quxiao);
		tv_queding.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		View address_city = (View) mAddressCity.findViewById(R.id.address_city);
		address_city.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		youbian = (EditText) findViewById(R.id.youbian);
		et_myname = (EditText) findViewById(R.id.et_myname);
		et_myphone = (EditText) findViewById(R.id.et_myphone);
		// Caps the phone number at 11 characters by deleting the character just before the cursor
		// whenever the text grows longer.
		et_myphone.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_myphone.getSelectionStart();
				editEnd = et_myphone.getSelectionEnd();
				// Typing a 12th digit at the end with the cursor at 12 deletes range 11..12.
				// setText runs this watcher again, but the length is then 11, so it stops.
				if (temp.length() > 11) {
					s.delete(editStart-1, editEnd);
					int tempSelection = editStart;
					et_myphone.setText(s);
					et_myphone.setSelection(tempSelection);
				}
			}
		});
		// In edit mode addresBean must be non-null. Its province and city IDs are copied in so the
		// update still sends them if the wheels are never touched.
		if (tag==2) {
			//初始化界面
			et_content.setText(addresBean.address);
			youbian.setText(addresBean.postcode);
			tv_area.setText(addresBean.province.name + addresBean.city.name);
			et_myname.setText(addresBean.name);
			et_myphone.setText(addresBean.mobile);
			provinceID = addresBean.province.id;
			areaID = addresBean.city.id;
			// A value other than "YES" or "NO" leaves isCheck at its default of false.
			if (addresBean.isDefault.equals("YES")) {
				isCheck = true;
			}else if (addresBean.isDefault.equals("NO")) {
				isCheck = false;
			}
			if (isCheck) {
				iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
			}else{
				iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
			}
		}
	}

	private void initTitle() {
		if (tag==1) {
			initTitleBarYou("新增地址");
		}else{
			initTitleBarYou("修改地址");
		}
	}

	/**
	 * Both stay 0 in add mode until a wheel change sets them, so 0 is sent if the user never picks
	 * an area.
	 */
	private int provinceID = 0;
	private int areaID = 0;
	/**
	 * Parallel to provinceList: cities[i] is province i's name, and areas[i] and areasID[i] hold
	 * that province's city names and IDs in the same order.
	 */
	public int[][] areasID;
	public String[][] areas;
	public String[] cities;
	// 所有省份
	public List<Province> provinceList = new ArrayList<Province>();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_city:
			popupMenu.dismiss();
			break;
		case R.id.tv_quxiao:
			//关闭选择框
			popupMenu.dismiss();
			break;
		case R.id.tv_queding:
			//关闭选择框,显示选择的省市
			popupMenu.dismiss();
			// Shows the last values the wheel listeners stored; provinceID and areaID were already
			// updated by those listeners, not here.
			tv_area.setText(city+area);
			break;
		case R.id.tv_area:
			popupMenu.showAtLocation(ll_content_all, Gravity.CENTER,
					0, 0);
			popupMenu.update();
			break;
		case R.id.iv_remember_psw_checkbox:
			if(!isCheck){
				iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
			}else{
				iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
			}
			// Flipped after the image is set, so the image reflects the new state.
			isCheck=!isCheck;
			break;
		case R.id.tv_login:
			// Only tag 1 or 2 sends a request; the ID sent with an update comes from the bean
			// received at start.
			if (canChange()) {
				if (tag==1) {
					addAddress();
				}else if (tag==2) {
					changeAddress(addresBean.id);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order (name, phone empty, phone format, postcode), and only the first failure
	 * is shown as a toast.
	 */
	private boolean canChange() {
		boolean ischeck = false;
		if (TextUtils.isEmpty(et_myname.getText().toString().trim())) {
			ToastUtil.showToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
		}else{
			// 第1位为1，第2位为3、4、5、7、8中的一个，共11位数字
			String telRegex = "^(1([34578][0-9]))\\d{8}$";
			if(TextUtils.isEmpty(et_myphone.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT);
			}else if (!et_myphone.getText().toString().matches(telRegex)) {
				ToastUtil.showToast(getApplicationContext(),"手机号码格式不正确", Toast.LENGTH_SHORT);
			}else if (TextUtils.isEmpty(youbian.getText().toString().trim())) {
				ToastUtil.showToast(this, "邮编不能为空", Toast.LENGTH_SHORT);
			}else{
				ischeck = true;
			}
		}
		return ischeck;
	}

	//修改收货地址
	private void changeAddress(String addressID) {
		// The progress dialog is closed in the success listener.
		DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String, String> params = new HashMap<String, String>();
		// Update sends the same fields as create plus the existing address id.
		params.put("id",addressID);
		params.put("userId", CommentUtils.getUser().id);
		params.put("provinceId", provinceID+"");
		params.put("cityId", areaID+"");
		params.put("address", et_content.getText().toString().trim());
		params.put("postcode", youbian.getText().toString().trim());
		params.put("name", et_myname.getText().toString().trim());
		params.put("mobile", et_myphone.getText().toString().trim());
		if (isCheck) {
			params.put("isDefault", "YES");
		}else{
			params.put("isDefault", "NO");
		}
		HttpVolleyRequest<BaseData> data = new HttpVolleyRequest<BaseData>(this);
		data.HttpVolleyRequestPost("http://app2.api.example/globle/api/commonAddress/update", params, BaseData.class, MyAddressBean.class, addSuccessListener(), null);
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
	}

	//添加收货地址
	private void addAddress() {
		DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", CommentUtils.getUser().id);
		params.put("provinceId", provinceID+"");
		Logger.e("provinceId", provinceID+"");
		params.put("cityId", areaID+"");
		params.put("address", et_content.getText().toString().trim());
		params.put("postcode", youbian.getText().toString().trim());
		params.put("name", et_myname.getText().toString().trim());
		params.put("mobile", et_myphone.getText().toString().trim());
		if (isCheck) {
			params.put("isDefault", "YES");
		}else{
			params.put("isDefault", "NO");
		}
		HttpVolleyRequest<BaseData> data = new HttpVolleyRequest<BaseData>(this);
		data.HttpVolleyRequestPost("http://app2.api.example/globle/api/commonAddress/create", params, BaseData.class, MyAddressBean.class, addSuccessListener(), null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 提交地址成功回调接口
	 */
	private Response.Listener<BaseData> addSuccessListener() {
		// On a parsed response the progress dialog is cancelled and the activity finishes,
		// returning to the previous screen.
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				DialogUtils.cancleProgressDialog();
				ChangeAddressActivity.this.finish();
			}
		};
	}

	/**
	 * Per province, the index last selected on the city wheel, so returning to a province restores
	 * its city; zero-filled by initData.
	 */
	private int[] mActiveCities;
	private AbstractWheel mArea;
	private AbstractWheel mCity;
	/**
	 * Index of the province whose cities the area wheel currently shows, set by updateCities.
	 */
	private int mActiveCountry;
	private void initPoWindow() {
		// 得到省份和区域两个滚轮控件
		mCity = (AbstractWheel) mAddressCity.findViewById(R.id.asw_city);
		mArea = (AbstractWheel) mAddressCity.findViewById(R.id.asw_area);
		
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);

		// 给省份滚轮设置适配器
		mCity.setViewAdapter(new CountryAdapter(this));
		// 区域滚轮改变时记录选中的区域
		mArea.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (!scrolling) {
					// Remembers this city index for the current province before resolving its name
					// and ID.
					mActiveCities[mActiveCountry] = newValue;
					// 得到newValue对应的区域
					ChangeAddressActivity.this.area = areas[mActiveCountry][newValue];
					areaID = areasID[mActiveCountry][newValue];
					// The province ID is taken by position from provinceList, which matches the
					// cities array index.
					provinceID = provinceList.get(mActiveCountry).id;
					Log.e("area", ChangeAddressActivity.this.area);
					Log.e("area", areaID+ChangeAddressActivity.this.area);
					Log.e("provinceID", Integer.toString(provinceID));
				}
			}
		});
		mCity.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (!scrolling) {
					// Rebuilds the city wheel for the newly selected province, then records that
					// province's name.
					updateCities(mArea, areas, newValue);
					ChangeAddressActivity.this.city = cities[newValue];
				}
			}
		});
		mCity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// After a drag, the city wheel is rebuilt once for the resting province, and city,
				// area and their IDs come from that province's remembered city index.
				updateCities(mArea, areas, mCity.getCurrentItem());
				// 得到city点击哪个就得到相应的city字符串
				city = cities[mCity.getCurrentItem()];
				// 省份改变后，区域取该省份区域滚轮上选中的一项
				area = areas[mCity.getCurrentItem()][mActiveCities[mCity.getCurrentItem()]];
				areaID = areasID[mCity.getCurrentItem()][mActiveCities[mCity.getCurrentItem()]];
				// Resolves the province ID by matching names rather than by index; if names
				// repeat, the last match wins.
				int i = 0;
				for (i = 0; i < provinceList.size(); i++) {
					if (city.equals(provinceList.get(i).name)) {
						provinceID = provinceList.get(i).id;
					}
				}
				Log.e("city", city);
			}
		});
		// The listeners are registered before these calls, so any change notification they trigger
		// fills in city, area and the IDs for the starting selection.
		mCity.setCurrentItem(1);
		mArea.setCurrentItem(1);
	}

	/**
	 * Updates the area wheel
	 */
	private void updateCities(AbstractWheel city, String cities[][], int index) {
		// The wheel parameter here is the city wheel; index selects the province whose city names
		// fill it.
		mActiveCountry = index;
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(16);
		city.setViewAdapter(adapter);
		// Restores the previously chosen city for this province, or 0 on its first visit.
		city.setCurrentItem(mActiveCities[index]);
	}

	/**
	 * Adapter for provinces
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		protected CountryAdapter(Context context) {
			super(context, R.layout.city_item, NO_RESOURCE);

			setItemTextResource(R.id.tv_city_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Province count comes from the cities array filled by initData.
			return cities.length;
		}

		@Override
		protected CharSequence getItemText(int index) {

			return cities[index];
		}
	}

	// 初始化省市数据
	private void initData() {
		// Both asset files are parsed as JSON lists of provinces and of cities, where each city's
		// pid refers to a province id.
		String jsonpro = CommentUtils.getFromAssets(Constant.FILE_PROVINCE,
				getApplicationContext());
		String jsoncity = CommentUtils.getFromAssets(Constant.FILE_CITY,
				getApplicationContext());
		Gson gson = new Gson();
		//获得解析后的省市数据
		provinceList = gson
				.fromJson(jsonpro, new TypeToken<List<Province>>() {
				}.getType());
		List<City> cityList = gson.fromJson(jsoncity,
				new TypeToken<List<City>>() {
				}.getType());
		//存放对应省份的市坐标
				mActiveCities = new int[provinceList.size()];
		//取得省份名称
		cities = new String[provinceList.size()];
		areasID = new int[provinceList.size()][];
		areas = new String[provinceList.size()][];
		// Groups cities under each province by scanning the whole city list, keeping file order.
		// For example, province id 5 collects every city with pid 5 into areas[i] and areasID[i].
		// A province with no cities gets empty arrays.
		for (int i = 0; i < provinceList.size(); i++) {
			cities[i] = provinceList.get(i).name;
			List<City> clist = new ArrayList<City>();
			for (int j = 0; j < cityList.size(); j++) {
				if (provinceList.get(i).id == cityList.get(j).pid) {
					clist.add(cityList.get(j));
				}
			}
			int[] ids = new int[clist.size()];
			String[] names = new String[clist.size()];
			for (int m = 0; m < clist.size(); m++) {
				ids[m] = clist.get(m).id;
				names[m] = clist.get(m).name;
			}
			areasID[i] = ids;
			areas[i] = names;
		}
	}
}
