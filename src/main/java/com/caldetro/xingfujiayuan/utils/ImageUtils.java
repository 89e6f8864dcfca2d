/*
 * Bitmap helpers: display options for the image loader, downsampled decoding, saving as a JPEG
 * under external storage, and cropping to a circle or to rounded corners. The two cropping methods
 * first draw a mask, then draw the picture with SRC_IN, so the picture survives only inside the
 * mask. Both return a new ARGB_8888 bitmap and do not draw on the input.
 */
package com.caldetro.xingfujiayuan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	private static final int MAX_SIDE = 800;

	public static DisplayImageOptions getSpecialOptions() {
		// Caches in memory and on disk. RGB_565 uses half the memory of ARGB_8888 but has no
		// alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** The picture at path, scaled down so that its longer side is at most 800 px. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only reads the size and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles until the longer side fits. For example, at 3000×2000: 3000/2 =
		// 1500, then 3000/4 = 750, so sample is 4 and the result is about 750×500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		// Because the sample starts at 1 and only doubles, it is always a power of two.
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves bitmap as a JPEG at path under the external storage and returns the file. */
	public static File getCompBitmapPath(String path, Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Creates missing folders so the stream can open. An IOException is only logged, and the
		// File is returned whether or not the write worked.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** Saves bitmap as /td/&lt;name&gt;.jpg under the external storage and returns its path. */
	public static String saveAndgetMyBitmap(String name, Bitmap bitmap) {
		return getCompBitmapPath("/td/" + name + ".jpg", bitmap).getAbsolutePath();
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Takes the largest centered square. For example, 400×300 gives side 300, left 50 and top
		// 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first and becomes the mask. SRC_IN then keeps the bitmap only where
		// the circle is.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// pixels is used as the corner radius on both axes.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
