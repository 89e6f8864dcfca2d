/*
 * Collects and submits a repair request: the user's address, a repair type picked from six fixed
 * options in a popup, an expected time no earlier than now, free text, an agreement toggle, and
 * photos from the camera or gallery. The photos live in imageList, which the ImageGridAdapter
 * shares and shows with one extra "add" cell after them. A long press puts every photo into delete
 * mode, and a tap then removes the tapped one. Submitting runs validateInput first, then shows a
 * progress dialog and starts AddRepair on a background thread. That thread posts the form and
 * reports back to handler with message 0 (success, which finishes the activity) or 1 (failure).
 */
package com.caldetro.xingfujiayuan.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.http.HttpPostUtil;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.caldetro.xingfujiayuan.utils.StringUtil;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.DateTimePickerDialog;
import com.caldetro.xingfujiayuan.view.SpinnerPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddRepariActivity extends BaseActivity {

	/**
	 * A TreeMap keeps the keys in sorted order, so the single-digit keys "1" to "6" reach
	 * SpinnerPopupWindow in that order.
	 */
	private Map<String, String> map = new TreeMap<String, String>();
	private TextView tv_address;
	private EditText et_content;
	private TextView tv_pay_rule;
	private TextView tv_type;
	private TextView tv_type_lbl;
	private TextView tv_image_lbl;
	private TextView tv_time;
	private ImageView iv_check;
	private Button btn_submit;
	private GridView gv_images;
	private SpinnerPopupWindow typeWindow;
	private Dialog alertDialog;
	private List<Image> imageList = new ArrayList<Image>();
	private ImageGridAdapter imageAdapter;
	/**
	 * Set just before the camera is launched and read when the camera result arrives, because the
	 * camera writes to this file rather than returning it; it is also saved in
	 * onSaveInstanceState.
	 */
	private String take_camera_path;
	private final int take_camera = 1;
	private final int take_photo = 2;
	/**
	 * True while the grid is in delete mode, between a long press on a photo and a tap on the add
	 * cell.
	 */
	private boolean isDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the path before initView keeps a pending camera result usable after the
		// activity is recreated.
		if (savedInstanceState != null)
			take_camera_path = savedInstanceState.getString("take_camera_path");
		setContentView(R.layout.add_repair_ac);
		initView();
	}

	private void initView() {

		map.put("1", "水");
		map.put("2", "电");
		map.put("3", "弱电");
		map.put("4", "疏通");
		map.put("5", "门窗");
		map.put("6", "其他");
		initTitleBarYou("发布报修");
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(CommentUtils.getUser().owner.address);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_pay_rule = (TextView) findViewById(R.id.tv_pay_rule);
		tv_pay_rule.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_type_lbl = (TextView) findViewById(R.id.tv_type_lbl);
		// measure(0, 0) uses UNSPECIFIED specs, so the label gets its natural width now, before
		// layout, and getMeasuredWidth is valid below.
		tv_type_lbl.measure(0, 0);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_type_lbl = (TextView) findViewById(R.id.tv_type_lbl);
		tv_type_lbl.measure(0, 0);
		tv_image_lbl = (TextView) findViewById(R.id.tv_image_lbl);
		tv_image_lbl.measure(0, 0);
		gv_images = (GridView) findViewById(R.id.gv_images);
		// 设置gridviewselector拖动时背景色
		gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Column width is (screen width - label width - 40dp) / 3, giving three columns; for
		// example a 1080px screen with a 200px label and 40dp = 120px gives (1080 - 200 - 120) / 3
		// = 253px.
		imageAdapter = new ImageGridAdapter(getApplicationContext(), imageList,
				(CommentUtils.getWidth(this) - tv_image_lbl.getMeasuredWidth() - CommentUtils.dip2px(this, 40)) / 3);
		gv_images.setAdapter(imageAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter reports imageList.size() + 1 items, so this position is the trailing
				// add cell. In delete mode it leaves delete mode; otherwise it opens the
				// camera/album chooser.
				if (position == imageList.size()) {
					if (isDelete) {
						isDelete = false;
						showDelete(isDelete);
					} else
						showAlertDialog();
				} else {
					// A tap on a photo removes it only while it is marked; outside delete mode,
					// taps on photos do nothing.
					if (imageList.get(position).isDelete) {
						imageList.get(position).setDelete(!imageList.get(position).isDelete);
						imageList.remove(position);
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		gv_images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on any photo, but not on the add cell, marks every photo for
				// deletion at once.
				if (position != imageList.size()) {
					isDelete = true;
					showDelete(isDelete);
				}
				if (imageList.size() == 5)
					imageAdapter.notifyDataSetChanged();
				return true;
			}
		});
		// 计算报修类型下拉框宽度
		int width = CommentUtils.getWidth(this) - tv_type_lbl.getMeasuredWidth() - CommentUtils.dip2px(this, 40);
		// The popup uses the same width formula as the grid, taken from the type label's measured
		// width.
		typeWindow = new SpinnerPopupWindow(getApplicationContext(), tv_type, map, width);
		typeWindow.setInit();

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		// 注意此属性也需在发布时处理
		iv_check.setTag("uncheck");
		iv_check.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Sets the same flag on every image and redraws; with an empty list nothing is redrawn.
	 */
	private void showDelete(boolean isDelete) {
		if (imageList != null && imageList.size() > 0) {
			for (int i = 0; i < imageList.size(); i++) {
				imageList.get(i).setDelete(isDelete);
			}
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_type:
			typeWindow.show();
			break;

		case R.id.iv_check:
			// The tag switches between "uncheck" and "check"; validateInput accepts any non-null
			// tag other than "uncheck".
			if (iv_check.getTag().equals("uncheck")) {
				iv_check.setTag("check");
				iv_check.setImageResource(R.drawable.xuan);
			} else {
				iv_check.setTag("uncheck");
				iv_check.setImageResource(R.drawable.weixuan);
			}
			break;
		case R.id.tv_time:
			showTimeDialog(tv_time);
			break;
		case R.id.btn_submit:
			if (validateInput()) {
				DialogUtils.showProgressDialog("正在发布", this);
				AddRepair();
			}
			break;
		case R.id.tv_pay_rule:
			Intent intent = new Intent(this, MianZeActivity.class);
			intent.putExtra("name", "小区报修收费标准");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void showTimeDialog(final TextView v) {

		// The picker opens at the time already shown in the field if there is one, otherwise at
		// now.
		long time = System.currentTimeMillis();
		if (!TextUtils.isEmpty(tv_time.getText().toString()))
			time = StringUtil.toDates(tv_time.getText().toString()).getTime();
		final DateTimePickerDialog dialog = new DateTimePickerDialog(this, time, "期待时间");
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

			public void OnDateTimeSet(Dialog dialog, long date) {
				long currTime = System.currentTimeMillis();
				// An earlier time shows a toast and keeps the dialog open; only a time at or after
				// now is written to the field and closes the dialog.
				if (date < currTime)
					ToastUtil.showToast(getApplicationContext(), "期待时间应晚于当前时间", Toast.LENGTH_SHORT);
				else {
					v.setText(StringUtil.getStringDate(Long.valueOf(date)));
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	public void showAlertDialog() {
		alertDialog = new AlertDialog.Builder(AddRepariActivity.this).create();
		alertDialog.show();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The size and content are applied after show(), once the dialog's window exists; the
		// width is three quarters of the display width.
		alertDialog.getWindow().setLayout(display.getWidth() * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setContentView(R.layout.item_photo);
		TextView tv_photo_camera = (TextView) alertDialog.getWindow().findViewById(R.id.tv_photo_camera);
		tv_photo_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each shot gets a new file named by the current milliseconds under the td folder
				// on external storage.
				File file = new File(Environment.getExternalStorageDirectory() + "/td/");
				if (!file.exists())
					file.mkdir();
				File imgFile = new File(file, String.valueOf(System.currentTimeMillis()) + ".JPEG");
				take_camera_path = imgFile.getPath();
				Uri imageUri = Uri.fromFile(imgFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, take_camera);
				alertDialog.dismiss();
			}
		});
		TextView tv_photo_album = (TextView) alertDialog.getWindow().findViewById(R.id.tv_photo_album);
		tv_photo_album.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ACTION_GET_CONTENT returns a content Uri, which onActivityResult turns into a
				// file path.
				Intent intentFromGallery = new Intent();

				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, take_photo);
				alertDialog.dismiss();
			}
		});
	}

	@SuppressLint("NewApi")
	public String doPhoto(Uri photoUri) {
		String picPath = "";
		// For a media-provider document Uri, the document id has the form "type:number". The part
		// after the colon is looked up as a MediaStore _ID to read the DATA column. Any other Uri
		// goes to getPicPath. The result stays "" when no row matches.
		if (DocumentsContract.isDocumentUri(this, photoUri)
				&& "com.android.providers.media.documents".equals(photoUri.getAuthority())) {

			String wholeID = DocumentsContract.getDocumentId(photoUri);
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				picPath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			picPath = getPicPath(photoUri);
		}
		return picPath;
	}

	/**
	 * Queries the returned Uri itself for the DATA column and reads its first row.
	 */
	private String getPicPath(Uri photoUri) {
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String picPath = cursor.getString(column_index);
		cursor.close();
		return picPath;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; the path comes back with the recreated one.
		outState.putString("take_camera_path", take_camera_path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Only RESULT_OK adds the photo; the path comes from take_camera_path because the camera
		// wrote to the file chosen before launch.
		case take_camera:
			if (resultCode == Activity.RESULT_OK) {
				Image image = new Image(take_camera_path, false);
				imageList.add(image);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		case take_photo:
			if (data != null && resultCode == Activity.RESULT_OK) {
				// From KitKat on, the picker can return document Uris, which need doPhoto; older
				// versions query the Uri directly.
				boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
				Image image;
				if (isKitKat) {
					image = new Image(doPhoto(data.getData()), false);
					imageList.add(image);
					imageAdapter.notifyDataSetChanged();
				} else {
					image = new Image(getPicPath(data.getData()), false);
					imageList.add(image);
					imageAdapter.notifyDataSetChanged();
				}
			}
			break;
		}

	}

	/**
	 * Checks type, time, content and agreement in that order and toasts on the first one that
	 * fails. It returns true only when all four pass.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "请选择报修类型", Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "请选择期待修理时间", Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			ToastUtil.showToast(getApplicationContext(), "请输入报修内容", Toast.LENGTH_LONG);
		} else if (iv_check.getTag() != null && !iv_check.getTag().equals("uncheck")) {
			return true;
		} else {
			ToastUtil.showToast(getApplicationContext(), "请同意收费标准", Toast.LENGTH_LONG);
		}
		return false;
	}

	/**
	 * Created with the default constructor while the activity is built, so messages from the
	 * upload thread are handled on that thread. Both cases close the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "发布报修成功", Toast.LENGTH_SHORT);
				finish();
				break;
			case 1:
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "发布报修失败", Toast.LENGTH_SHORT);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The upload runs on a new thread so the network call stays off the UI thread; the form values
	 * are read from the views inside this thread.
	 */
	private void AddRepair() {
		new Thread() {
			public void run() {
				try {
					String url = "http://app.example/globle/api/repairs/create";
					HttpPostUtil post = new HttpPostUtil(url);
					if (imageList != null && imageList.size() > 0) {
						// Each photo is decoded, written as a compressed copy to a new
						// millisecond-named file, and sent as the multipart "files" parameter.
						File[] files = new File[imageList.size()];
						for (int i = 0; i < imageList.size(); i++) {
							Bitmap bitmap = ImageUtils.getimage(imageList.get(i).path);
							String path = "/td/" + String.valueOf(System.currentTimeMillis()) + ".JPEG";
							files[i] = ImageUtils.getCompBitmapPath(path, bitmap);
							// The bitmap is recycled once its compressed copy is on disk, freeing
							// its pixel memory before the next photo is decoded.
							bitmap.recycle();
						}
						post.addFileParameter("files", files);
					}
					// The repair type is sent as the tag stored on tv_type, not as its visible
					// text.
					post.addTextParameter("dictionaryId", tv_type.getTag().toString());
					post.addTextParameter("content", et_content.getText().toString());
					post.addTextParameter("userId", CommentUtils.getUser().id);
					post.addTextParameter("expectDate", tv_time.getText().toString());
					byte[] b = post.send();
					String result = new String(b);
					Log.e("addRepari", result);
					JSONObject obj = new JSONObject(result);
					// Only a status of "0" counts as success. Any other status, and any exception
					// in building, sending or parsing, sends message 1.
					if (obj.getString("status").equals("0"))
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

		}.start();
	}

}
