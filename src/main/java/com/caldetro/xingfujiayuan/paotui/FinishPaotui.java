/*
 * Shows one finished errand order, passed in as a MyPaoTui extra, together with a Status extra
 * that hides parts of the page. onResume refills the text fields and the image grid from the order
 * each time. Taps play the voice description, open the dialer with the server's number, or save a
 * screenshot as a PNG and open sharing. The media player is created on demand in play and released
 * in pause, and the animated icon ad2 runs only while audio plays.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.bean.MyPaoTui;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FinishPaotui extends BaseActivity{
	/**
	 * This is the backing list of the grid adapter. It is refilled in place so the adapter sees
	 * the change after notifyDataSetChanged.
	 */
	private List<Image> list=new ArrayList<Image>();
	private GridView gv_images;//图片
	private PaoTuiImageAdapter adapter;
	private TextView tv_type;//服务类型
	private TextView tv_ser_time;//服务时间
	private TextView tv_miaosu_wenben;//服务描述文本
	private MyPaoTui myPaotui;
	private TextView tv_miaosu_yuyin;//服务描述语音长度
	private TextView tv_paotui_jieguo;//跑腿的结果
	private TextView tv_finish_miaosu;//服务完成的描述
	private TextView tv_name;//业务员姓名
	private TextView tv_phone;//业务员电话
	private ImageView iv_tel;//拨打电话
	private MediaPlayer mPlayer;
	private AnimationDrawable ad2;
	private ImageView iv_right;//share
	private View ll_bottom;//底部的状态栏
	private View ll_centent;
	/**
	 * A value of 1 hides both the bottom bar and the content block. A value of 2 hides only the
	 * bottom bar, and any other value shows both.
	 */
	private int Status;
	private TextView tv_paotui_dianhua;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finishpaotui);
		myPaotui=(MyPaoTui)getIntent().getSerializableExtra("MyPaotui");
		Status=getIntent().getIntExtra("Status", 0);
		initTitle();
		initView();
	}

	private void initView() {
		gv_images=(GridView)findViewById(R.id.gv_images);
		adapter=new PaoTuiImageAdapter(this, list);
		gv_images.setAdapter(adapter);
		
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_ser_time=(TextView)findViewById(R.id.tv_ser_time);
		
		tv_miaosu_wenben=(TextView)findViewById(R.id.tv_miaosu_wenben);
		tv_miaosu_yuyin=(TextView)findViewById(R.id.tv_miaosu_yuyin);
		
		tv_paotui_jieguo=(TextView)findViewById(R.id.tv_paotui_jieguo);
		tv_finish_miaosu=(TextView)findViewById(R.id.tv_finish_miaosu);
		
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		iv_tel=(ImageView)findViewById(R.id.iv_tel);
		iv_tel.setOnClickListener(this);
		
		tv_paotui_dianhua=(TextView)findViewById(R.id.tv_paotui_dianhua);
		
		LinearLayout ll_yuyin=(LinearLayout)findViewById(R.id.ll_yuyin);
		ll_yuyin.setOnClickListener(this);
		ImageView iv2=(ImageView)findViewById(R.id.iv2);
		// The cast needs the image's drawable to be an AnimationDrawable. It is stopped here so
		// the icon stays idle until playback starts.
		ad2 = (AnimationDrawable) iv2.getDrawable();
		ad2.stop();
		
		// A content type other than VOICE or TEXT leaves both views as the layout defines them.
		if ("VOICE".equals(myPaotui.contentType)) {
			tv_miaosu_wenben.setVisibility(View.GONE);
			ll_yuyin.setVisibility(View.VISIBLE);
		}else if("TEXT".equals(myPaotui.contentType)){
			tv_miaosu_wenben.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.GONE);
		}
		
		ll_bottom=findViewById(R.id.ll_bottom);
		ll_centent=findViewById(R.id.ll_centent);
		// myPaotui.freeServer must be non-null here and in setData, which both read its fields
		// without a check.
		tv_paotui_dianhua.setText("电话:"+myPaotui.freeServer.mobile);
		
		switch (Status) {
		case 1:
			ll_bottom.setVisibility(View.GONE);
			ll_centent.setVisibility(View.GONE);
			break;
			
		case 2:
			ll_bottom.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setData();
	}
	
	private void setData() {
		tv_type.setText(myPaotui.serviceType.name);
		tv_ser_time.setText(myPaotui.expectDate);
		tv_miaosu_wenben.setText(myPaotui.content);//描述文本
		// The voice length is shown with two apostrophes after the number, so 12 becomes 12''.
		tv_miaosu_yuyin.setText(myPaotui.voiceTime+"''");
		
		tv_name.setText(myPaotui.freeServer.name);
		tv_phone.setText(myPaotui.freeServer.mobile);
		
		//完成之后的结果
		tv_paotui_jieguo.setText(myPaotui.appointMessage);
		
		tv_finish_miaosu.setText("完成描述："+myPaotui.finishMessage);
		
		// Clearing the list first keeps repeated resumes from adding the same images twice.
		list.clear();
		list.addAll(myPaotui.images);
		adapter.notifyDataSetChanged();
	}
	
	private void initTitle() {
		initTitleBarYou("免费跑腿服务");
		iv_right=(ImageView)findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.fenxiang);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_yuyin:
			play(myPaotui.content);
			break;
		case R.id.iv_tel:
			// The dialer gets the number shown in tv_phone, which setData copied from the server's
			// mobile field.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_phone.getText().toString()));  
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);  
			break;
		case R.id.iv_right://share
			// The screenshot is written to jietu.png before the share dialog opens with fixed text
			// and the share icon bitmap.
			Bitmap screenshot=myShot(this);//获得的图片
			saveMyBitmap("jietu", screenshot);
			String path = "file:///android_asset/" + "icon.png";
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
			boolean flag=true;
			CommentUtils.share(this, "快来天地E家体验免费跑腿服务吧！\n" +
					"http://mp.weixin.qq.com/s?__biz=MzAwNzEzMzIyMw==&mid=204875931&idx=1&sn=a32055c6eef5d3e93a333f6b433f5828#rd ", "", icon,flag);	
			Logger.e("PATH", path);
			break;
		default:
			break;
		}
	}
	@SuppressLint("SdCardPath")
	public String saveMyBitmap(String bitName,Bitmap mBitmap){
		String path = "";  
		// The file name is the same each time, so a new screenshot replaces the previous file.
		File f = new File("/sdcard/"+bitName + ".png");
		try {
			f.createNewFile();
		} catch (IOException e) {

		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return path;
		}
		// When the file cannot be opened or external storage is not mounted, nothing is written
		// and "" is returned. Otherwise the file path is returned.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			return path;  
		}else{  
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			path = f.getPath(); 
		}

		return path;  
	}
	//截屏功能
	public Bitmap myShot(Activity activity) {  
		View view = activity.getWindow().getDecorView();    
		view.setDrawingCacheEnabled(true);    
		view.buildDrawingCache();  
		Bitmap b1 = view.getDrawingCache();    
		Rect frame = new Rect();  
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = frame.top;  
		System.out.println(statusBarHeight);  
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();  
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();  
		int w=dm.widthPixels;  
		int h = dm.heightPixels;  
		int contentTop = activity.getWindow().findViewById(android.R.id.content).getTop();  
		int titleBarHeight = contentTop - statusBarHeight;  

		int cutHeight=titleBarHeight+statusBarHeight;  
		int bHeight=b1.getHeight();  
		int nHeight=height-cutHeight;  
		// The crop height is the display height minus the status and title bars, capped so the
		// crop stays inside the bitmap. For example, a display height of 1920, a status bar of 60
		// and a content top of 200 give a cut of 200 and a height of 1720. With an 1800-pixel
		// bitmap, 1720 + 200 = 1920 is more than 1800, so the height becomes 1600.
		if((nHeight+cutHeight)>bHeight){
			nHeight=bHeight-cutHeight;
		}
		Bitmap b = Bitmap.createBitmap(b1, 0, cutHeight, width, nHeight);
		// The drawing cache is destroyed only after the crop has been taken from b1, which came
		// from that cache.
		view.destroyDrawingCache();
		return b;
	} 
	
	
	/*
	 * 音频处理
	 */
	public void play(String path) {
		// mPlayer is null again after each completion or failed load because pause() releases it,
		// so each playback gets a fresh player.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			// 指定需要播放的音频文件的路径
			mPlayer.setDataSource(path);
			// The stream type is set before prepare, while the player is still in its initialized
			// state.
			mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			// 准备播放音频
			mPlayer.prepare();
			// 获取播放时间长度
			int duration = mPlayer.getDuration();
			Logger.e("时间长：", duration + "");
			// 开始播放音频--就是开始播放声音
			mPlayer.start();
			// The animation starts together with the audio, and the completion listener stops it
			// when the audio ends.
			ad2.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					pause();
					ad2.stop();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure releases the player, so the next tap starts with a new one.
			pause();
		}
	}

	public void pause() {
		// Callers must only call this while mPlayer is non-null.
		mPlayer.release();// 释放多媒体资源
		mPlayer = null;
	}
}
