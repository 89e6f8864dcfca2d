/*
 * Lets an owner pick an area, then a house in it, then a unit, from three drop-down popups, and
 * then submit the choice after ticking the agreement box. Each choice triggers a POST for the next
 * level: picking an area calls getHouse, whose listener selects the first house and calls
 * getcells, whose listener selects the first unit. The area, house and cell fields hold the
 * current selection and are nulled by clearHouses and cleaCell whenever a level above reloads.
 * onResume restarts the chain from getArea, and isFrist decides whether the previously picked area
 * is re-applied afterwards.
 */
package com.caldetro.xingfujiayuan.ownerauthe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.HomeActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Area;
import com.caldetro.xingfujiayuan.bean.Cell;
import com.caldetro.xingfujiayuan.bean.House;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint check is suppressed because each of the three findViewById calls for the same list id
 * runs on a different inflated popup view.
 */
@SuppressLint("CutPasteId")
public class HouseMessageActivity extends BaseActivity {
	private TextView tv_type, tv_danyuanbianhao, tv_danyuanhao, rem;
	private ImageView tv_photo_album, iv_remember_psw_checkbox;
	private PopupWindow arePop, housePop, cellPop;
	private ListView lv_arePop, lv_housePop, lv_cellPop;
	private AreaAdapter areaAdapter;
	private HouseAdapter houseAdapter;
	private CellAdapter cellAdapter;
	private List<Area> areaslist = new ArrayList<Area>();
	private List<House> houselist = new ArrayList<House>();
	private List<Cell> celllist = new ArrayList<Cell>();
	/**
	 * Current selections. They are null until chosen or auto-filled and are passed as extras on
	 * submit.
	 */
	private Area area;
	private House house;
	private Cell cell;
	/**
	 * Whether the agreement box is ticked; it gates submission.
	 */
	private boolean isCheck;
	/**
	 * True until the area popup has been opened once. While it is true, a resume does not re-apply
	 * the area.
	 */
	private boolean isFrist;
	private LinearLayout ll_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_message);
		initTitle();
		initView();
	}

	private void initView() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_photo_album = (ImageView) findViewById(R.id.tv_photo_album);
		// Measuring with zero (unspecified) specs gives the views a measured width before layout,
		// which initpop needs right away; without it getMeasuredWidth would return 0.
		tv_photo_album.measure(0, 0);
		tv_type.measure(0, 0);
		tv_danyuanbianhao = (TextView) findViewById(R.id.tv_danyuanbianhao);
		tv_danyuanbianhao.setOnClickListener(this);
		tv_danyuanhao = (TextView) findViewById(R.id.tv_danyuanhao);
		tv_danyuanhao.setOnClickListener(this);
		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		LinearLayout ll_remember_psw = (LinearLayout) findViewById(R.id.ll_remember_psw);
		iv_remember_psw_checkbox = (ImageView) findViewById(R.id.iv_remember_psw_checkbox);
		rem = (TextView) findViewById(R.id.rem);
		rem.setOnClickListener(this);
		ll_remember_psw.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.measure(0, 0);
		initpop();
		isFrist = true;
	}

	private void initTitle() {
		initTitleBarYou("房屋信息");

	}

	private void initpop() {
		View arePop_view = View.inflate(this, R.layout.spinner_list, null);
		View housePop_view = View.inflate(this, R.layout.spinner_list, null);
		View cellPop_view = View.inflate(this, R.layout.spinner_list, null);
		// Popup width is the screen width minus the image width minus dip2px of 55. For example,
		// 1080 - 90 - 165 = 825 if the three calls return 1080, 90 and 165.
		arePop = new PopupWindow(arePop_view, CommentUtils.getWidth(this)
				- tv_photo_album.getMeasuredWidth()
				- CommentUtils.dip2px(this, 55), LayoutParams.WRAP_CONTENT);
		housePop = new PopupWindow(housePop_view, CommentUtils.getWidth(this)
				- tv_photo_album.getMeasuredWidth()
				- CommentUtils.dip2px(this, 55), LayoutParams.WRAP_CONTENT);
		cellPop = new PopupWindow(cellPop_view, CommentUtils.getWidth(this)
				- tv_photo_album.getMeasuredWidth()
				- CommentUtils.dip2px(this, 55), LayoutParams.WRAP_CONTENT);
		arePop.setFocusable(true);
		// A non-null background is what lets a focusable PopupWindow close on an outside touch or
		// Back on older platform versions.
		arePop.setBackgroundDrawable(new BitmapDrawable());
		housePop.setFocusable(true);
		housePop.setBackgroundDrawable(new BitmapDrawable());
		cellPop.setFocusable(true);
		cellPop.setBackgroundDrawable(new BitmapDrawable());
		lv_arePop = (ListView) arePop_view.findViewById(R.id.lv_select_list);
		lv_housePop = (ListView) housePop_view
				.findViewById(R.id.lv_select_list);
		lv_cellPop = (ListView) cellPop_view.findViewById(R.id.lv_select_list);
		areaAdapter = new AreaAdapter(this, areaslist);
		lv_arePop.setAdapter(areaAdapter);
		houseAdapter = new HouseAdapter(this, houselist);
		lv_housePop.setAdapter(houseAdapter);
		cellAdapter = new CellAdapter(this, celllist);
		lv_cellPop.setAdapter(cellAdapter);
		lv_arePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				area = areaAdapter.getItem(position);
				tv_type.setText(area.name + "");
				// Only starts the house request. The house and unit labels are reset when that
				// response arrives.
				getHouse(area.code);
				arePop.dismiss();
			}
		});
		lv_housePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				house = houseAdapter.getItem(position);
				getcells(house.code);
				tv_danyuanbianhao.setText(house.name + "");
				housePop.dismiss();
			}
		});
		lv_cellPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cell = cellAdapter.getItem(position);
				tv_danyuanhao.setText(cell.room);
				cellPop.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getArea();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_type:
			isFrist = false;
			arePop.showAsDropDown(tv_type, 0, 0);
			break;
		case R.id.ll_remember_psw:
			if (!isCheck) {
				iv_remember_psw_checkbox.setImageResource(R.drawable.xuan);
			} else {
				iv_remember_psw_checkbox.setImageResource(R.drawable.weixuan);
			}
			// Flips the flag after choosing the icon from its old value, so the icon shows the new
			// state.
			isCheck = isCheck ? false : true;
			break;
		case R.id.tv_login: // 认证提交
			// The agreement is checked first, then that a unit is chosen. A unit is set either by
			// a tap or by the automatic first-unit pick.
			if(isCheck){
				if (cell==null) {
					Toast.makeText(this, "请选择单元信息", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, StatusMessageActivity.class);
				intent.putExtra("cell", cell);
				intent.putExtra("area", area);
				intent.putExtra("house", house);
				startActivity(intent);
			}else{
				Toast.makeText(this, "请选择协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rem: // 阅读协议
			Intent intetn = new Intent(this, MianZeActivity.class);
			intetn.putExtra("name", "软件许可及服务协议");
			startActivity(intetn);
			break;
		case R.id.tv_danyuanbianhao: // 点击选择单元编号
			housePop.showAsDropDown(tv_danyuanbianhao, 0, 0);
			break;
		case R.id.tv_danyuanhao: // 点击选择单元号
			cellPop.showAsDropDown(tv_danyuanhao, 0, 0);
			break;
		case R.id.ibt_top_back: // 返回首页
			Intent intet = new Intent(this, HomeActivity.class);
			startActivity(intet);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求区域列表
	 */
	private void getArea() {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/owner/area", param, BaseData.class,
				Area.class, getAreaSuccessListener(), null);
	}

	private Response.Listener<BaseData> getAreaSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				areaslist.clear();
				areaslist.addAll(response.data.list);
				areaAdapter.notifyDataSetChanged();
				// Runs on every onResume. The labels are cleared here, and with them the house and
				// cell they showed.
				cleaCell();
				clearHouses();
				// When an area was picked before, it is re-requested, so house and unit fall back
				// to the first entries rather than the earlier choices.
				if (!isFrist && area != null) {
					tv_type.setText(area.name + "");
					getHouse(area.code);
				}
			}
		};
	}

	/**
	 * 请求房屋列表
	 */
	private void getHouse(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("areaCode", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/owner/house", param, BaseData.class,
				House.class, getHouseSuccessListener(), null);
	}

	private Response.Listener<BaseData> getHouseSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				houselist.clear();
				houselist.addAll(response.data.list);
				houseAdapter.notifyDataSetChanged();
				cleaCell();
				// Both lower levels are cleared before the default is applied, so a stale unit
				// from the previous house cannot be submitted.
				clearHouses();
				// An empty house list leaves no house or cell chosen.
				if (houselist.size() > 0) {
					tv_danyuanbianhao.setText(houselist.get(0).name);
					house = houselist.get(0);
					getcells(houselist.get(0).code);
				}
			}
		};
	}

	/**
	 * 请求单元号列表
	 */
	private void getcells(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("houseCode", id);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.community.example/globle/api/owner/cell", param, BaseData.class,
				Cell.class, getcellsSuccessListener(), null);
	}

	private Response.Listener<BaseData> getcellsSuccessListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				celllist.clear();
				celllist.addAll(response.data.list);
				cellAdapter.notifyDataSetChanged();
				// Clears any unit from the previous house before defaulting to the first unit of
				// this one.
				cleaCell();
				// Defaults to the first cell so submission works without opening the cell list. An
				// empty list leaves no cell chosen.
				if (celllist.size() > 0) {
					tv_danyuanhao.setText(celllist.get(0).room);
					cell = celllist.get(0);
				}
			}
		};
	}

	// 初始化区域
	private void initArea() {
		if (areaslist.size() > 0) {
			getHouse(areaslist.get(0).code);
			tv_type.setText(areaslist.get(0).name);
		}
	}

	// 刷新单元号
	private void clearHouses() {
		tv_danyuanbianhao.setText("");
		house = null;
	}

	// 刷新住户
	private void cleaCell() {
		tv_danyuanhao.setText("");
		cell = null;
	}

	private void upData() {
		if (areaslist.size() > 0) {
			tv_type.setText(areaslist.get(0).name + "");
		}
		if (houselist.size() > 0) {
			tv_danyuanbianhao.setText(houselist.get(0).name + "");
		}

		if (celllist.size() > 0) {
			tv_danyuanhao.setText(celllist.get(0).room);
		}
	}
}
