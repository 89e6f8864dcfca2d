/*
 * Opens a SQLite database file named cityname.db in a td folder on external storage, first copying
 * it from the app's assets if the file is not there yet. When storage is not mounted, or the copy
 * throws an IOException, openDatabase returns null. After a successful copy the method calls
 * itself, and because the file now exists that second call takes the open branch. Each call
 * overwrites filePath and pathStr; the database field is hidden by a local variable of the same
 * name and is never set.
 */
package com.caldetro.xingfujiayuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbUtils {
	String filePath = "";
	String pathStr = "data/data/com.datab.cn";
	SQLiteDatabase database;

	public SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		System.out.println("filePath:" + filePath);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dbFile;
			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();//取得sd卡文件路径
			filePath = sdcardPath + "/" + "td/cityname.db";//数据库保存在sd卡的td目录下
			dbFile = new File(filePath);
			if (dbFile.exists()) {//判断文件是否存在
				Log.e("test", "存在数据库");
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);// 打开或创建数据库

			} else {
				pathStr = sdcardPath + "/" + "td";//sd卡下的td目录
				File path = new File(pathStr);//生成该目录的文件
				Log.i("test", "pathStr=" + path);
				if (path.mkdir()) {//创建目录
					Log.e("test", "创建成功");
				} else {
					Log.e("test", "创建失败");
				}

				InputStream inStream;

				try {
					inStream = context.getAssets().open("cityname.db");//打开assets中的db文件
					Log.i("test", inStream+"");
					FileOutputStream fos;
					fos = new FileOutputStream(dbFile);//以该文件为存储路径，生成输出流
					Log.i("test", "fos="+fos);
					Log.i("test", "jhPath="+dbFile);
					//把assets里的db文件复制到sd卡上的db文件
					int count = 0;
					byte[] buffer = new byte[1024];
					// read returns -1 at end of stream, so the loop stops on the first read that
					// returns 0 or less.
					while ((count = inStream.read(buffer)) > 0) {
						Log.e("test", "得到");
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// The partial copy is deleted so that a later call does not find the file and
					// open a truncated database.
					dbFile.delete();
					return database;
				}

				// Calls itself to open the copied file; if the file is now present, the exists
				// branch opens it without copying again.
				database = openDatabase(context);
			}

		}
		return database;
	}
}
