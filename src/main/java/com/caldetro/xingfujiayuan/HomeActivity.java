/*
 * Drives the app's home screen: a circular menu that opens web pages or activities, a collapsible
 * top bar of four icons, a weather panel, and an ad badge. onCreate measures the views in initView
 * before initAnimation, because the slide distances depend on the measured width of the top bar.
 * When a user is logged in, onStart posts online status, ad and unread queries to the community
 * server, and onStart and onResume look up the user's region in a local city table and fetch its
 * weather. The fields isShow (whether the top bar is open) and isReadVis (whether there is unread
 * service activity) are shared by onClick, rest and the response listeners to choose which icons
 * and animations to show.
 */
package com.caldetro.xingfujiayuan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldetro.xingfujiayuan.bean.Weather;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.db.DbUtils;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureEditActivity;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.homeservice.HomeServiceActivity;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.paotui.PaoTuiAcitivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.view.CircleLayout;
import com.caldetro.xingfujiayuan.view.CircleMenuLayout;
import com.caldetro.xingfujiayuan.web.WebActivity;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling is split: menu items go through the CircleMenuLayout listener set in initView,
 * and all other views register this activity through setOnClickListener and are handled in
 * onClick.
 */
public class HomeActivity extends BaseActivity implements CircleLayout.OnItemClickListener {
	private ImageView iv_advertisement;

	private RequestQueue mRequestQueue;
	private Animation animation;
	private CircleMenuLayout main_circle_layout;

	private LinearLayout ll_home_top;
	private RelativeLayout relbtn;
	private RelativeLayout rl_biaotou;
	private RelativeLayout rl_tianqi;
	private MaterialMenuView materialMenuView;
	private MaterialMenuView material_menu_button;
	/**
	 * Each pair of slide animations moves an icon between offset 0 and the top bar width minus 20
	 * px. They are built in initAnimation from llMeausWidth.
	 */
	private TranslateAnimation homeOutAnimation;
	private TranslateAnimation homeINAnimation;
	private TranslateAnimation serviceOutAnimation, serviceINAnimation;
	private TranslateAnimation meOutAnimation, meINAnimation;
	private TranslateAnimation bbsOutAnimation, bbsINAnimation;

	private ImageView iv_home_service_icon, iv_home_logo, iv_tianqi_icon;
	private TextView tv_shequ;
	private TextView tv_weather_city, tv_wendu, tv_tianqi;
	/**
	 * Only ever passed as the previous state to setMainState, 0 or 1.
	 */
	private int materialButtonState;
	/**
	 * True while the top bar is open. The menu button toggles it, and rest() clears it when
	 * closing the bar.
	 */
	private boolean isShow;
	private int width;
	/**
	 * Measured width of ll_home_top in pixels. It is set in initView and must be known before
	 * initAnimation runs.
	 */
	private int llMeausWidth;
	private AlphaAnimation alpIn;
	private AlphaAnimation alpOut;
	/**
	 * Parallel arrays: index i of imgs, titles and titlesy describes menu item i. onMenuClick
	 * resolves titles[pos] to pick the action, so the three arrays must stay the same length and
	 * order.
	 */
	private int[] imgs = {R.drawable.shangchao, R.drawable.paotuibang,R.drawable.xiuxian,
			R.drawable.tiaozao, R.drawable.my, R.drawable.licai };

	private int[] titles = {R.string.title_one, R.string.title_two,
			R.string.title_three, R.string.title_four, R.string.title_five,
			R.string.title_six};

	private int[] titlesy = {R.string.shangchao_yin, R.string.paotuibang_yin,   //阴影的文字
			R.string.xiuxian_yin, R.string.tiaozao_yin, R.string.muying_yin,
			R.string.licai_yin};
	ImageView home;
	ImageView bbs;
	ImageView me;
	ImageView service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ac);
		initView();
		initAnimation();
		// Logs the output of Des3Utils.encode over a fixed literal under the tag DECOD. Nothing
		// else in this class reads the result.
		Logger.e("DECOD", Des3Utils.encode("EXii8s7LQrGDwjLap4RtZpr2RIbq71LxxqHhuC10eET6jqkYu7ewsbmVXQfuFrH/AAX3+B9n8ebPwrpHwy8Uat8B0zpup/FUymz8XPqMlxGieI9J8BXESvL4VtERzLZ3+oWniq8tZhqEel2t7aL4evP5ULb/AJAuq/8AX/o//onWKyq5sZkuEzLEVK+MdSqoUo0KNKMnCFK7c5VU4u8qspT0crwUVBOnJrmP Y4d8RM94RyiGW8PRw2DnVzD0swxlWjDE18c48lGjgpRqx5KGChTo/CnfEzqVKs4YqnGTpv9X/CwmheA9W/ae0X9oP4S65o3iv4ZftH/Dzw9430TxX4cnW40TUvEnh/wC0eDPFVkroim21myTR9FvvEOm3SRapYanqskOsWtvqRuYa/KCvQ9S/5JT4O/7HXx//AOmf4d155XdgKLw2EpYZ1HV+rx9hGpJWlKFOdSFPmXM1zRgoptOzacko3sfN8Q5hHN87zHNlhqeDlmVWGPrYelOU6VPE4ylDEYp0nK".getBytes()));
	}

	/**
	 * Turns a region name into the weather service's city code. It cuts the name at the first
	 * administrative suffix found and then looks up the stem in the citys table. For example,
	 * "北京市" becomes "北京", and its city_num is returned.
	 */
	private String getCityId(String city) {
		DbUtils dbUtils = new DbUtils();
		SQLiteDatabase db = dbUtils.openDatabase(this);
		String city_num = "";
		// 需要把数据库中没有的数据过滤掉
		if (city.contains("市")) {
			city = city.substring(0, city.indexOf("市"));
		}
		if (city.contains("地区")) {
			city = city.substring(0, city.indexOf("地区"));
		}
		if (city.contains("林区")) {
			city = city.substring(0, city.indexOf("林区"));
		}
		if (city.contains("区")) {
			city = city.substring(0, city.indexOf("区"));
		}
		if (city.contains("盟")) {
			city = city.substring(0, city.indexOf("盟"));
		}
		if (city.contains("半岛")) {
			city = city.substring(0, city.indexOf("半岛"));
		}
		if (city.contains("省")) {
			city = city.substring(0, city.indexOf("省"));
		}
		if (city.contains("壮族自治区")) {
			city = city.substring(0, city.indexOf("壮族自治区"));
		}
		if (city.contains("回族自治区")) {
			city = city.substring(0, city.indexOf("回族自治区"));
		}
		if (city.contains("维吾尔自治区")) {
			city = city.substring(0, city.indexOf("维吾尔自治区"));
		}
		if (city.contains("自治区")) {
			city = city.substring(0, city.indexOf("自治区"));
		}
		if (city.contains("特别行政区")) {
			city = city.substring(0, city.indexOf("特别行政区"));
		}
		if (city.contains("岛")) {
			city = city.substring(0, city.indexOf("岛"));
		}
		// If openDatabase returns null, the fixed code below is used. If the query finds no
		// matching row, city_num stays empty and the empty id goes into the weather URL.
		if (db != null) {
			String sql = "select * from citys where name=?";
			Cursor cursor = db.rawQuery(sql, new String[] { city });
			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
				city_num = cursor.getString(cursor.getColumnIndex("city_num"));
			}
			Logger.e("id", city_num);
		} else {
			city_num = "101020100";
		}

		return city_num;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user's region can be null. In that case the weather panel is hidden rather than left
		// showing stale data.
		if (CommentUtils.getUser() != null) {
			if(CommentUtils.getUser().region!=null){
				String city = CommentUtils.getUser().region.name;
				if (!TextUtils.isEmpty(city)) {
					getWeather(getCityId(city));
				}
			}else{
				rl_tianqi.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the Volley queue cancels weather requests still in flight, so their listeners
		// do not touch this activity's views after destroy.
		if (mRequestQueue != null) mRequestQueue.stop();
	}

	protected void onStart() {
		super.onStart();
		// The server calls below all read getUser().id, so they run only for a logged-in user.
		// onResume repeats the weather fetch.
		if (CommentUtils.getUser() != null) {
			getData();
			getHASNEWAD();
			getUnRead();
			if(CommentUtils.getUser().region!=null){
				String city = CommentUtils.getUser().region.name;
				if (!TextUtils.isEmpty(city)) {
					getWeather(getCityId(city));
				}
			}
		}
	};

	/**
	 * Requests the weather JSON for a city code and fills the weather panel from it. The request
	 * queue is created lazily on the first call and reused by later calls.
	 */
	private void getWeather(String cityId) {
		if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(HomeActivity.this);
		String weatherUrl = "http://m.weather.com.cn/atad/" + cityId + ".html?";
		Logger.e("URL:", weatherUrl);
			JsonObjectRequest jse = new JsonObjectRequest(Request.Method.GET,
					weatherUrl.trim(), (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Logger.e("获取天气成功", response.toString() + "唉");
							Gson gs = new Gson();
							String weatherinfo="";
							try {
								// If the response has no weatherinfo field, the method returns
								// before the panel is made visible, so the panel keeps whatever
								// visibility it had.
								weatherinfo = response.getString("weatherinfo");
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							rl_tianqi.setVisibility(View.VISIBLE); //获得数据才显示天气
							Weather wea = gs.fromJson(weatherinfo, Weather.class);
							String city = wea.city;
							String weather = wea.weather1;
							ViewGroup.LayoutParams layoutParams = rl_tianqi
									.getLayoutParams();
							// Long text gets two lines and a taller panel. For example, "上海" plus
							// "多云" is 4 characters, which gives one line at 50 dp. "上海" plus
							// "多云转晴" is 6 characters, which gives two lines at 65 dp, with any "|"
							// also turned into a line break. In both cases the panel is one third
							// of the screen width, for example 360 px on a 1080 px screen.
							if (city.length() + weather.length() > 4) {
								tv_tianqi.setText((wea.city + "\n" + wea.weather1)
										.replace("|", "\n"));
								layoutParams.height = CommentUtils.dip2px(
										HomeActivity.this, 65);
								layoutParams.width = width / 3;
								rl_tianqi.setLayoutParams(layoutParams);
							} else {
								layoutParams.width = width / 3;
								layoutParams.height = CommentUtils.dip2px(
										HomeActivity.this, 50);
								rl_tianqi.setLayoutParams(layoutParams);
								tv_tianqi.setText(wea.city + "  " + wea.weather1);
							}
							tv_wendu.setText(wea.temp1);
							tv_weather_city.setText(wea.city);
							// The city already appears in tv_tianqi, so the separate city label is
							// set but hidden.
							tv_weather_city.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// On a failed request the panel is left as it was. Nothing is retried.
							Logger.e("获取天气成功失败", "唉");
						}
					});
			mRequestQueue.add(jse);
	}

	/**
	 * Builds the slide and fade animations. It relies on llMeausWidth, so it must run after
	 * initView. For example, a measured bar width of 400 px gives a slide between 0 and 380 px.
	 */
	private void initAnimation() {
		homeINAnimation = new TranslateAnimation( 0, llMeausWidth-20, 0,
				0);
		homeINAnimation.setDuration(600);
		homeINAnimation.setFillAfter(true);
		homeOutAnimation = new TranslateAnimation(llMeausWidth-20, 0, 0,
				0);
		homeOutAnimation.setDuration(600);
		homeOutAnimation.setFillAfter(true);

		bbsINAnimation = new TranslateAnimation(llMeausWidth*0,
				llMeausWidth-20, 0, 0);
		bbsINAnimation.setDuration(600);
		bbsINAnimation.setFillAfter(true);
		bbsOutAnimation = new TranslateAnimation(llMeausWidth-20,
				llMeausWidth*0, 0, 0);
		bbsOutAnimation.setDuration(600);
		homeOutAnimation.setFillAfter(true);

		serviceINAnimation = new TranslateAnimation(llMeausWidth*0,
				llMeausWidth-20, 0, 0);
		serviceINAnimation.setDuration(600);
		serviceINAnimation.setFillAfter(true);
		serviceOutAnimation = new TranslateAnimation(llMeausWidth-20,
				 llMeausWidth*0, 0, 0);
		serviceOutAnimation.setDuration(600);
		serviceOutAnimation.setFillAfter(true);

		meINAnimation = new TranslateAnimation(llMeausWidth*0,
				llMeausWidth-20, 0, 0);
		meINAnimation.setDuration(600);
		meINAnimation.setFillAfter(true);
		meOutAnimation = new TranslateAnimation(llMeausWidth-20,
				llMeausWidth*0, 0, 0);
		meOutAnimation.setDuration(600);
		meOutAnimation.setFillAfter(true);

		// alpIn fades a view out, and alpOut fades one in. Both run over one second when the top
		// bar closes.
		alpIn = new AlphaAnimation(1.0f, 0.0f);
		alpIn.setDuration(1000);
		alpOut = new AlphaAnimation(0.0f, 1.0f);
		alpOut.setDuration(1000);

		homeINAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			// ll_home_top is hidden only when the home icon's closing slide finishes. This lets
			// rest() close the bar without hiding it at once.
			@Override
			public void onAnimationEnd(Animation arg0) {
				ll_home_top.setVisibility(View.GONE);
			}

		});
		// Loaded here, but nothing in this class starts it.
		animation = AnimationUtils.loadAnimation(this, R.anim.home_scale);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initView() {
		iv_advertisement=(ImageView) findViewById(R.id.iv_advertisement);  //小红点
		iv_advertisement.setOnClickListener(this);
		tv_shequ = (TextView) findViewById(R.id.tv_shequ);
		main_circle_layout = (CircleMenuLayout) findViewById(R.id.circle_menu);
		// Measuring with unspecified specs gives the menu's natural height before layout. relbtn
		// is then sized from it, for example 900 px / 1.8 = 500 px.
		main_circle_layout.measure(0, 0);
		int height = main_circle_layout.getMeasuredHeight();
		relbtn = (RelativeLayout) findViewById(R.id.relbtn);
		relbtn.setOnClickListener(this);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relbtn
				.getLayoutParams();
		Logger.e("HEIGHT", height + "");
		layoutParams.height = (int) (height / 1.8);
		Logger.e("GETHEIGHT", layoutParams.height + "");
		relbtn.setLayoutParams(layoutParams);
		main_circle_layout.setMenuResource(imgs, titles,titlesy);
		main_circle_layout.setOnMenuClickListener(new CircleMenuLayout.OnMenuClickListener() {
			@Override
			public void onMenuClick(int pos) {
				// The action is chosen by comparing the resolved title text with the Chinese
				// labels in the cases. If a title resource's text does not match a label, no case
				// runs and only rest() below takes effect.
				String name = getResources().getString(titles[pos]);
				Intent intent = new Intent(HomeActivity.this, WebActivity.class);
				intent.putExtra("name", name);
				Logger.e("tag", name);
				switch (name) {
				case "理财":
					if (CommentUtils.getUser() != null) {
						// With the gesture lock on, the user first sets a pattern if none is
						// stored (IsShezhi true) or verifies the stored one. With it off, the
						// wealth page opens directly with the encrypted, URL-encoded mobile number
						// and auth value.
						boolean isGestureOn = SharedPreferencesUtils.getInstance().getBoolean("bm_IsY");
						if(isGestureOn){
							if (TextUtils.isEmpty(SharedPreferencesUtils
									.getInstance().getInfo("bm_ShuShi"))) {
								Intent setShoushi = new Intent(HomeActivity.this,
										GestureEditActivity.class);
								setShoushi.putExtra("IsShezhi", true);
								startActivity(setShoushi);
							} else {
								Intent setShoushi = new Intent(HomeActivity.this,
										GestureVerifyActivity.class);
								startActivity(setShoushi);
							}
						}else{
							
							try {
								String mobile = URLEncoder.encode (Des3Utils.encrypt (CommentUtils.getUser().mobile), "UTF-8");
								String passWord = URLEncoder.encode (Des3Utils.encrypt (CommentUtils.getUser().password), "UTF-8");
								String auth = URLEncoder.encode (Des3Utils.encrypt (CommentUtils.getUser().mobile+"#AUTH_SALT_PLACEHOLDER"), "UTF-8");
								String url="http://m.wealth.example/html/appskip/tdyj?mobile=" + mobile + "&auth="+auth;
								AddFooter("LOGIN_LC");
								intent.putExtra("Url", url);
								startActivity(intent);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							

						}
						
					}else{
						startActivity(new Intent(HomeActivity.this, LoginActivity.class));
					}

					break;
				case "商超":
					if (CommentUtils.getUser() != null) {
						AddFooter("LOGIN_SC");
						// A logged-in user's mobile number is passed as username, and a guest gets
						// the bare shop page.
						intent.putExtra("Url", "http://shop.community.example/mobile/?&username="+CommentUtils.getUser().mobile);
					}else{
						intent.putExtra("Url", "http://shop.community.example/mobile/");
					}
					startActivity(intent);
					break;
				case "跑腿帮":
					// This case reuses the intent but retargets it to PaoTuiAcitivity, keeping the
					// name extra. The activity opens only for a user whose owner id is set. Other
					// users get the verification dialog or the login dialog.
					intent.setClass(HomeActivity.this, PaoTuiAcitivity.class);
					if (CommentUtils.getUser() != null) {
						if (CommentUtils.getUser().owner.id != null) {
							AddFooter("LOGIN_TS");
							startActivity(intent);
						} else {
							DigUtils.DialogToast(
									HomeActivity.this,
									getResources().getString(R.string.authe_show),
									getResources()
											.getString(R.string.authe_go),
									"取消", 4, null, 0,0);
						}
					} else {
						DigUtils.DialogToast(HomeActivity.this, getResources()
								.getString(R.string.login_show), "登录", "取消", 0,
								null, 0,0);
					}

					break;
				case "跳蚤市场":
					// The default link carries empty parameters. If encoding the password throws,
					// the default is kept and a logged-in user still gets the empty-parameter
					// link.
					String url = "http://web.community.example/tiaozaolink/?mobile=&password=&areacode=";
					if (CommentUtils.getUser() != null) {
						AddFooter("LOGIN_TS");
						try {
							String passWord = URLEncoder.encode(
									CommentUtils.getUser().password, "UTF-8");
							url = "http://web.community.example/tiaozaolink/?mobile="
									+ CommentUtils.getUser().mobile
									+ "&password="
									+ passWord
									+ "&areacode="
									+ CommentUtils.getUser().area.code;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					intent.putExtra("Url", url);
					startActivity(intent);
					break;
				case "休闲":
					startActivity(intent);
					break;
				case "母婴":

					intent.putExtra("Url",
							"http://wx.babyshop.example/mobile.php?act=channel&name=index&weid=22&wxref=mp.weixin.qq.com#wechat_redirect");
					// Both branches open the same page. A logged-in user only adds a footprint
					// record.
					if (CommentUtils.getUser() != null) {
						AddFooter("LOGIN_MY");
						startActivity(intent);
					} else {
						startActivity(intent);
					}
					break;
				}
				// Closes the top bar if it was open, so returning to this screen shows it
				// collapsed.
				if (isShow) {
					rest();
				}
			}
		});
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);
		bbs = (ImageView) findViewById(R.id.bbs);
		bbs.setOnClickListener(this);
		me = (ImageView) findViewById(R.id.me);
		me.setOnClickListener(this);
		service = (ImageView) findViewById(R.id.service);
		service.setOnClickListener(this);
		ll_home_top = (LinearLayout) findViewById(R.id.ll_home_top);
		// Measured while still part of the layout. It is then set INVISIBLE so that it keeps its
		// space until the menu button opens it.
		ll_home_top.measure(0, 0);
		llMeausWidth = ll_home_top.getMeasuredWidth();
		ll_home_top.setVisibility(View.INVISIBLE);
		Log.e("width", llMeausWidth+"测试");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels. getWeather uses it to size the weather panel.
		width = wm.getDefaultDisplay().getWidth();
		material_menu_button = (MaterialMenuView) findViewById(R.id.material_menu_button);
		material_menu_button.setOnClickListener(this);
		iv_home_logo = (ImageView) findViewById(R.id.iv_home_logo);
		iv_home_service_icon = (ImageView) findViewById(R.id.iv_home_service_icon);
		rl_biaotou = (RelativeLayout) findViewById(R.id.rl_biaotou);
		String xiu = getResources().getString(R.string.xiuxian);

		tv_tianqi = (TextView) findViewById(R.id.tv_tianqi);
		tv_weather_city = (TextView) findViewById(R.id.tv_weather_city);
		tv_wendu = (TextView) findViewById(R.id.tv_wendu);
		iv_tianqi_icon = (ImageView) findViewById(R.id.iv_tianqi_icon);
		rl_tianqi = (RelativeLayout) findViewById(R.id.rl_tianqi);

	}

	/**
	 * Animates the menu icon to the state other than cNum: 0 gives ARROW and 1 gives BURGER.
	 */
	private void setMainState(int cNum) {
		int state = HomeActivity.generateState(cNum);
		material_menu_button.animatePressedState(HomeActivity
				.intToState(state));
	}

	@Override
	public void onItemClick(View view, int position, long id, String text) {

	}

	/**
	 * Draws 0 or 1 at random and retries until the draw differs from previous. So 0 always gives 1
	 * and 1 always gives 0, while any other input returns the first draw.
	 */
	public static int generateState(int previous) {
		int newState = new Random().nextInt(2);

		return newState == previous ? generateState(previous) : newState;
	}

	/**
	 * Maps 0 to BURGER and 1 to ARROW. Any other value throws IllegalArgumentException.
	 */
	public static MaterialMenuDrawable.IconState intToState(int num) {
		MaterialMenuDrawable.IconState iconState;

		switch (num) {
		case 0:
			iconState = MaterialMenuDrawable.IconState.BURGER;

			break;

		case 1:
			iconState = MaterialMenuDrawable.IconState.ARROW;
			break;

		default:
			throw new IllegalArgumentException("Must be a number [0,1)");
		}

		return iconState;
	}

	public void onClick(View v) {
		// The bottom icons share one intent to MainActivity. The tag extra picks the section: 1
		// for bbs, 2 for service, 3 for me.
		Intent mainIntent = new Intent(HomeActivity.this, MainActivity.class);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home:
			rest();
			break;
		case R.id.material_menu_button:
			// Opening shows the grey top bar with all four icons sliding back to offset 0. Closing
			// restores the logo, picks the home icon by isReadVis, and slides the icons out.
			// isShow flips after either branch.
			if (!isShow) {
				setMainState(0);
				iv_home_logo.setVisibility(View.INVISIBLE);
				ll_home_top.setBackgroundResource(R.drawable.biaotou_hui);
				ll_home_top.setVisibility(View.VISIBLE);
				iv_home_service_icon.setImageResource(R.drawable.home2);
				tv_shequ.setVisibility(View.VISIBLE);
				home.startAnimation(homeOutAnimation);
				bbs.startAnimation(bbsOutAnimation);
				service.startAnimation(serviceOutAnimation);
				me.startAnimation(meOutAnimation);
			} else {
				setMainState(1);
				iv_home_logo.setVisibility(View.VISIBLE);
				ll_home_top.setBackgroundDrawable(null);
				ll_home_top.setVisibility(View.GONE);
				ll_home_top.startAnimation(alpIn);
				iv_home_logo.startAnimation(alpOut);
				if(isReadVis){
					iv_home_service_icon.setImageResource(R.drawable.home_red);
				}else{
					iv_home_service_icon.setImageResource(R.drawable.home_icon);
				}
				tv_shequ.setVisibility(View.INVISIBLE);
				home.startAnimation(homeINAnimation);
				me.startAnimation(meINAnimation);
				bbs.startAnimation(bbsINAnimation);
				service.startAnimation(serviceINAnimation);
			}
			isShow = !isShow;
			break;
		case R.id.service:
			// The service section needs a logged-in user whose owner id is set. Otherwise one of
			// two dialogs is shown instead.
			if (CommentUtils.getUser() != null) {
				if (CommentUtils.getUser().owner.id != null) {
					rest();
					mainIntent.putExtra("tag", 2);
					startActivity(mainIntent);
				} else {
					DigUtils.DialogToast(HomeActivity.this, getResources()
							.getString(R.string.authe_show), getResources()
							.getString(R.string.authe_go), "取消", 1, null, 0,0);
				}
			} else {
				DigUtils.DialogToast(HomeActivity.this,
						getResources().getString(R.string.login_show), "登录",
						"取消", 0, null, 0,0);
			}

			break;
		case R.id.bbs:

			// Both branches are the same, so the bbs section opens for guests too.
			if (CommentUtils.getUser() != null) {
				mainIntent.putExtra("tag", 1);
				rest();
				startActivity(mainIntent);

			} else {
				mainIntent.putExtra("tag", 1);
				rest();
				startActivity(mainIntent);
			}

			break;
		case R.id.me:

			if (CommentUtils.getUser() != null) {
				mainIntent.putExtra("tag", 3);
				// Called before the "me" section is opened, and only for a logged-in user.
				CommentUtils.getHscore(HomeActivity.this);
				rest();
				startActivity(mainIntent);
			} else {
				DigUtils.DialogToast(HomeActivity.this,
						getResources().getString(R.string.login_show), "登录",
						"取消", 0, null, 0,0);
			}

			break;
		case R.id.relbtn:
			// The inner null check repeats the outer one. Only a user with an owner id reaches
			// HomeServiceActivity.
			if (CommentUtils.getUser()==null) {
				DigUtils.DialogToast(HomeActivity.this, getResources()
						.getString(R.string.login_show), "登录", "取消", 0, null, 0,0);
			} else {
				if (CommentUtils.getUser() != null) {
					if (CommentUtils.getUser().owner.id != null) {
						rest();
						startActivity(new Intent(HomeActivity.this, HomeServiceActivity.class));
					} else {
						DigUtils.DialogToast(HomeActivity.this,
								getResources().getString(R.string.authe_show),
								getResources().getString(R.string.authe_go),
								"取消", 1,  null,0,0);
					}
				}

			}
			break;
		case R.id.iv_advertisement:
			rest();
			// The server-side "ad read" flag is cleared only for a logged-in user, but the
			// advertisement screen opens for everyone.
			if(CommentUtils.getUser()!=null){
				setHASNEWAD();
			}
			mainIntent.setClass(HomeActivity.this, AdvertisementActivity.class);
			startActivity(mainIntent);
			break;
		}
	}

	/**
	 * Closes the top bar in the same way as the menu button's close branch. It differs in leaving
	 * ll_home_top visible until homeINAnimation ends, and it does nothing when the bar is already
	 * closed.
	 */
	public void rest() {
		if (isShow) {
			setMainState(1);
			isShow = false;
			iv_home_logo.setVisibility(View.VISIBLE);
			ll_home_top.setBackgroundDrawable(null);
			ll_home_top.startAnimation(alpIn);
			iv_home_logo.startAnimation(alpOut);
			iv_home_service_icon.setImageResource(isReadVis ? R.drawable.home_red : R.drawable.home_icon);
			tv_shequ.setVisibility(View.INVISIBLE);
			home.startAnimation(homeINAnimation);
			me.startAnimation(meINAnimation);
			bbs.startAnimation(bbsINAnimation);
			service.startAnimation(serviceINAnimation);
		}

	}
	
	/**
	 * Posts a footprint record of the given type for the current user. It reads getUser().id, so
	 * callers call it only when a user is logged in. No error listener is passed and the success
	 * listener ignores the body.
	 */
	public void AddFooter(String type) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("type",type);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/footprint/create", param, BaseData.class, null,
				AddFooterSuccessListener(), null);
	}
	
	private Response.Listener<BaseData> AddFooterSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
			}
		};

	};

	//调用服务端接口，清除小红点
	private void setHASNEWAD() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/picture/readAd", param,
				BaseData.class, null, setSuccessListener(), null);
	}
	private Response.Listener<BaseData> setSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
			}
		
		};

	};
	//获取小红点是否显示
		private void getHASNEWAD() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("userId", CommentUtils.getUser().id);
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
			request.HttpVolleyRequestPost("http://app2.community.example/globle/api/picture/hasNewAd", param,
					BaseData.class, null, hasNewAdListener(), null);
		}
		/**
		 * "yes" shows the lit ad icon and "no" the unlit one. Any other value leaves the icon
		 * unchanged, and a null hasNewAd would throw.
		 */
		private Response.Listener<BaseData> hasNewAdListener() {
			return new Response.Listener<BaseData>() {
				@Override
				public void onResponse(BaseData response) {
					if(response.data.hasNewAd.equals("yes")){
						iv_advertisement.setImageResource(R.drawable.advertisement_liang);
					}else if (response.data.hasNewAd.equals("no")){
						iv_advertisement.setImageResource(R.drawable.advertisement_unliang);
					}
				}
			
			};

		};
		/**
		 * Reports the user as online. It runs from onStart for a logged-in user, and only the
		 * success response is logged.
		 */
		public void getData() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("userId", CommentUtils.getUser().id);
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
			request.HttpVolleyRequestPost("http://app2.community.example/globle/api/user/online", param,
					BaseData.class, null, successListener(), null);
		}
		
		private Response.Listener<BaseData> successListener() {
			return new Response.Listener<BaseData>() {
				@Override
				public void onResponse(BaseData response) {
					Logger.e("denglu ", "diaole");
				}
			
			};

		};
		/**
		 * Hides the top bar on any message it handles, whatever the message contents.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ll_home_top.setVisibility(View.GONE);
			};
		};

		//未读为0，隐藏小红点
		private void getUnRead() {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("userId", CommentUtils.getUser().id);
			HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
			request.HttpVolleyRequestPost("http://app2.community.example/globle/api/operation/read", param,
					BaseData.class, null, getUnListenen(), null);
		}
		/**
		 * True when the last unread query reported any pending service activity. onClick and rest
		 * read it to choose the red or plain home icon.
		 */
		private boolean isReadVis = false;
		private Response.Listener<BaseData> getUnListenen() {
			return new Response.Listener<BaseData>() {
				@Override
				public void onResponse(BaseData response) {
					int un = response.data.runserve;
					Logger.e("未读数",+un+"读");
					// The red dot shows if any of the five counters is non-zero. For example,
					// runserve 0 and noticeserve 2 give isReadVis true.
					if(response.data.runserve==0&&response.data.eventserve==0&&response.data.expserve==0&&response.data.noticeserve==0&&response.data.repairserve==0){
						isReadVis=false;
					}else{
						isReadVis=true;
					}
					if(isReadVis){
						iv_home_service_icon.setImageResource(R.drawable.home_red);
					}else{
						iv_home_service_icon.setImageResource(R.drawable.home_icon);
					}
					Logger.e("是否显示未读",isReadVis+"");
				}
			
			};

		};
}
