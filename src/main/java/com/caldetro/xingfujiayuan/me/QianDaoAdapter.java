/*
 * Binds QianDaoBean entries to list rows that show content, creation date, the poster's nickname
 * and an avatar. A holder of the four views is built only when a row is inflated and is reused
 * through the row tag. The avatar is loaded with Universal Image Loader when the user's head path
 * is non-empty, and the loaded bitmap is replaced by a rounded-corner copy. A failed load or an
 * empty path shows the touxiang1 drawable.
 */
package com.caldetro.xingfujiayuan.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class QianDaoAdapter extends BaseAdapter {
	
	private List<QianDaoBean> list;
	private Context mContext;
	
	public QianDaoAdapter(Context mContext,List<QianDaoBean> list) {
		this.list = list;
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if(null == convertView) {
			convertView = View.inflate(mContext, R.layout.qiandao_list_item, null);
			viewHodler = new ViewHodler();
			// Views are looked up once per inflated row here, so recycled rows skip findViewById.
			viewHodler.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHodler.tv_creat_time = (TextView) convertView.findViewById(R.id.tv_creat_time);
			viewHodler.tv_qiandao_nick = (TextView) convertView.findViewById(R.id.tv_qiandao_nick);
			viewHodler.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		viewHodler.tv_content.setText(list.get(position).content);
		viewHodler.tv_creat_time.setText(list.get(position).createDate);
		// Each entry must have a non-null user, and its head must also be non-null for the path
		// check below.
		viewHodler.tv_qiandao_nick.setText(list.get(position).user.nickname);
		
		// TextUtils.isEmpty treats null and "" alike. Either case takes the else branch, which
		// also clears any avatar left on a recycled row.
		if(!TextUtils.isEmpty(list.get(position).user.head.path))
			ImageLoader.getInstance().displayImage(list.get(position).user.head.path,
					viewHodler.iv_touxiang,ImageUtils.getSpecialOptions(),new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView) view).setImageResource(R.drawable.touxiang1);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// A null bitmap leaves whatever the loader already displayed.
							// Otherwise the view gets a copy rounded by ImageUtils.toRoundCorner
							// with argument 5.
							if (loadedImage != null) {
								ImageView v = (ImageView) view;
								Bitmap roundBitmap = ImageUtils.toRoundCorner(
										loadedImage, 5);
								v.setImageBitmap(roundBitmap);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		else{
			viewHodler.iv_touxiang.setImageResource(R.drawable.touxiang1);
		}
		return convertView;
	}
	
	/**
	 * Holder cached in each row's tag; its fields are set once per inflate.
	 */
	class  ViewHodler{
		private TextView tv_content;
		private TextView tv_qiandao_nick;
		private TextView tv_creat_time;
		private ImageView iv_touxiang;
	}


}
