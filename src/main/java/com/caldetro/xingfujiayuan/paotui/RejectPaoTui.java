/*
 * Shows an errand order passed in as the serialized "MyPaotui" extra: service type, expected time,
 * text or voice description, rejection message and contact details. initView chooses the text or
 * the voice block from contentType and wires the clicks, and onResume fills the fields each time
 * the screen comes back. Taps play the voice recording with an animated icon, dial the contact, or
 * open KeyboardPaotuiAcitivity for editing with a tag naming the content type. play and pause
 * share mPlayer: play creates it when it is null, and pause releases it and sets it back to null.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyPaoTui;
import com.caldetro.xingfujiayuan.utils.Logger;

import java.io.IOException;

public class RejectPaoTui extends BaseActivity {
	private TextView tv_type, tv_ser_time, tv_miaosu_wenben, tv_miaosu_yuyin, tv_huifu_mess,
			tv_name, tv_phone;
	private ImageView iv_tel;
	private MyPaoTui myPaotui;
	private MediaPlayer mPlayer;
	private AnimationDrawable ad2;
	/**
	 * Set to 1 for TEXT and 2 for VOICE on the edit tap; any other type keeps the previous value,
	 * 0 at first.
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reject_paotui);
		// Read before initView and setData, both of which dereference myPaotui.
		myPaotui = (MyPaoTui) getIntent().getSerializableExtra("MyPaotui");
		initTitle();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume always follows onCreate, so the views are already bound when the fields are
		// filled.
		setData();
	}

	private void initView() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_ser_time = (TextView) findViewById(R.id.tv_ser_time);
		tv_miaosu_wenben = (TextView) findViewById(R.id.tv_miaosu_wenben);
		tv_miaosu_yuyin = (TextView) findViewById(R.id.tv_miaosu_yuyin);
		tv_huifu_mess = (TextView) findViewById(R.id.tv_huifu_mess);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_tel = (ImageView) findViewById(R.id.iv_tel);
		iv_tel.setOnClickListener(this);
		LinearLayout ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);
		ll_yuyin.setOnClickListener(this);
		ImageView iv2 = (ImageView) findViewById(R.id.iv2);
		// The image's drawable must be an AnimationDrawable; it is stopped so the voice icon stays
		// still until playback.
		ad2 = (AnimationDrawable) iv2.getDrawable();
		ad2.stop();
		// A contentType other than VOICE or TEXT leaves both views at their layout visibility.
		if ("VOICE".equals(myPaotui.contentType)) {
			tv_miaosu_wenben.setVisibility(View.GONE);
			ll_yuyin.setVisibility(View.VISIBLE);
		} else if ("TEXT".equals(myPaotui.contentType)) {
			tv_miaosu_wenben.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.GONE);
		}
		TextView tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_bianji.setOnClickListener(this);
	}

	private void setData() {
		tv_type.setText(myPaotui.serviceType.name);
		tv_ser_time.setText(myPaotui.expectDate);
		tv_miaosu_wenben.setText(myPaotui.content);
		// Adds two apostrophes as a seconds mark, e.g. voiceTime 12 shows as 12''.
		tv_miaosu_yuyin.setText(myPaotui.voiceTime + "''");
		tv_huifu_mess.setText(myPaotui.rejectMessage);
		tv_name.setText(myPaotui.nickname);
		tv_phone.setText(myPaotui.mobile);
	}

	private void initTitle() {
		initTitleBarYou("免费跑腿服务");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_yuyin:
			// For voice orders, content holds the recording location that is handed to
			// setDataSource.
			play(myPaotui.content);
			break;
		case R.id.iv_tel:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + tv_phone.getText().toString()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tv_bianji:
			Intent bianji = new Intent(this, KeyboardPaotuiAcitivity.class);
			// equals is called on contentType itself, so it must not be null here.
			if (myPaotui.contentType.equals("TEXT"))
				tag = 1;
			else if (myPaotui.contentType.equals("VOICE"))
				tag = 2;
			bianji.putExtra("tag", tag);
			bianji.putExtra("MyPaotui", myPaotui);
			startActivity(bianji);
			break;
		default:
			break;
		}

	}

	// 试听发布者录音
	public void play(String path) {
		// pause() releases and nulls the player after each completion or failed load, so the next
		// tap builds a fresh one.
		if (mPlayer == null)
			mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			// prepare loads the source synchronously; getDuration returns milliseconds only after
			// a successful prepare.
			mPlayer.prepare();
			int duration = mPlayer.getDuration();
			Logger.e("时间长：", duration + "");
			mPlayer.start();
			ad2.start();
			// On completion the player is released and the icon animation stopped, so the next tap
			// builds a new player.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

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
			// On a read failure the player is released, so the next tap starts with a new
			// instance.
			pause();
		}
	}

	// 释放播放器
	public void pause() {
		// A released MediaPlayer cannot be reused, which is why the field is set to null so that
		// play creates a new one.
		mPlayer.release();
		mPlayer = null;
	}
}
