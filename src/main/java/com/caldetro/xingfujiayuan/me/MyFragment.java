/*
 * Shows the signed-in user's profile tab: nickname, score, sex and a rounded avatar, plus rows
 * that open other screens or send the user to LoginActivity when CommentUtils.getUser() is null.
 * onCreateView inflates the layout once and reuses it, and onResume refreshes the labels and asks
 * the server whether unread messages exist. Changing the avatar is a chain of activity results:
 * camera (request 1) or gallery (request 2) leads to a crop (request 3), whose bitmap is shown and
 * then uploaded on a background thread. That thread reports back through mHandler with what 5000
 * on success or 6000 on failure, and the handler redraws the avatar and closes the progress
 * dialog.
 */
package com.caldetro.xingfujiayuan.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.bean.Image;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpPostUtil;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.DigUtils;
import com.caldetro.xingfujiayuan.utils.ErrorUtils;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "SimpleDateFormat" })
public class MyFragment extends Fragment implements View.OnClickListener {
    private View view;
	private PopupWindow pop;
	private View pop_view;
	private Button bt_home_tishi;
	private TextView tv_nick;
	private TextView tv_my_score;
	private TextView tv_mysex;
	private ImageView iv_person_icon;//头像
	// Set by dopiccarem to the file the camera is told to write into; the request 1 branch of
	// onActivityResult crops this file when it is non-null.
	private Uri fromFile;
	// Local path of the JPEG written by the upload thread. It is assigned on that background
	// thread, and it is logged before being assigned, so that log shows the previous path or null.
	private String picUrl;
	// Bound to the looper of the thread that creates the fragment. The upload thread posts here so
	// that view updates and dialog dismissal happen on that thread, not on the worker.
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent only after the server accepted the avatar and the cached user's head was
			// replaced, so the image loaded here comes from the server's head.path, not from the
			// local crop.
			case 5000:
				 if(CommentUtils.getUser().head!=null){
                	  Logger.e("PATH", CommentUtils.getUser().head.path);
                	  ImageLoader.getInstance().displayImage(CommentUtils.getUser().head.path,
                        		iv_person_icon,  ImageUtils.getSpecialOptions(), new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									
									iv_person_icon.setImageResource(R.drawable.person_icon);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									// The downloaded bitmap is rounded before display, which
									// matches the rounded crop that setPicToView shows.
									if (loadedImage != null) {
										ImageView imageView = (ImageView) view;
							            Bitmap roundBitmap = ImageUtils.toRoundBitmap(loadedImage);
                                        imageView.setImageBitmap(roundBitmap);
							        }
									
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
                  }else{
                	  iv_person_icon.setImageResource(R.drawable.person_icon);
                  }
				 ToastUtil.showToast(getActivity(), "修改成功", Toast.LENGTH_SHORT);
				 DialogUtils.cancleProgressDialog();
				break;
		    // msg.obj holds the server's msg text when the reply had a non-zero status; when sent
		    // from the catch block the message is empty, so obj is null.
		    case 6000:
		    	DialogUtils.cancleProgressDialog();
		    	ErrorUtils.showErrorMsg(getActivity(), (String) msg.obj);
		    	break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// One inflated view is kept for the fragment's life. A cached view is first detached from
		// its old parent, because a View can have only one parent, and initTitle/initView run only
		// on first inflation, so listeners and the popup are not rebuilt.
		if(view!=null){
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent!=null){
				parent.removeView(view);
			}
		}else{
			if (view == null) {
				view = inflater.inflate(R.layout.my_view, container, false);
			}
			initTitle();
			initView();
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab, so the labels and the unread badge reflect changes made
		// in other screens; with no user both are skipped and the old text stays.
		if(CommentUtils.getUser()!=null){
			setData();
			getNewMess();
	    }
	}

	// Registers this fragment as the click handler for every menu row and builds the avatar popup
	// once; onClick then dispatches on the view id.
	private void initView() {
		RelativeLayout rl_gerenxinxi=findId(R.id.rl_gerenxinxi);
		rl_gerenxinxi.setOnClickListener(this);
		RelativeLayout rl_address=findId(R.id.rl_address);
		rl_address.setOnClickListener(this);
		RelativeLayout rl_changepasswor=findId(R.id.rl_changepasswor);
		rl_changepasswor.setOnClickListener(this);
		RelativeLayout rl_gexingqianming=findId(R.id.rl_gexingqianming);
		rl_gexingqianming.setOnClickListener(this);
		RelativeLayout rl_touxiangxiugai=findId(R.id.rl_touxiangxiugai);
		rl_touxiangxiugai.setOnClickListener(this);
		RelativeLayout rl_my_jilu=findId(R.id.rl_my_jilu);
		rl_my_jilu.setOnClickListener(this);
		RelativeLayout rl_my_messge=findId(R.id.rl_my_messge);
		rl_my_messge.setOnClickListener(this);
		
		 iv_person_icon=findId(R.id.iv_person_icon);
		pop_view = View.inflate(getActivity(), R.layout.pop_touxiangxiugai,null);
		pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		// Tapping the popup's backdrop view dismisses it, as does tv_quxiao; both are handled in
		// onClick.
		View view_touxiang_pop=pop_view.findViewById(R.id.view_touxiang_pop);
		view_touxiang_pop.setOnClickListener(this);
		TextView tv_camera=(TextView) pop_view.findViewById(R.id.tv_camera);
		TextView tv_gallery=(TextView) pop_view.findViewById(R.id.tv_gallery);
		TextView tv_quxiao=(TextView) pop_view.findViewById(R.id.tv_quxiao);
		tv_camera.setOnClickListener(this);
		tv_gallery.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		
		ImageView iv_renzheng=findId(R.id.iv_renzheng);
		iv_renzheng.setOnClickListener(this);
		
		tv_nick=findId(R.id.tv_nick);
		tv_my_score=findId(R.id.tv_my_score);
		tv_mysex=findId(R.id.tv_mysex);
		bt_home_tishi=findId(R.id.bt_home_tishi);
		
		
		
		iv_person_icon.setOnClickListener(this);
		
	}
		
	private void initTitle() {
		TextView tv_center = findId(R.id.tv_center);
		tv_center.setText("我的");
		tv_center.setVisibility(View.VISIBLE);
		ImageView ibt_top_back = findId(R.id.ibt_top_back);
		ibt_top_back.setVisibility(View.INVISIBLE);
		
		TextView tv_right=findId(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("");
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
		// the drawable's minimum size.
		Drawable drawable= getResources().getDrawable(R.drawable.shezhi);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		tv_right.setCompoundDrawables(drawable, null, null, null);
		tv_right.setOnClickListener(this);
		
	}
	
	
	
	// The unchecked generic cast lets callers assign the result to any view type. It searches the
	// inflated root, so it works only after onCreateView has set view, and a wrong target type
	// fails with ClassCastException at the assignment.
	public <T> T findId(int viewId) {
		return (T) view.findViewById(viewId);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// Each row checks the cached user first and opens LoginActivity when no one is signed in.
		case R.id.rl_gerenxinxi:
			if (CommentUtils.getUser()!=null) {
			intent.setClass(getActivity(),MyCenterActivity.class);
			startActivity(intent);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_address:
			if (CommentUtils.getUser()!=null) {
			intent.setClass(getActivity(),MyAddressListActivity.class);
			startActivity(intent);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_changepasswor:
			if (CommentUtils.getUser()!=null) {
			intent.setClass(getActivity(),ChangePassWordActivity.class);
			startActivity(intent);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_gexingqianming:
			if (CommentUtils.getUser()!=null) {
				// A user without owner.id gets a dialog built from the authe_show and authe_go
				// strings instead of the screen; the record row below uses the same rule.
				if (CommentUtils.getUser().owner.id != null) {
			intent.setClass(getActivity(),GXQMActivity.class);
			startActivity(intent);
				}else {
					DigUtils.DialogToast(getActivity(), getResources().getString(
							R.string.authe_show), getResources().getString(
							R.string.authe_go), "取消", 1, null, 0, 0);
				}
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_touxiangxiugai:
			if (CommentUtils.getUser()!=null) {
			showPop();
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_my_jilu:
			if (CommentUtils.getUser()!=null) {
				if (CommentUtils.getUser().owner.id != null) {
			intent.setClass(getActivity(),MyRecordActivity.class);
			startActivity(intent);
				}else {
					DigUtils.DialogToast(getActivity(), getResources().getString(
							R.string.authe_show), getResources().getString(
							R.string.authe_go), "取消", 1, null, 0, 0);
				}
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.rl_my_messge:
			if (CommentUtils.getUser()!=null) {
			intent.setClass(getActivity(),MyMessgeActivty.class);
			startActivity(intent);
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.view_touxiang_pop:
			pop.dismiss();
			break;
		case R.id.tv_quxiao:
			pop.dismiss();
			break;
		case R.id.tv_camera:
			dopiccarem();
			pop.dismiss();
			break;
		case R.id.tv_gallery:
			doPickPhotoFromGallery();
			pop.dismiss();
			break;
		// Settings opens without a signed-in user, unlike the rows above.
		case R.id.tv_right:
			intent.setClass(getActivity(),SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_person_icon:
			if (CommentUtils.getUser()!=null) {
				showPop();
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
			

		default:
			break;	
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/** 
	 * 处理拍照、相册选择和裁剪返回的结果
	 */ 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the camera and 2 the gallery, both of which feed startPhotoZoom; 3
		// is the crop that startPhotoZoom launches.
		switch (requestCode) { 
		case 1: 
			// Only the camera case checks resultCode; the gallery and crop cases rely on data
			// being non-null.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// fromFile is the output file given to the camera, so the full-size photo is cropped
			// from there; when it is null, the Uri in the returned intent is used instead.
			if (fromFile!= null) {
				startPhotoZoom(fromFile);
			} else {
				if (data != null) {
					String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
					File  file = new File(Environment.getExternalStorageDirectory() + fileName);
					Uri photoUri = Uri.fromFile(file);
					startPhotoZoom(data.getData());
				}
			}
			break;
		case 2:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);// 让刚才选择裁剪得到的图片显示在界面上
			}
			break; 
		default: 
			break; 
		} 
	} 
	// The crop was asked for return-data, so its 150 by 150 result arrives as a Bitmap in the
	// "data" extra. A rounded version is shown at once, while the bitmap as returned is what gets
	// uploaded.
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.get("data");
			Bitmap roundBitmap = ImageUtils.toRoundBitmap(photo);
			iv_person_icon.setImageBitmap(roundBitmap);
			upImage(photo);
		}
    }
	// Asks the system crop action for a square result (aspect 1:1, 150 by 150 pixels) returned
	// inline in the intent; the answer comes back to onActivityResult as request 3.
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
    private void showPop() {
		// Anchored to the fragment's root view and centred; the popup is full-screen, so the
		// offsets are 0.
		pop.showAtLocation(view,Gravity.CENTER, 0, 0);
	}
    
	// Resolves a content Uri to a file path by querying the media DATA column and reading the
	// first row; it returns null for a null Uri or a null cursor.
	public String doPhoto(Uri selectedImage) {
		String picturePath = null;
		if (selectedImage != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(selectedImage,filePathColumn, null,null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picturePath = cursor.getString(column_index);
			}
		}
		return picturePath;
	}
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	      startActivityForResult(intent,2);
	}
	
	// Runs only when external storage is mounted. The file is named by the current time in
	// yyyyMMdd_HHmmss form, so two shots within the same second get the same name.
	public void dopiccarem() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment.getExternalStorageDirectory().getPath();
			File f = new File(path, new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date()) + ".jpg");
			fromFile = Uri.fromFile(f);
			// The "output" extra makes the camera write the full image to fromFile instead of
			// returning a thumbnail in the result intent.
			intent.putExtra("output", fromFile);
			startActivityForResult(intent,1);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡",Toast.LENGTH_LONG).show();
		}
	}
	//-----上传服务器
		private void upImage(final Bitmap bitmap) {
			// The dialog is shown on the calling thread, and the network work runs on a new
			// thread. The dialog is closed only by mHandler's 5000 or 6000 branch.
			DialogUtils.showProgressDialog("正在修改", getActivity());
			new Thread() {
				public void run() {
					try {
						HttpPostUtil u = new HttpPostUtil(
								"http://api.example/globle/api/user/upload/head");
						Logger.e("picUrl", picUrl + "测试");
						File[] files = new File[1];
						String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
						// The bitmap is first saved to a file named by timestamp, because
						// HttpPostUtil sends files rather than bitmaps.
						picUrl = ImageUtils.saveAndgetMyBitmap(
								fileName, bitmap);
						files[0] = new File(picUrl);
						u.addFileParameter("file", files);
						u.addTextParameter("userId", CommentUtils.getUser().id);
						// This is a blocking multipart POST, and its reply bytes are decoded with
						// the platform default charset.
						byte[] b = u.send();
						String result = new String(b);

						JSONObject jsonR = new JSONObject(result);
						Gson gson = new Gson();
						Logger.e("jsonR", jsonR.toString());
						// Status "0" marks success. data.head is parsed into an Image and stored
						// on the cached user, and the 5000 branch later loads head.path from it.
						if (jsonR.getString("status").equals("0")) {
							String shead = jsonR.getJSONObject("data").getString(
									"head");
							Image head = gson.fromJson(shead, Image.class);
							UserInfo user = CommentUtils.getUser();
							user.head = head;
							Logger.e("HEADQIAN", CommentUtils.getUser().head
									.toString());
							// The updated user is persisted, and the serialized form returned by
							// the second call is logged.
							CommentUtils.saveUserString(user);
							String saveUserString = CommentUtils
									.saveUserString(CommentUtils.getUser());
							Logger.e("HEAD", saveUserString);
							mHandler.sendEmptyMessage(5000);
							// The bitmap is recycled only on the success path; after this it must
							// not be drawn.
							bitmap.recycle();
						}else{
							   Message  message = new Message();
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
	// Called only with a signed-in user, as onResume checks. The score comes from
	// TDApplication.score, not from the user object. Sex "1" gets the first label, and every other
	// value gets the second.
	private void setData(){
		tv_nick.setText("昵称:"+CommentUtils.getUser().nickname);
		tv_my_score.setText("积分:  "+TDApplication.score+"分");
		Logger.e("我的积分", TDApplication.score+"");
		if (CommentUtils.getUser().sex.equals("1")) {
			tv_mysex.setText("性别:  男");
		} else {
			tv_mysex.setText("性别:  女");
		}
		// The bundled person_icon is used when there is no head or path, and also when loading
		// fails.
		if(CommentUtils.getUser().head!=null && CommentUtils.getUser().head.path!=null){
	  	  ImageLoader.getInstance().displayImage(CommentUtils.getUser().head.path,
	      		iv_person_icon,  ImageUtils.getSpecialOptions(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
								iv_person_icon.setImageResource(R.drawable.person_icon);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								 if (loadedImage != null) {
	                                  ImageView imageView = (ImageView) view;
	                                  Bitmap roundBitmap = ImageUtils.toRoundBitmap(loadedImage);
	                                  imageView.setImageBitmap(roundBitmap);
	                              }
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
		}else{
			iv_person_icon.setImageResource(R.drawable.person_icon);
		}
	}
	// Posts userId to the unread endpoint with no error listener, so a failed request leaves the
	// badge as it was.
	private void getNewMess(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);	
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				getActivity());
		request.HttpVolleyRequestPost("http://api.example/globle/api/message/hasUnread",
				param, BaseData.class, null,
				loginSuccessListener(), null);
	}
	private Response.Listener<BaseData> loginSuccessListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// The badge shows on "yes" and hides on "no"; any other value leaves it unchanged.
				if(response.data.hasUnread.equals("yes")){
					bt_home_tishi.setVisibility(View.VISIBLE);
				}else if(response.data.hasUnread.equals("no")){
					bt_home_tishi.setVisibility(View.GONE);
				}
			}
		};
	}
}
