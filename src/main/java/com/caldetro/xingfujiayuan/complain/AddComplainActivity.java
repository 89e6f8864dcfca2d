/*
 * Screen for posting a praise, complaint or suggestion with optional photos. The category comes
 * from a SpinnerPopupWindow built over a fixed code-to-label map. Photos come from the camera or
 * the gallery and are kept in imageList, which ImageGridAdapter renders; a long press puts the
 * grid into delete mode. Submitting validates the input, shows a progress dialog and starts a
 * worker thread that compresses each photo and posts a multipart form. The thread reports back
 * through handler with message 0 for success or 1 for failure, and the handler closes the dialog
 * on the main thread.
 */
package com.caldetro.xingfujiayuan.complain;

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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpPostUtil;
import com.caldetro.xingfujiayuan.repair.ImageGridAdapter;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.caldetro.xingfujiayuan.view.SpinnerPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddComplainActivity extends BaseActivity{
	
	private GridView gv_images;
	private TextView tv_publish,tv_type,tv_type_lbl,tv_image_lbl;
	private RadioGroup rg_type;
	private ImageView iv_check;
	private EditText et_content;
	private Button btn_submit;
	
	private SpinnerPopupWindow typeWindow;
	/**
	 * Keys are category codes and values are the labels shown; the map is handed to typeWindow,
	 * and tv_type's tag is later sent as serviceId.
	 */
	private Map<String, String> map=new HashMap<>();
	private ImageGridAdapter imageAdapter;
	private Dialog alertDialog;
	private List<Image> imageList = new ArrayList<>();//图片列表
	/**
	 * Set just before the camera starts and read in onActivityResult, because the capture intent
	 * writes to this file instead of returning data. It is saved in onSaveInstanceState so it
	 * survives recreation.
	 */
	private String take_camera_path;//拍照路径
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private final int take_camera=1;
	private final int take_photo=2;
	/**
	 * Delete mode flag; while it is false, tapping an image does nothing.
	 */
	private boolean isDelete=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path so a capture result that arrives after recreation can
		// still find its file.
		if(savedInstanceState!=null){
			take_camera_path=savedInstanceState.getString("take_camera_path");
		}
		setContentView(R.layout.add_complain_ac);
		initView();
	}

	private void initView() {
		initTitleBarYou("投诉表扬");
		et_content=(EditText)findViewById(R.id.et_content);
		
		tv_publish=(TextView)findViewById(R.id.tv_publish);
		tv_publish.setOnClickListener(this);
		
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		
		rg_type=(RadioGroup)findViewById(R.id.rg_type);
		
		tv_type_lbl=(TextView)findViewById(R.id.tv_type_lbl);
		// Measuring with unspecified specs gives the label a measured width before layout, which
		// the width calculations below subtract.
		tv_type_lbl.measure(0, 0);
		
		tv_image_lbl=(TextView)findViewById(R.id.tv_image_lbl);
		tv_image_lbl.measure(0, 0);
		
		map.put("21", "保洁绿化");
		map.put("22", "设施设备");
		map.put("23", "社区安全");
		map.put("24", "物业人员");
		// Popup width is the screen width minus the label width and dip2px(this, 40). For example,
		// 1080 - 200 - 120 = 760 if dip2px returns 120.
		int width=CommentUtils.getWidth(this)-tv_type_lbl.getMeasuredWidth()-CommentUtils.dip2px(this, 40);
		typeWindow=new SpinnerPopupWindow(getApplicationContext(), tv_type, map,width);
		typeWindow.setInit();
		
		gv_images=(GridView)findViewById(R.id.gv_images);
		gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		
		// 适配器
		imageAdapter = new ImageGridAdapter(
				this.getApplicationContext(), imageList, (CommentUtils.getWidth(this)-tv_image_lbl.getMeasuredWidth()-CommentUtils.dip2px(this, 40))/3);
		gv_images.setAdapter(imageAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position equal to the list size is the cell after the last image. Tapping it
				// leaves delete mode if that mode is on, otherwise it opens the picker dialog.
				if(position==imageList.size()){
					if(isDelete){
						isDelete=false;
						showDelete(isDelete);
					}else{
						showAlertDialog();
					}
				}else{
					// An image is removed only when it is flagged for deletion, which happens only
					// in delete mode.
					if(imageList.get(position).isDelete){
						imageList.get(position).setDelete(!imageList.get(position).isDelete);
						imageList.remove(position);
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		gv_images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on any image flags every image for deletion.
				if(position!=imageList.size()){
					isDelete=true;
					showDelete(isDelete);
				}
				
				if(imageList.size()==5){
					imageAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		
		iv_check=(ImageView)findViewById(R.id.iv_check);
		// The tag holds "0" or "1" and is sent unchanged as isPub; it starts at "0".
		iv_check.setTag("0");
		iv_check.setOnClickListener(this);
		
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}
	
	/**
	 * 显示删除按钮
	 */
	private void showDelete(boolean isDelete){
		// Nothing is flagged or refreshed when the list is empty.
		if(imageList!=null&&imageList.size()>0){
			for(int i=0;i<imageList.size();i++){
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
			check();
			break;
		// Tapping the label toggles the same flag as the icon.
		case R.id.tv_publish:
			check();
			break;
		case R.id.btn_submit:
			// The progress dialog appears only after validation passes; the handler closes it.
			if(validateInput()){
				DialogUtils.showProgressDialog("正在发布", this);
				AddComplain();
			}
			break;
		}
	}
	
	/**
	 * 匿名发布
	 */
	public void check(){
		
		// Tag "1" shows the weixuan image and tag "0" shows the xuan image.
		if(iv_check.getTag().equals("1")){
			iv_check.setTag("0");
			iv_check.setImageResource(R.drawable.xuan);
		}else{
			iv_check.setTag("1");
			iv_check.setImageResource(R.drawable.weixuan);
		}
	}
	
	/**
	 * 显示图片选择对话框
	 * */
	public void showAlertDialog() {
		// The dialog is shown first, then its window is resized to three quarters of the display
		// width (1080 gives 810) and its content replaced with the item_photo layout.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		alertDialog.getWindow().setLayout(display.getWidth() * 3 / 4,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setContentView(R.layout.item_photo);
		TextView tv_photo_camera = (TextView) alertDialog.getWindow()
				.findViewById(R.id.tv_photo_camera);
		tv_photo_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Photos go to a td folder on external storage, created if absent, and each file
				// is named after the current time in milliseconds.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/td/");

				if (!file.exists()) {
					file.mkdir();
				}
				File imgFile = new File(file, String
						.valueOf(System.currentTimeMillis()) + ".JPEG");
				// The path is stored before launching, since the camera result carries no
				// location.
				take_camera_path = imgFile.getPath();
				Uri imageUri = Uri.fromFile(imgFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, take_camera);
				alertDialog.dismiss();
			}
		});

		TextView tv_photo_album = (TextView) alertDialog.getWindow()
				.findViewById(R.id.tv_photo_album);
		tv_photo_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 相册Intent
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, take_photo);
				alertDialog.dismiss();
			}
		});
	}
	

	/**
	 * For media-provider document URIs, the document id has the form "image:42"; the part after
	 * the colon ("42") is matched against _ID in MediaStore external images to read the DATA path.
	 * If no row matches, the result is "". Any other URI goes through getPicPath.
	 */
	@SuppressLint("NewApi")
	public String doPhoto(Uri photoUri) {
		// 获得图片的uri
		String picPath = "";
		// 根据uri获得图片
		if (DocumentsContract.isDocumentUri(this, photoUri)
				&& "com.android.providers.media.documents".equals(photoUri.getAuthority())) {
			String wholeID = DocumentsContract.getDocumentId(photoUri);

			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = this.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
					sel, new String[] { id }, null);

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
	 * 获取图片地址
	 */
	private String getPicPath(Uri photoUri) {
		// The URI is queried directly for its DATA column, and the first row is read.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(photoUri, projection, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String picPath = cursor.getString(column_index);
		cursor.close();
		return picPath;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("take_camera_path", take_camera_path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case take_camera: // 拍照
			// Only RESULT_OK adds the captured file; a cancelled capture adds nothing.
			if (resultCode == Activity.RESULT_OK) {

				Image image = new Image(take_camera_path,false);
				imageList.add(image);

				imageAdapter.notifyDataSetChanged();
			}
			break;
		case take_photo: // 相册
			if (data != null && resultCode == Activity.RESULT_OK) {
				// From KitKat on, the gallery may return document URIs, which need doPhoto; older
				// versions query the URI directly.
				boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
				if (isKitKat) {
					Image image = new Image(doPhoto(data.getData()),false);
					imageList.add(image);

					imageAdapter.notifyDataSetChanged();
				} else {
					Image image = new Image(getPicPath(data.getData()),false);
					imageList.add(image);
					imageAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		
	}
	
	/**
	 * 验证输入内容
	 */
	private boolean validateInput(){
		// Returns true only when a category label is set and the trimmed content is non-empty. The
		// first failing check shows its toast.
		boolean confirm=false;
		if(TextUtils.isEmpty(tv_type.getText().toString().trim())){
			ToastUtil.showToast(getApplicationContext(),"请选择类型", Toast.LENGTH_LONG);
		}else if(TextUtils.isEmpty(et_content.getText().toString().trim())){
			ToastUtil.showToast(getApplicationContext(),"请输入内容描述", Toast.LENGTH_LONG);
		}else{
			confirm=true;
		}
		return confirm;
	}
	
	private void AddComplain(){
		// Network work runs off the main thread, and results return through handler.
		new Thread(){
			@Override
			public void run() {
				try {
					HttpPostUtil post=new HttpPostUtil("http://app2.community.example/globle/api/event/create");
					// Each photo is decoded, written to a new compressed file under /td/ and its
					// bitmap recycled. All files go in one "files" parameter; none is sent when
					// the list is empty.
					if(imageList!=null&&imageList.size()>0){
						File[]files=new File[imageList.size()];
						for(int i=0;i<imageList.size();i++){
							Bitmap bitmap=ImageUtils.getimage(imageList.get(i).path);
							String path = "/td/"+ String.valueOf(System.currentTimeMillis()) + ".JPEG";
							files[i]=ImageUtils.getCompBitmapPath(path, bitmap);
							bitmap.recycle();
						}
						post.addFileParameter("files", files);
					}
					post.addTextParameter("userId", CommentUtils.getUser().id);
					post.addTextParameter("serviceId", tv_type.getTag().toString());
					post.addTextParameter("type", getType());
					post.addTextParameter("content", et_content.getText().toString());
					post.addTextParameter("isPub", iv_check.getTag().toString());
					
					byte[] b=post.send();
					String result=new String(b);
					JSONObject json=new JSONObject(result);
					String status=json.getString("status");
					// Status "0" means success; any other status, or any exception while building,
					// sending or parsing, posts message 1.
					if(status.equals("0")){
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	
	private String getType(){
		int checkId=rg_type.getCheckedRadioButtonId();
		// Praise is the default when no listed radio button is checked.
		String type=Constant.TYPE_PRAISE; 
		switch (checkId) {
		case R.id.rb_by:
			type=Constant.TYPE_PRAISE;
			break;
			
		case R.id.rb_ts:
			type=Constant.TYPE_COMPLAIN;
			break;
			
		case R.id.rb_jy:
			type=Constant.TYPE_SUGGEST;
			break;
		}
		return type;
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread. Message 0 closes the dialog, shows a toast and finishes. Message 1 closes the dialog
	 * and shows a toast but keeps the input for another try.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://发布成功
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
				finish();
				break;
				
			case 1:
				DialogUtils.cancleProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT);
				break;
			}
			super.handleMessage(msg);
		};
	};
}
