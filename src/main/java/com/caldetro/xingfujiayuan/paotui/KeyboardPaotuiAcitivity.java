/*
 * Lets the user file a free-service work order as either typed text or a voice recording, pick a
 * service type from a popup list, set an expected time and choose between free and a stated cost.
 * The voice path is driven by touches on the record button: a press calls startRecording, and a
 * release, cancel or large finger move calls stop, which measures the clip through getDruation and
 * updates the play area. Recording state is kept in fields shared by startRecording, stop, play,
 * pause, getDruation and upImage: the temp file, its path, its length in seconds and one
 * MediaPlayer. On confirm, canUP validates the inputs and upImage posts a multipart form on a
 * worker thread. mHandler then reports the result on the main thread and opens
 * ConfirmPaoTuiActivity on success.
 */
package com.caldetro.xingfujiayuan.paotui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.MyPaoTui;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.http.HttpPostUtil;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ErrorUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.StringUtil;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.DateTimePickerDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 文字／语音-键盘
 * 
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KeyboardPaotuiAcitivity extends BaseActivity {

	private TextView tv_type_lbl, tv_type, tv_time, tv_yuin_aniu2, tv_address,tv_luyin;
	private EditText et_wenben, et_cost;
	private LinearLayout ll_yuyin, ll_cost, ll_yuin_aniu;
	private ImageView iv_mianfei, iv_geiqian, iv2;
	private AnimationDrawable ad2;
	private PopupWindow arePop;
	private ListView lv_arePop;
	/**
	 * Input mode from the starting intent, 0 if absent: 1 hides the voice area and submits TEXT, 2
	 * hides the text box and submits VOICE, and any other value shows both while the confirm
	 * button submits nothing.
	 */
	private int tag;
	/**
	 * Chosen service type whose id is sent as serviceTypeId; initPop sets the first list entry,
	 * then onResume or a list click may replace it.
	 */
	private Type selcType;

	private Drawable drawable, huiDrawable;

	private MediaRecorder mRecorder;
	/**
	 * Latest recording file; upImage attaches it whenever it is non-null, while absolutePath holds
	 * its path and is cleared to "" when the clip is too short.
	 */
	private File tempMeidFile;
	private File mediapath;
	private String absolutePath;
	/**
	 * Length of the last recording in whole seconds; voice submission requires it to be above
	 * zero, and it is sent as voiceTime.
	 */
	private int druation;
	/**
	 * One player shared by play and getDruation; pause releases it and sets it to null so the next
	 * use builds a new one.
	 */
	private MediaPlayer mPlayer;
	private boolean isLuyin;
	private MyPaoTui myPaotui;
	private boolean isPlay;

	private ApplyPaotuiActivity apAcitivity;

	/**
	 * 1 means free, which hides the cost row and sends "0.00"; 2 means paid, which shows the cost
	 * row and sends its text.
	 */
	private int isMianfei = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyboard_paotui);
		tag = getIntent().getIntExtra("tag", 0);
		// Optional order passed in; only its service type is used, and that happens in onResume.
		myPaotui = (MyPaoTui) this.getIntent().getSerializableExtra("MyPaotui");
		initTitle();
		initView();
	}

	private void initView() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		// With no owner record the address view keeps whatever text the layout gives it.
		if (CommentUtils.getUser().owner != null) {
			tv_address.setText(CommentUtils.getUser().owner.address);
		}
		drawable = this.getResources().getDrawable(R.drawable.laba_da);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		huiDrawable = this.getResources().getDrawable(R.drawable.labahui);
		huiDrawable.setBounds(0, 0, huiDrawable.getMinimumWidth(),
				huiDrawable.getMinimumHeight());
		LinearLayout ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type_lbl = (TextView) findViewById(R.id.tv_type_lbl);
		// Measuring with unspecified specs makes getMeasuredWidth usable in initPop before the
		// first layout pass, because the popup width subtracts this label's width.
		tv_type_lbl.measure(0, 0);
		et_wenben = (EditText) findViewById(R.id.et_wenben);
		ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);
		if (tag == 1) {
			ll_yuyin.setVisibility(View.GONE);
		} else if (tag == 2) {
			et_wenben.setVisibility(View.GONE);
		}
		ll_yuyin.setOnClickListener(this);
		iv_mianfei = (ImageView) findViewById(R.id.iv_mianfei);
		iv_geiqian = (ImageView) findViewById(R.id.iv_geiqian);
		iv_mianfei.setTag("1");
		iv_geiqian.setTag("0");
		iv_geiqian.setOnClickListener(this);
		iv_mianfei.setOnClickListener(this);
		TextView tv_queding = (TextView) findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		et_cost = (EditText) findViewById(R.id.et_cost);
		ll_cost = (LinearLayout) findViewById(R.id.ll_cost);
		// isMianfei starts at 1, so the screen opens with the free option marked and the cost row
		// hidden.
		if (isMianfei == 1) {
			ll_cost.setVisibility(View.GONE);
			iv_mianfei.setImageResource(R.drawable.yuandian_xuan);
			iv_geiqian.setImageResource(R.drawable.yuandian_weixuan);
		} else if (isMianfei == 2) {
			ll_cost.setVisibility(View.VISIBLE);
		}

		et_cost.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				if (temp.toString().equals("￥")) {
				} else {

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_cost.getSelectionStart();
				editEnd = et_cost.getSelectionEnd();
				if (temp.length() >= 8) {
					if (temp.toString().contains("￥")) {
					} else {
					}
				} else {
				}
			}
		});
		// 语音布局
		iv2 = (ImageView) findViewById(R.id.iv2);
		// The image in iv2 must be an AnimationDrawable or this cast throws; it is stopped here so
		// that it animates only during playback.
		ad2 = (AnimationDrawable) iv2.getDrawable();
		ad2.stop();
		tv_yuin_aniu2 = (TextView) findViewById(R.id.tv_yuin_aniu2);
		tv_yuin_aniu2.setVisibility(View.GONE);
		ll_yuin_aniu = (LinearLayout) findViewById(R.id.ll_yuin_aniu);
		ll_yuin_aniu.setOnClickListener(this);
		tv_luyin = (TextView) findViewById(R.id.tv_luyin);
		tv_luyin.setOnClickListener(this);
		// pause runs on every touch event, so any playback ends as soon as the record button is
		// touched. Returning true consumes each event, so the view's own touch handling and the
		// click listener set above do not run.
		tv_luyin.setOnTouchListener(new View.OnTouchListener() {
			private float x;
			private float y;

			public boolean onTouch(View v, MotionEvent event) {
				pause();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					startRecording();
					Logger.e("暗下时的X坐标：", x + "");
					Logger.e("暗下时的Y坐标：", y + "");
					break;
				case MotionEvent.ACTION_MOVE:
					float MX = event.getX();
					float MY = event.getY();
					float CX = MX - x;
					float CY = MY - y;
					Logger.e("改变的X坐标：", CX + "");
					Logger.e("改变时的Y坐标：", CY + "");
					// 手指移出按钮范围时停止录音
					if (Math.abs(CX) > 60 || Math.abs(CY) > 40) {
						stop();
						Logger.e("移动时的X坐标：", event.getX() + "");
						Logger.e("移动时的Y坐标：", event.getY() + "");
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					stop();
					Logger.e("absolutePath", absolutePath + "");
					break;
				}
				return true;
			}
		});

		// Sets the initial expected time to now; showTimeDialog later hands this text to
		// StringUtil.toDates to seed the picker.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		tv_luyin.setText("录音");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(str);
		tv_time.setOnClickListener(this);
		initPop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate, so a service type carried in by the passed order replaces
		// the default first entry chosen in initPop. It is applied once, so a type picked from the
		// list afterwards survives a later pause and resume.
		if (myPaotui != null) {
			selcType = myPaotui.serviceType;
			tv_type.setText(selcType.name);
			myPaotui = null;
		}
	}

	private void initPop() {
		View arePop_view = View.inflate(this, R.layout.spinner_list, null);
		// Width is the screen width from CommentUtils.getWidth minus the label's measured width
		// and CommentUtils.dip2px(this, 60). For example, 1080 minus 200 minus 180 gives 700.
		arePop = new PopupWindow(arePop_view, CommentUtils.getWidth(this)
				- tv_type_lbl.getMeasuredWidth() - CommentUtils.dip2px(this, 60), LayoutParams.WRAP_CONTENT);
		arePop.setFocusable(true);
		// A non-null background together with setFocusable(true) lets the popup close on an
		// outside touch or the back key.
		arePop.setBackgroundDrawable(new BitmapDrawable());
		lv_arePop = (ListView) arePop_view.findViewById(R.id.lv_select_list);

		// Final so the item listener can index it; position n maps to id 71 + n, so position 10
		// maps to id 81.
		final List<Type> type = new ArrayList<Type>();

		Type type0 = new Type(71, "快递代管", "FREESERVICETYPE");
		Type type1 = new Type(72, "大堂推车", "FREESERVICETYPE");
		Type type2 = new Type(73, "接送服务", "FREESERVICETYPE");
		Type type3 = new Type(74, "大事协助", "FREESERVICETYPE");
		Type type4 = new Type(75, "花卉布置", "FREESERVICETYPE");
		Type type5 = new Type(76, "借用服务", "FREESERVICETYPE");
		Type type6 = new Type(77, "送水服务", "FREESERVICETYPE");
		Type type7 = new Type(78, "洗衣送取", "FREESERVICETYPE");
		Type type8 = new Type(79, "物品代购", "FREESERVICETYPE");
		Type type9 = new Type(80, "物品移位", "FREESERVICETYPE");
		Type type10 = new Type(81, "其他", "FREESERVICETYPE");

		type.add(type0);
		type.add(type1);
		type.add(type2);
		type.add(type3);
		type.add(type4);
		type.add(type5);
		type.add(type6);
		type.add(type7);
		type.add(type8);
		type.add(type9);
		type.add(type10);

		selcType = type.get(0);
		tv_type.setText(selcType.name);
		PaoTuiPopAdapter adapter = new PaoTuiPopAdapter(this, type);
		lv_arePop.setAdapter(adapter);
		lv_arePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_type.setText(type.get(position).name);
				selcType = type.get(position);
				arePop.dismiss();
			}
		});

	}

	// 初始化标题
	private void initTitle() {

		this.initTitleBarYou("确认免费跑腿服务-文字");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_type:
			// The list drops down under the type text, and the popup is reused on every open.
			arePop.showAsDropDown(tv_type, 0, 0);
			break;
		case R.id.tv_time:
			showTimeDialog(tv_time);
			break;
		case R.id.tv_queding:

			// Validation shows a toast and stops at the first problem; after it passes, a tag
			// other than 1 or 2 still sends nothing.
			if (canUP()) {

				if (tag == 1) {
					// 文字
					upImage("TEXT");

				} else if (tag == 2) {
					// 语音
					upImage("VOICE");
				}
			}

			break;
		case R.id.ll_yuin_aniu:
			if (!isPlay) {
				// absolutePath is empty until a recording of at least one second exists, so in
				// that case only the hint toast appears.
				if (!TextUtils.isEmpty(absolutePath)) {
					pause();
					ad2.start();
					play(absolutePath);
				} else {
					ToastUtil.showToast(this, "长按下方录音进行录音", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.iv_mianfei:
			isMianfei = 1;
			iv_mianfei.setImageResource(R.drawable.yuandian_xuan);
			iv_geiqian.setImageResource(R.drawable.yuandian_weixuan);
			ll_cost.setVisibility(View.GONE);
			break;
		case R.id.iv_geiqian:
			isMianfei = 2;
			iv_geiqian.setImageResource(R.drawable.yuandian_xuan);
			iv_mianfei.setImageResource(R.drawable.yuandian_weixuan);
			ll_cost.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The picker opens on the time currently shown, or on now if that text is blank, and the
	 * chosen value is written back into the view passed in.
	 */
	public void showTimeDialog(final TextView v) {
		long time = System.currentTimeMillis();
		if (!TextUtils.isEmpty(tv_time.getText().toString().trim())) {
			String strr = tv_time.getText().toString();
			time = StringUtil.toDates(strr).getTime();
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, time,
				"期望时间");
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(Dialog dialog, long date) {
				v.setText(StringUtil.getStringDate(date));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * External storage must be mounted. The temp file goes in its root, named with a timestamp
	 * prefix plus a random part and the .amr suffix. The recorder is configured in the order
	 * MediaRecorder's state machine expects: source, then format, then output file, then encoder,
	 * all before prepare.
	 */
	private void startRecording() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(this, "请检查SD卡是否存在", Toast.LENGTH_SHORT);
		} else {
			mediapath = Environment.getExternalStorageDirectory();
			// 创建临时文件
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String path = format.format(new Date());
			try {
				tempMeidFile = File.createTempFile(path, ".amr", mediapath);
				Logger.e("PATHLIMIAN", path);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "请检查SD卡是否存在", Toast.LENGTH_SHORT);
				return;
			}
			Logger.e("PATH", path);
			absolutePath = tempMeidFile.getAbsolutePath();
			mRecorder = new MediaRecorder();

			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 从麦克风源进行录音
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置输出格式
			mRecorder.setOutputFile(absolutePath); // 设置输出路径
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置编码格式
			// Recording halts by itself after 60000 ms, but the UI waits for the finger to lift
			// before stop runs.
			mRecorder.setMaxDuration(60000); // 设置最大时间为60秒
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				// Not started: stop() frees the recorder and, finding the file empty, clears the
				// recording shown.
				e.printStackTrace();
				stop();
				return;
			}
			mRecorder.start();
			// Puts the play area into its recording look, with the speaker icon hidden and the
			// label visible.
			ll_yuin_aniu.setBackgroundResource(R.drawable.paotui_moren_bj);
			iv2.setVisibility(View.GONE);
			tv_yuin_aniu2.setVisibility(View.VISIBLE);
			tv_yuin_aniu2.setText("录音中");
		}
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		// The null check makes repeated calls harmless, for example a stop from a finger move
		// followed by one from the release.
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws if no valid audio was captured, such as after a very
				// quick tap, so the error is logged and release still runs.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
			// With mPlayer null, getDruation builds a fresh player for the new file.
			mPlayer = null;
			// A clip of 2300 ms gives 2 and shows 2''. A clip of 850 ms gives 0 and takes the
			// too-short branch.
			druation = getDruation(absolutePath);
			if (druation > 0) {
				iv2.setVisibility(View.VISIBLE);
				ad2.stop();
				ll_yuin_aniu.setBackgroundResource(R.drawable.paotui_orange_bg);
				tv_yuin_aniu2.setText(druation + "''");
				tv_yuin_aniu2.setVisibility(View.VISIBLE);
				tv_luyin.setText("重录");
			} else {
				iv2.setVisibility(View.VISIBLE);
				ad2.stop();
				tv_yuin_aniu2.setVisibility(View.GONE);
				tv_yuin_aniu2.setText("");
				// Clearing the path blocks playback, and druation of 0 blocks voice submission in
				// canUP.
				absolutePath = "";
				ToastUtil.showToast(this, "录音时间太短", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void pause() {
		// Releases rather than pauses, so playback cannot be resumed.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Prepares synchronously on the calling thread and starts playing; on completion the player is
	 * released and the speaker animation stops. Errors are only logged.
	 */
	public void play(String path) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			mPlayer.setDataSource(path);
			mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mPlayer.prepare();
			int duration = mPlayer.getDuration();
			Logger.e("时间长：", duration + "");
			mPlayer.start();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayer.release();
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
		}

	}

	/**
	 * Uses the player only to read the clip length in milliseconds, then releases it. The result
	 * is truncated to whole seconds, so 1999 ms gives 1, and any exception leaves it at 0.
	 */
	private int getDruation(String path) {
		int duration = 0;
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			mPlayer.setDataSource(path);
			mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mPlayer.prepare();
			duration = mPlayer.getDuration();
			mPlayer.release();
			ad2.stop();
			Logger.e("播放的路径：", path);
			Logger.e("播放的时长：", duration + "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int time = duration / 1000;
		return time;
	}

	private boolean canUP() {
		String wenben = et_wenben.getText().toString().trim();
		String time = tv_time.getText().toString().trim();
		// The order of checks sets which toast appears first: recording, then type, then text
		// content, then time.
		if (tag == 2 && druation <= 0) {
			ToastUtil.showToast(this, "请录音", Toast.LENGTH_SHORT);
			return false;
		} else if (selcType == null) {
			ToastUtil.showToast(this, "请选择类型", Toast.LENGTH_SHORT);
			return false;
		} else if (tag == 1 && TextUtils.isEmpty(wenben)) {
			ToastUtil.showToast(this, "请选择服务内容", Toast.LENGTH_SHORT);
			return false;
		} else if (TextUtils.isEmpty(time)) {
			ToastUtil.showToast(this, "请选择时间", Toast.LENGTH_SHORT);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The upload runs on a worker thread because HttpPostUtil.send blocks. The outcome goes back
	 * as message 5000 for success or 6000 for failure, and the progress dialog stays up until
	 * mHandler handles one of them.
	 */
	private void upImage(final String type) {

		DialogUtils.showProgressDialog("正在修改", this);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPostUtil u = new HttpPostUtil(
							"http://api.example/globle/api/workOrder/create");
					// The single recorded file is sent under the field name "file", and voiceTime
					// is added only when the type is VOICE.
					File[] files = new File[1];
					if (tempMeidFile != null) {
						files[0] = tempMeidFile;

						u.addFileParameter("file", files);
						if (type.equals("VOICE")) {
							Logger.e("录音时长：", druation + "");
							u.addTextParameter("voiceTime", druation + "");
						}

					}
					u.addTextParameter("userId", CommentUtils.getUser().id);
					u.addTextParameter("contentType", type);
					if (tag == 1) {
						u.addTextParameter("content",
								et_wenben.getText().toString().trim());
					} else {
						// In voice mode the content field is still sent, as an empty string.
						u.addTextParameter("content", "");
					}

					u.addTextParameter("expectDate", tv_time.getText()
							.toString().trim());

					// In paid mode, blank text or a lone "￥" becomes "0.00", and otherwise the
					// text after the first "￥" is sent. For example, "￥12.5" sends "12.5" and "8"
					// sends "8".
					if (isMianfei == 1) {
						u.addTextParameter("cost", "0.00");
					} else if (isMianfei == 2) {
						String cost = et_cost.getText().toString().trim();
						if (TextUtils.isEmpty(cost)) {
							cost = "0.00";
						}
						if (cost.equals("￥")) {
							cost = "0.00";
						} else if (cost.contains("￥")) {
							cost = cost.substring(cost.indexOf("￥") + 1,
									cost.length());
						}
						u.addTextParameter("cost", cost);
					}

					u.addTextParameter("serviceTypeId", selcType.id + "");

					// The response bytes are decoded with the platform default charset and parsed
					// as JSON; a status of "0" means success, and any other status sends the
					// server's msg with code 6000.
					byte[] b = u.send();
					String result = new String(b);
					JSONObject jsonR = new JSONObject(result);
					Gson gson = new Gson();
					Logger.e("jsonR", jsonR.toString());
					if (jsonR.getString("status").equals("0")) {
						mHandler.sendEmptyMessage(5000);
					} else {
						Message message = new Message();
						message.obj = jsonR.getString("msg");
						message.what = 6000;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(6000);
				}
			};
		}.start();

	}

	/**
	 * Created during activity construction on the main thread, so messages from the upload thread
	 * are handled there and the handler can touch views.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6000:
				DialogUtils.cancleProgressDialog();
				// msg.obj is the server's msg text, or null when the request threw.
				ErrorUtils.showErrorMsg(KeyboardPaotuiAcitivity.this,
						(String) msg.obj);
				break;
			case 5000:

				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(KeyboardPaotuiAcitivity.this, "发布成功", Toast.LENGTH_SHORT);
				// Finishing after the confirmation screen opens keeps the back key from returning
				// to this filled-in form.
				Intent cIntent = new Intent(KeyboardPaotuiAcitivity.this,
						ConfirmPaoTuiActivity.class);
				startActivity(cIntent);
				finish();
				break;
			}
		}
	};

}
