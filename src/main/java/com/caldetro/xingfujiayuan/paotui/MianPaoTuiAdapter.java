/*
 * Binds MyPaoTui rows into swipeable items that show status, service name, time, either text or a
 * voice note, and a reject reason for status 2. Tapping an item opens a detail screen chosen by
 * status. The right-hand swipe view reports a delete through IOnCustomClickListener, and tapping a
 * voice note plays it with one shared MediaPlayer. Playback state lives in the rows' isPlay flags
 * and the shared animation field; play sets it up and the completion listener clears it.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyPaoTui;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ViewHolder;
import com.caldetro.xingfujiayuan.view.SwipeListView;

import java.io.IOException;
import java.util.List;

public class MianPaoTuiAdapter extends BaseAdapter {
	private List<MyPaoTui> list;
	private Context mContext;
	/**
	 * One player for all rows; it is null when no note is loaded, because pause releases and
	 * clears it.
	 */
	private MediaPlayer mPlayer;
	private IOnCustomClickListener mListener = null;
	private SwipeListView mListView = null;
	/**
	 * Drawable of the row now playing, kept so that completion or a failure can stop it.
	 */
	private AnimationDrawable animation;
	
	public MianPaoTuiAdapter(Context context, SwipeListView listView,  List<MyPaoTui> list,
			IOnCustomClickListener listener) {
		this.mContext = context;
		this.list = list;
		this.mListView = listView;
		this.mListener = listener;
	}


	@Override
	public int getCount() {
		return list.size();
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.paotui_item, null);
		}
		final TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_action = ViewHolder.get(convertView, R.id.tv_action);
		TextView child_title = ViewHolder.get(convertView, R.id.child_title);
		TextView child_times = ViewHolder.get(convertView, R.id.child_times);
		TextView tv_liyou = ViewHolder.get(convertView, R.id.tv_liyou);
		TextView tv_yuyin = ViewHolder.get(convertView, R.id.tv_yuyin);
		LinearLayout  ll_liyou = ViewHolder.get(convertView, R.id.ll_liyou);
		final LinearLayout ll_yuyin = ViewHolder.get(convertView, R.id.ll_yuyin);
		final ImageView iv2=	ViewHolder.get(convertView, R.id.iv2);
		
		// The tag holds the row's position, which the voice click reads back.
		ll_yuyin.setTag(position);
		// A recycled view may carry a running animation from another row, so it is stopped on
		// every bind.
		AnimationDrawable ad2 = (AnimationDrawable) iv2.getDrawable();
		ad2.stop();
		final int currentPosition = position;
		final View cview = convertView;
		View item_right = ViewHolder.get(convertView, R.id.item_right);
		int rightViewWidth = mListView.getRightViewWidth();
			// The right-hand view is sized to the width the list reports, on every bind.
			LinearLayout.LayoutParams paramRight = new LinearLayout.LayoutParams(rightViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(paramRight);
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView rebinds the same recycled view and returns it, so hiddenRight gets this
				// row's view before the delete callback changes the list.
				mListView.hiddenRight(getView(currentPosition, cview, parent));
				if (mListener != null) {
					mListener.onDeleteClick(v, currentPosition);
				}
			}
		});
		final MyPaoTui myPaotui = list.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Status "0" and "1" open FinishPaotui with Status extra 1 and 2, "3" opens it
				// with no Status extra, and "2" opens RejectPaoTui; any other value does nothing.
				switch (myPaotui.status) {
				case "0":
					intent.setClass(mContext, FinishPaotui.class);
					intent.putExtra("MyPaotui", myPaotui);
					intent.putExtra("Status", 1);
					mContext.startActivity(intent);
					break;
				case "1":
					intent.setClass(mContext, FinishPaotui.class);
					intent.putExtra("Status", 2);
					intent.putExtra("MyPaotui", myPaotui);
					mContext.startActivity(intent);
					break;
				case "2":
					intent.setClass(mContext, RejectPaoTui.class);
					intent.putExtra("MyPaotui", myPaotui);
					mContext.startActivity(intent);
					break;
				case "3":
					intent.setClass(mContext, FinishPaotui.class);
					intent.putExtra("MyPaotui", myPaotui);
					mContext.startActivity(intent);
					break;
					
				default:
					break;
				}
			}
		});
		tv_status.setText(myPaotui.statusStr);
		tv_action.setText(myPaotui.serviceType.name);
		child_times.setText(myPaotui.expectDateStr);
		ll_yuyin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
			// Only a row whose isPlay is false starts playback, and the first child of the voice
			// layout is taken as the animated icon.
			if (!list.get(index).isPlay) {
					ImageView childAt = (ImageView) ((LinearLayout)v).getChildAt(0);
					animation = (AnimationDrawable )childAt.getDrawable();
					animation.start();
					Logger.e("lujing", list.get(index).content);
					play(list.get(index).content);
					// The other rows wait only while a note plays; play() lets the player go when one fails to load.
					for (int i = 0; i < list.size(); i++) {
						if (i!=index) {
							list.get(i).isPlay = mPlayer != null;
						}
					}
				}
			}
		});
		
		// TEXT shows the text and hides the voice views. VOICE shows the length followed by two
		// apostrophes, so a voiceTime of 12 shows 12''.
		if( myPaotui.contentType.equals("TEXT")){
			tv_yuyin.setVisibility(View.GONE);
			child_title.setText(myPaotui.content);
			child_title.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.GONE);
		}else if( myPaotui.contentType.equals("VOICE")){
			child_title.setVisibility(View.GONE);
			tv_yuyin.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.VISIBLE);
			tv_yuyin.setText(myPaotui.voiceTime+"''");
		}
		// The reject reason shows only for status "2" with a non-empty message; otherwise it is
		// hidden, so a recycled row never keeps an old reason.
		if ("2".equals(myPaotui.status)&&!TextUtils.isEmpty(myPaotui.rejectMessage)) {
			ll_liyou.setVisibility(View.VISIBLE);
			tv_liyou.setText("拒绝理由:"+myPaotui.rejectMessage);
		}else {
			ll_liyou.setVisibility(View.GONE);
		}
		return convertView;
		
	}
	/**
	 * 播放语音文件
	 * 
	 * @param path
	 */
	public void play(String path) {
		// A new player is made only after the last one was released, since setDataSource needs an
		// idle player; the source is then prepared synchronously on the system stream and started.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			mPlayer.setDataSource(path);
			mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mPlayer.prepare();
			mPlayer.getDuration();
			mPlayer.start();
			// On completion the player is released, the icon stops and every row's isPlay goes
			// back to false, so any note can be tapped again.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Logger.e("完成",mp.getDuration()+"完成了");
					pause();
					animation.stop();
					for (int i = 0; i < list.size(); i++) {
						
							list.get(i).isPlay = false;
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if (animation!=null) {
				animation.stop();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			if (animation!=null) {
				animation.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (animation!=null) {
				animation.stop();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Only a load failure releases the player; the other failures stop the icon but keep
			// the player.
			pause();
			if (animation!=null) {
				animation.stop();
			}
		}
	}
	public void pause() {
		 // Releases and clears the player so that play builds a fresh one; it expects a player to
		 // exist when called.
		 mPlayer.release();  
		 mPlayer = null; 
	}
	/**
	 * Reports a tap on a row's right-hand view, together with that row's position.
	 */
	public interface IOnCustomClickListener {
		public void onDeleteClick(View v, int position);
	}

}
