/*
 * Lets the user pick one of three relationships to a housing unit and binds their account to it.
 * The cell, house and area arrive as serializable intent extras. Each resume posts the cell code
 * to fetch the owner's name, and that text fills tv_name_hou. Confirming requires a choice first;
 * the page then posts the user, area, house, cell, type and a combined owner name. On success it
 * saves the returned user and opens MainActivity.
 */
package com.caldetro.xingfujiayuan.ownerauthe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.MainActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Area;
import com.caldetro.xingfujiayuan.bean.Cell;
import com.caldetro.xingfujiayuan.bean.House;
import com.caldetro.xingfujiayuan.bean.Owner;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.HashMap;

/*
 * 
 * 身份信息确立页
 */
public class StatusMessageActivity extends BaseActivity{	
	private Cell cell;//xiaoquxinxi
	private EditText et_name;//姓名
	private TextView tv_name_hou;//业主姓名的后半部分
	private ImageView iv_fangchanzhen;//房产证
	private ImageView iv_jiashu;//家属
	private ImageView iv_zuke;//租客
	/**
	 * The values 0, 1 and 2 are the three choices set in onClick. The value 3 means nothing has
	 * been chosen yet, and canBind rejects it.
	 */
	private int Type=3;//身份id
	private House house;
	private Area area;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_message);
		// The extras are read before initView and onResume run. onResume reads cell.code without a
		// null check, and bindMess reads all three objects.
		cell = (Cell) getIntent().getSerializableExtra("cell");
		house = (House) getIntent().getSerializableExtra("house");
		area = (Area) getIntent().getSerializableExtra("area");
		initTitle();
		initView();
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		TextView tv_login=(TextView)findViewById(R.id.tv_login);//确定
		tv_login.setOnClickListener(this);
		iv_fangchanzhen=(ImageView)findViewById(R.id.iv_fangchanzhen);//房产证
		iv_jiashu=(ImageView)findViewById(R.id.iv_jiashu);//家属
		iv_zuke=(ImageView)findViewById(R.id.iv_zuke);//租客
		
		iv_zuke.setOnClickListener(this);
		iv_jiashu.setOnClickListener(this);
		iv_fangchanzhen.setOnClickListener(this);
		et_name=(EditText)findViewById(R.id.et_name);//姓名
		tv_name_hou=(TextView)findViewById(R.id.tv_name_hou);
	}

	private void initTitle() {
		initTitleBarYou("身份信息");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back to the page refetches the owner name and
		// overwrites tv_name_hou.
		getOwnName(cell.code);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_login:
			if (canBind()) {
				bindMess();
			}
			break;
			//房产证
		case R.id.iv_fangchanzhen:
			// Each choice first resets all three icons to the unselected image, so only the tapped
			// one shows as selected.
			rest();
			iv_fangchanzhen.setImageResource(R.drawable.xuanze_yuan);
			Type=0;
			break;
			//家属
		case R.id.iv_jiashu:
			rest();
			iv_jiashu.setImageResource(R.drawable.xuanze_yuan);
			Type=1;
			break;
			//租客
		case R.id.iv_zuke:
			rest();
			iv_zuke.setImageResource(R.drawable.xuanze_yuan);
			Type=2;
			break;
		default:
			break;
		}
	}
	
	private void getOwnName(String code){
		HttpVolleyRequest<BaseData> hv=new HttpVolleyRequest<BaseData>(this);
		HashMap<String, String> maps=new HashMap<String, String>();
		maps.put("cellCode", code);
		hv.HttpVolleyRequestPost("http://api.example/globle/api/owner/ownerName", 
				maps, BaseData.class, Owner.class, getNameSuccessListener(), null);
	}
	  
	private Response.Listener<BaseData> getNameSuccessListener(){
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// When the response has no owner, tv_name_hou keeps whatever text it had before.
				if (response.data.owner!=null) {
					tv_name_hou.setText(response.data.owner.name);
				}
			}
		};
	}
	
	/*
	 * 还原默认属性
	 */
	private void rest() {
		iv_zuke.setImageResource(R.drawable.weixuanze_yuan);
		iv_jiashu.setImageResource(R.drawable.weixuanze_yuan);
		iv_fangchanzhen.setImageResource(R.drawable.weixuanze_yuan);
	}
	
	/*
	 * 绑定信息
	 */
	private void bindMess() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id comes from the stored user, and the success listener later copies that same
		// user's password onto the returned user.
		params.put("userId", CommentUtils.getUser().id);
		params.put("areaCode", area.code);
		params.put("areaName", area.name);
		params.put("type", Type+"");
		params.put("houseCode", house.code);
		params.put("houseName", house.name);
		params.put("cellCode", cell.code);
		params.put("room", cell.room);
		// The owner name is the typed part followed by the fetched part, each trimmed first. For
		// example, typed " Li " and fetched "Ming" give "LiMing".
		params.put("ownerName", et_name.getText().toString().trim()+tv_name_hou.getText().toString().trim());
		
		Logger.e("hah", cell.code);
		Logger.e("hah", cell.room);
		Logger.e("ownerName", et_name.getText().toString().trim()+tv_name_hou.getText().toString().trim());
		HttpVolleyRequest<BaseData> hv = new HttpVolleyRequest<BaseData>(this);
		hv.HttpVolleyRequestPost("http://api.example/globle/api/owner/bind", params,
				BaseData.class, UserInfo.class,
				bindMessSuccessListener(), null);
	}

	private Response.Listener<BaseData> bindMessSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// On success the returned user, with the password typed at sign-in, is stored before
				// MainActivity opens with tag 2.
				// This page is not finished.
				response.data.user.password = CommentUtils.getUser().password;
				CommentUtils.saveUserString(response.data.user);
				ToastUtil.showToast(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent(StatusMessageActivity.this,
						MainActivity.class);
				intent.putExtra("tag", 2);
				startActivity(intent);
					
			}
		};
	}
	
	/*
	 * 校验是否已选择身份
	 */
	private boolean canBind() {
		boolean flag = true;
		// Type still holds its initial 3 when no icon was tapped. In that case a toast asks for a
		// choice, false is returned and no request is sent.
		if (Type == 3) {
			Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}
}
