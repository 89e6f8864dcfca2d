/*
 * Shows the payment instructions for one of three fee types and starts payment for the chosen
 * type. Tapping a tab sets the type and name fields and calls getData, which posts the user id and
 * name to the agreement endpoint. The response fills the title, the text and an optional image,
 * sized from its stored attributes. The pay button opens HousePayActivity with the type. On the
 * TYPE_SYF tab it instead opens a popup offering two external payment apps, each launched by
 * package name after a check that it is installed.
 */
package com.caldetro.xingfujiayuan.pay;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Agreement;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
/**
 * 缴费说明
 */
public class PayDescActivity extends BaseActivity {

	private LinearLayout ll_tab_bg;
	private TextView tv_wyf, tv_tcf, tv_syf,tv_content,tv_title;
	private ImageView iv_desc;
	private Button btn_pay;
	/**
	 * Starts on the TYPE_WYF tab, which matches the initial name below. The pay button reads this
	 * field to choose its path.
	 */
	private int type = Constant.TYPE_WYF;// 缴费类型
	/**
	 * Sent as the name parameter of the agreement request and appended to the area name in the
	 * title, so it has to match the selected tab.
	 */
	private String name = "物业费缴费说明";
	/**
	 * Created only by showChooser; each of the popup's option clicks dismisses it.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_desc_ac);
		initView();
		// Loads the instructions for the initial tab.
		getData();
	}

	private void initView() {
		initTitleBarYou("物业缴费");
		ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
		tv_wyf = (TextView) findViewById(R.id.tv_wyf);
		tv_wyf.setOnClickListener(this);
		tv_tcf = (TextView) findViewById(R.id.tv_tcf);
		tv_tcf.setOnClickListener(this);
		tv_syf = (TextView) findViewById(R.id.tv_syf);
		tv_syf.setOnClickListener(this);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		iv_desc=(ImageView) findViewById(R.id.iv_desc);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_title=(TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		// These three ids belong to views inside the popup, so these cases run only after
		// showChooser has created popupWindow.
		case R.id.tv_quxiao:
			popupWindow.dismiss();
			break;
		case R.id.tv_ali:
			popupWindow.dismiss();
			// Launches the app only when its package is installed; otherwise a toast asks the user
			// to install it.
			if(checkAPP(this,"com.eg.android.AlipayGphone")){
				goToai("com.eg.android.AlipayGphone");
			}else
				ToastUtil.showToast(this,"请先安装支付宝",Toast.LENGTH_SHORT);
			break;
		case R.id.tv_ffei:
			popupWindow.dismiss();
			Logger.e("检查",checkAPP(this,"com.eg.android.AlipayGphone")+"");
			if(checkAPP(this,"com.neusoft.ebpp")){
				goToai("com.neusoft.ebpp");
			}else
				ToastUtil.showToast(this,"请先安装付费通",Toast.LENGTH_SHORT);
			break;
		case R.id.btn_pay:
			// TYPE_SYF goes through the external-app chooser, while the other two types continue
			// inside this app.
			if (type == Constant.TYPE_SYF) {
				showChooser();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						HousePayActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
			break;
		case R.id.tv_wyf:
			// Each tab case highlights its own label and resets the other two. It sets type and
			// name before calling getData, because getData reads name when it builds the request.
			ll_tab_bg.setBackgroundResource(R.drawable.tab1);
			tv_wyf.setTextColor(getResources().getColor(R.color.white));
			tv_tcf.setTextColor(getResources().getColor(R.color.blue));
			tv_syf.setTextColor(getResources().getColor(R.color.blue));
			type = Constant.TYPE_WYF;
			name = "物业费缴费说明";
			getData();
			break;
		case R.id.tv_tcf:
			ll_tab_bg.setBackgroundResource(R.drawable.tab2);
			tv_tcf.setTextColor(getResources().getColor(R.color.white));
			tv_wyf.setTextColor(getResources().getColor(R.color.blue));
			tv_syf.setTextColor(getResources().getColor(R.color.blue));
			type = Constant.TYPE_TCF;
			name = "停车费缴费说明";
			getData();
			break;
		case R.id.tv_syf:
			ll_tab_bg.setBackgroundResource(R.drawable.tab3);
			tv_syf.setTextColor(getResources().getColor(R.color.white));
			tv_tcf.setTextColor(getResources().getColor(R.color.blue));
			tv_wyf.setTextColor(getResources().getColor(R.color.blue));
			type = Constant.TYPE_SYF;
			name = "公告事业费缴费说明";
			getData();
			break;
		}
	}
	/** 
	* 判断指定包名的应用是否已安装
	*/ 
	public static boolean checkAPP(Context context,String packageName) { 
		// Stays false for a null or empty package name, without querying the package manager.
		boolean isExist= false; 
		if (packageName != null && !"".equals(packageName)) { 
			try { 
				// getApplicationInfo throws NameNotFoundException when the package is absent, so
				// reaching the next line means the package was found.
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES); 
				isExist=true; 
			} catch (PackageManager.NameNotFoundException e) { 
				isExist=false; 
			} 
		} 

		return isExist; 
	} 
	private void showChooser() {
		Logger.e("点了", "hahahah");
		View arePop_view = View.inflate(this, R.layout.choose_type, null);
		popupWindow = new PopupWindow(arePop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup fills the screen and is shown centred, anchored to the window of the tab bar.
		popupWindow.showAtLocation(ll_tab_bg, Gravity.CENTER, 0, 0);
		ImageView tv_ali = (ImageView) arePop_view.findViewById(R.id.tv_ali);
		ImageView tv_ffei = (ImageView) arePop_view.findViewById(R.id.tv_ffei);
		TextView tv_quxiao = (TextView) arePop_view
				.findViewById(R.id.tv_quxiao);
		// The option views share this activity's onClick, where the tv_ali, tv_ffei and tv_quxiao
		// cases handle them.
		tv_ali.setOnClickListener(this);
		tv_ffei.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);

	}
	
	private void goToai(String pacgeName) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Queries the launcher activities of all installed apps; only the first result's class
		// name is logged.
		List<ResolveInfo> lists = getPackageManager().queryIntentActivities(
				intent, 0);
		ResolveInfo info = lists.get(0);
		final String className = info.activityInfo.name;
		info.loadIcon(getPackageManager());
		info.loadLabel(getPackageManager());
		Logger.e("TAG", className);
		// The actual launch uses the given package's own launch intent, separate from the query
		// above.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pacgeName);
		startActivity(launchIntent);
	}

	/**
	 * Returns without launching when the package is not installed. Otherwise it limits a
	 * MAIN/LAUNCHER query to that package and starts the first matching activity through an
	 * explicit ComponentName.
	 */
	private void doStartApplicationWithPackageName(String packagename) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			packageinfo = getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = getPackageManager()
				.queryIntentActivities(resolveIntent, 0);
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			startActivity(intent);
		}
	}
	
	/**
	 * Pairs an app's display label with its package name for getAli.
	 */
	class PInfo {
		private String appname = "";
		private String pname = "";
		private void prettyPrint() {
		}
	}
	
	/**
	 * Builds the list of installed apps, logs each one, and returns true at the first whose
	 * package name equals the argument.
	 */
	private boolean getAli(String pacgeName){
		boolean isHased=false;
		List<PInfo> list=getInstalledApps(false);
		for(PInfo info:list){
			  Logger.e("PayDescActivity",info.appname+"---"+info.pname);
			   if(pacgeName.equals(info.pname)){
				   isHased=true;
				   break;
			   }
		}
		return isHased;
	}
	/** 
	* 获取已安装应用列表，getSysPackages为false时跳过没有versionName的包
	*/ 
	private List getInstalledApps(boolean getSysPackages) {
		List<PInfo> res = new ArrayList<PInfo>(); 
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packs.size();i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue ;
			}
			PInfo newInfo = new PInfo();
			// The label is loaded from each package's application info, one lookup per package
			// kept.
			newInfo.appname = p.applicationInfo.loadLabel(getPackageManager()).toString();
			newInfo.pname = p.packageName;
			res.add(newInfo);
		}
		return res; 
	}
	
	private void getData() {
		// The dialog stays up until the success listener cancels it.
		DialogUtils.showProgressDialog("正在加载", this);
		HashMap<String, String> param = new HashMap<String, String>();
		// Reads the current user's id, so CommentUtils.getUser() must return a user at this point.
		param.put("userId", CommentUtils.getUser().id);
		param.put("name", name);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this);
		request.HttpVolleyRequestPost("http://app2.service-host.example/globle/api/agreement/get",
				param, BaseData.class, Agreement.class,
				successgetListenen(), null);
	}
	private Response.Listener<BaseData> successgetListenen() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData arg0) {
				DialogUtils.cancleProgressDialog();
				// Nothing is updated when the response has no agreement, so the previous tab's
				// content stays on screen.
				if (arg0.data.agreement != null) {
					// name is read when the response arrives, so the title reflects the tab
					// selected at that moment.
					tv_title.setText(CommentUtils.getUser().area.name+name);
					tv_content.setText(arg0.data.agreement.content);
					Gson gson = new Gson();
					if (arg0.data.agreement.image != null) {
						Logger.e("Urls", "http://app2.service-host.example/files/upload/"+arg0.data.agreement.image.path);
						// The attribute field holds JSON that Gson maps onto Image.Attribute; its
						// width and height size iv_desc before the bitmap loads.
						if (arg0.data.agreement.image.attribute != null) {
							Image.Attribute attr = gson
									.fromJson(
											arg0.data.agreement.image.attribute,
											Image.Attribute.class);
							setLayoutParams(
									iv_desc,
									attr.width,
									attr.height);
						}
						ImageLoader.getInstance().displayImage(
								arg0.data.agreement.image.path, iv_desc,
								ImageUtils.getSpecialOptions(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingFailed(
											String arg0, View arg1,
											FailReason arg2) {
										// Falls back to the bundled wyf drawable when the download
										// fails.
										iv_desc
												.setImageResource(R.drawable.wyf);
									}

									@Override
									public void onLoadingComplete(
											String imageUri,
											View view,
											Bitmap loadedImage) {
										// A completed load that returns no bitmap also falls back
										// to wyf.
										if (loadedImage != null) {
											ImageView imageView = (ImageView) view;
											imageView
													.setImageBitmap(loadedImage);
										} else {
											iv_desc
													.setImageResource(R.drawable.wyf);
										}
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}
								});
					}
				} 
			}

		};

	}
	

}
