/*
 * Shows a two-button confirm dialog with a custom layout and uses an integer tag to decide what
 * the confirm press does. It can open the login or house-information screen, clear stored login
 * entries, or open a payment page carrying the goods list, total price and bank id. The cancel
 * press always closes the dialog, and for tag 4 it also opens PaotuiChooseActivity. All of this
 * happens inside the one static method and its two click listeners, which capture the arguments as
 * finals.
 */
package com.caldetro.xingfujiayuan.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldetro.xingfujiayuan.HomeActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.me.SettingActivity;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;
import com.caldetro.xingfujiayuan.paotui.PaotuiChooseActivity;
import com.caldetro.xingfujiayuan.pay.ChooseBankActivity;
import com.caldetro.xingfujiayuan.pay.PayWebActivity;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(11)
public class DigUtils {
	
	private TextView  titleView;
	private ListView llv;
	private TextView commit;
	private TextView ok;
	private TextView no;
	private TextView button1;
	private TextView button2;
	private EditText fire;
	private EditText coin;
	private ImageView iv1;
	private ImageView iv2;
	private NetworkImageView toux;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private Dialog ad;
	private int tag;
	private String head;
	/**
	 * mContext must be the Activity that tag expects: SettingActivity for 2, GestureVerifyActivity
	 * for 3, ChooseBankActivity for 8. Tags 0, 1 and 4 first close HomeActivity's top menu when
	 * shown there.
	 */
	public static void DialogToast(final Context mContext, String message, String sure, String no, final int tag, final List<GoodsInfo> list_goods, final float sumPrice,final int bankId) {
		// The dialog is shown before its window content is replaced, so the login_toast layout
		// takes the place of the builder's default view; the three findViewById calls below only
		// find their views after that swap.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog r_dialog = builder.create();
		r_dialog.show();
		Window window=r_dialog.getWindow();
		window.setContentView(R.layout.login_toast);
		TextView tv_toa_content=(TextView) window.findViewById(R.id.tv_toa_content);
		TextView tv_queding=(TextView) window.findViewById(R.id.tv_queding);
		TextView tv_quxiao=(TextView) window.findViewById(R.id.tv_quxiao);
		tv_toa_content.setText(message);//设置信息
		tv_queding.setText(sure);
		tv_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Tags other than 0, 1, 2, 3, 4 and 8 match no case, so the confirm press does
				// nothing and the dialog stays open.
				switch (tag) {//触发事件  0是登录  1是补充房屋信息
				case 0:
					if (mContext instanceof HomeActivity) ((HomeActivity) mContext).rest();
					r_dialog.dismiss();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					break;
				case 1:
					if (mContext instanceof HomeActivity) ((HomeActivity) mContext).rest();
					r_dialog.dismiss();
					intent.setClass(mContext, HouseMessageActivity.class);
					mContext.startActivity(intent);
					break;
				case 2:
					// Overwrites the stored user and password entries, opens HomeActivity and
					// finishes the settings screen.
					SharedPreferencesUtils.getInstance().saveInfo(Constant.USER_SP,"");
					SharedPreferencesUtils.getInstance().saveInfo("bm_PassWord","");
					r_dialog.dismiss();
					Intent inet = new Intent(mContext, HomeActivity.class);
					mContext.startActivity(inet);
					SettingActivity seta = (SettingActivity)mContext;
					seta.finish();
					break;
				// Unlike tag 2, only the user entry is cleared here; the login screen is started
				// with isR set to true before the dialog closes and the gesture screen finishes.
				case 3:
					SharedPreferencesUtils.getInstance().saveInfo(Constant.USER_SP,"");
					GestureVerifyActivity gvf = (GestureVerifyActivity)mContext;
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("isR", true);
					mContext.startActivity(intent);
					r_dialog.dismiss();
					gvf.finish();
					break;
				case 4:
					if (mContext instanceof HomeActivity) ((HomeActivity) mContext).rest();
					r_dialog.dismiss();
					intent.setClass(mContext, HouseMessageActivity.class);
					mContext.startActivity(intent);
					break;
				// The goods list travels as one Serializable extra, so the list passed in must be
				// a serializable implementation such as ArrayList or the cast fails; the price
				// goes as a float and the bank id as an int.
				case 8:
					ChooseBankActivity chooseBank = (ChooseBankActivity) mContext;
					Intent payIntent = new Intent(chooseBank,PayWebActivity.class);
					payIntent.putExtra("list", (Serializable) list_goods);
					payIntent.putExtra("sumPrice", sumPrice);
					payIntent.putExtra("bankId",bankId);
					chooseBank.startActivity(payIntent);
					r_dialog.dismiss();
					break;
				}
				
			}
		});
		tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal runs before the switch, so it happens for every tag, including tags
				// with no case.
				r_dialog.dismiss();
					switch (tag) {
					case 4:
						Logger.e("是否成功", tag + "成功了");
						Intent choose = new Intent(mContext,PaotuiChooseActivity.class);
						mContext.startActivity(choose);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	
}
