/*
 * Lets the user pick a city and hands its name and id back to the calling activity with result
 * code 200. onCreate builds the view. A background thread then loads the city list and posts
 * message 1. The handler, on the main thread, turns the list into SortModel rows grouped by pinyin
 * initial, keeps an unfiltered copy in SourceDateAllList and shows the list with five fixed hot
 * cities on top. Every keystroke in the search box rebuilds SourceDateList from that copy, and the
 * side bar jumps to the first row of a letter.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.CityList;
import com.caldetro.xingfujiayuan.utils.CharacterParser;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.PinyinComparator;
import com.caldetro.xingfujiayuan.utils.SortModel;
import com.caldetro.xingfujiayuan.view.SideBar;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 
 * @Description 选择城市
 */

@SuppressLint("HandlerLeak")
public class ChooseCityActivity extends BaseActivity {

	/** 编码 */
	public static final String ENCODING = "UTF-8";

	// 显示数据的列表
	private ListView lv_city_choose;

	// 汉字转换成拼音的类
	private CharacterParser characterParser;

	/**
	 * Rows the adapter shows. Once the adapter exists, this list is only cleared and refilled,
	 * never reassigned, so the object given to SortAdapter stays the one that changes.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();

	/**
	 * Raw city entries, replaced by the background load before message 1 is sent.
	 */
	List<CityBean> CityBeans = new ArrayList<CityBean>();

	/**
	 * Sorted parsed cities without the hot cities; every filter pass reads from here.
	 */
	private List<SortModel> SourceDateAllList = new ArrayList<SortModel>();

	List<String> lists = new ArrayList<String>();

	private List<CityBean> cityL = new ArrayList<CityBean>();

	// 右侧汉字提示控件
	private TextView float_letter;

	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	private SideBar slideBar;

	private EditText search_edit;

	private SortAdapter adapter;

	private TextView tv_serch_his;

	LinearLayout linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);

		initTtile();
		initView();

	}

	/**
	 * Reads the whole asset into one byte array and decodes it as UTF-8; any exception is printed
	 * and the empty initial result is returned.
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	CitySave citySave = null;

	/*
	 * 测试解析
	 */
	private void testJson() {
		String jsonData_city = getFromAssets("city_new.txt");

		Gson gson = new Gson();
		CityList citylist = new CityList();
		// The asset holds a bare JSON array, and wrapping it as the value of "list" lets Gson map
		// it onto CityList's list field.
		jsonData_city = "{\"list\":" + jsonData_city + "}";
		citylist = gson.fromJson(jsonData_city, CityList.class);
		// Copies name, id, level and pid of each parsed entry into a new CityBean, appended in
		// file order.
		for (int j = 0; j < citylist.list.size(); j++) {
			CityBean cBean = new CityBean();
			cBean.name = citylist.list.get(j).name;
			cBean.id = citylist.list.get(j).id;
			cBean.level = citylist.list.get(j).level;
			cBean.pid = citylist.list.get(j).pid;
			CityBeans.add(cBean);
		}

	}

	private void initTtile() {
		initTitleBarYou("城市选择");
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch the
	 * ListView and adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (CityBeans != null) {
					SourceDateList = filledData(CityBeans);
					Collections.sort(SourceDateList, pinyinComparator);

				}
				Collections.sort(SourceDateList, pinyinComparator);
				// The copy is taken before the hot cities are added, so SourceDateAllList holds
				// only the parsed cities.
				SourceDateAllList.addAll(SourceDateList);
				// Walking the arrays backwards while inserting at index 0 keeps their order on
				// screen: 武汉 goes in first, then 重庆 ahead of it, and so on until 北京 is row 0. Each
				// gets "#" as its section letter.
				for (int m = city.length - 1; m > -1; m--) {
					SortModel sortModel = new SortModel();
					sortModel.setName(city[m]);
					sortModel.setId(city_ids[m]);
					sortModel.setSortLetters("#");
					SourceDateList.add(0, sortModel);
				}

				adapter = new SortAdapter(ChooseCityActivity.this,
						SourceDateList);
				Log.e("Hot", cityL.size() + "ceshi");
				lv_city_choose.setAdapter(adapter);
			default:
				break;
			}
		}

	};

	private void initView() {

		tv_serch_his = (TextView) findViewById(R.id.tv_serch_his);

		lv_city_choose = (ListView) findViewById(R.id.lv_city_choose);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		slideBar = (SideBar) findViewById(R.id.slideBar);
		slideBar.setTextView(float_letter);
		slideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							lv_city_choose.setSelection(position);
						}

					}
				});

		lv_city_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Adapter positions do not count list headers, so with one header the clicked
				// position is lowered by one before lookup.
				int headerCount = lv_city_choose.getHeaderViewsCount();
				SortModel sortModel = null;
				if (headerCount == 0) {
					sortModel = (SortModel) adapter.getItem(position);
					sortModel.isChoose = true;
				} else if (headerCount == 1) {
					sortModel = (SortModel) adapter.getItem(position - 1);
					sortModel.isChoose = true;
				}
				String cityNane = sortModel.getName();
				Intent daIntent = new Intent();
				daIntent.putExtra("cityName", cityNane);
				daIntent.putExtra("cityID", sortModel.getId());
				Logger.e("城市", cityNane + "shi" + sortModel.getId() + "id");
				// The name and id go back as extras cityName and cityID, and finishing returns
				// them to the starting activity.
				setResult(200, daIntent);
				finish();
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Parsing runs off the main thread, and the result reaches the UI only through message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CityBeans = CommentUtils.testJson(getApplicationContext());
				handler.sendEmptyMessage(1);

			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Parallel arrays: city[m] pairs with city_ids[m], so both need the same length.
	 */
	public String[] city = { "北京", "上海", "天津", "重庆", "武汉" };
	public String[] city_ids = { "37", "137", "232", "280", "23067" };

	/**
	 * 把数据源填充为ＰｉｎｙｉｎＧｒｏｕｐ数据类型
	 * 
	 * @param cList
	 * @return
	 */
	private List<SortModel> filledData(List<CityBean> cList) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < cList.size(); i++) {
			String name = cList.get(i).name;
			SortModel sortModel = new SortModel();
			sortModel.setName(name);
			sortModel.setId(cList.get(i).id);

			// 汉字转换成拼音
			String sortString = characterParser.getSelling(name).substring(0, 1)
					.toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// 重庆 is filed under "C" whatever first letter the parser gives it.
				if (name.equals("重庆")) {
					sortModel.setSortLetters("C");
				} else {
					sortModel.setSortLetters(sortString.toUpperCase());
				}

			} else {
				// Any name whose pinyin does not start with A to Z falls into the "#" group.
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	public void initData() {

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// Empty input rebuilds the full view: the master list is sorted again and the five hot
		// cities are put back on top, the same way as on first load.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = new ArrayList<SortModel>(SourceDateAllList);
			Collections.sort(filterDateList, pinyinComparator);

			for (int m = city.length - 1; m > -1; m--) {
				SortModel sortModel = new SortModel();
				sortModel.setName(city[m]);
				sortModel.setId(city_ids[m]);
				sortModel.setSortLetters("#");
				filterDateList.add(0, sortModel);
			}

		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateAllList) {
				// Rows filed under "#" are never matched; meeting one only makes the hint view
				// visible.
				if (!sortModel.sortLetters.equals("#")) {

					String name = sortModel.getName();
					// A city matches when the input appears anywhere in its name or its pinyin
					// starts with the input; typing 海, for example, matches 上海 by name.
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr.toString())) { // 查询简拼
						boolean is_save = false;
						// A linear scan over the rows kept so far drops a second row with the same
						// name. The hint is shown when a row is added and hidden when a duplicate
						// is met, so its final state follows the last match.
						for (SortModel sortModel_filter : filterDateList) {
							if (sortModel_filter.getName().equals(name)) {
								is_save = true;
								break;
							}

						}
						if (!is_save) {
							filterDateList.add(sortModel);
							tv_serch_his.setVisibility(View.VISIBLE);
						} else {
							tv_serch_his.setVisibility(View.GONE);
						}

					}

				} else {

					tv_serch_his.setVisibility(View.VISIBLE);

				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
		}
		// Cleared and refilled, not reassigned, so the list object handed to the adapter receives
		// the new rows.
		SourceDateList.clear();
		SourceDateList.addAll(filterDateList);

		// Typed before the background load has finished, there is no adapter yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
