/*
 * Drives the complaint-posting screen under Robolectric against the test server from AppTestBase,
 * then checks the event the server stored. Gallery is a content provider whose every query returns
 * one row, with the DATA column set to picked, so both a media-store URI and a document URI lead
 * to a file the test has just written. addPhoto taps the grid's last cell, picks camera or album
 * in the dialog, writes a 40×30 PNG where the screen will read it, and can rebuild the activity
 * before delivering RESULT_OK. Other tests cover the default type and visibility, an empty text,
 * and a stopped server.
 */
package com.caldetro.xingfujiayuan.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class AddComplainTest extends AppTestBase {

	/** The gallery's media store: every picture is the file at picked. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path of the file every query row points to; addPhoto sets it before each album answer,
		 * so it must be set before the screen queries.
		 */
		public static String picked;

		/** Makes this provider a documents provider (one that a picker answers from) under authority. */
		public static String documents(String authority) {
			// Builds a provider entry under authority and gives it an intent filter for
			// DocumentsContract.PROVIDER_INTERFACE, so a package-manager lookup of documents
			// providers lists that authority.
			ProviderInfo info = new ProviderInfo();
			info.authority = authority;
			info.packageName = RuntimeEnvironment.getApplication().getPackageName();
			info.name = Gallery.class.getName();
			ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
			pm.addOrUpdateProvider(info);
			pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
					new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
			return authority;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// One row with one DATA column, whatever the uri, columns, selection or order asked
			// for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private ActivityController<AddComplainActivity> screen;
	private AddComplainActivity activity;

	private void open() {
		signIn("1", "123456");
		screen = Robolectric.buildActivity(AddComplainActivity.class).setup();
		activity = screen.get();
	}

	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The 40 px width is what the final assertion of the first test reads back from the
			// uploaded image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Taps the add cell and the dialog's choice, and answers the intent it starts with a picture (from
	 * the gallery, at picked); when rebuilt, the system first rebuilds the screen (as after freeing it).
	 */
	private void addPhoto(int choice, String picked, boolean rebuilt) throws Exception {
		// The grid's last cell is the add cell, so with no photos the count is 1 and the tap is at
		// position 0.
		GridView grid = (GridView) activity.findViewById(R.id.gv_images);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ShadowDialog.getLatestDialog().getWindow().findViewById(choice).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// Named after the grid count before adding: the album picks in the first test write 2.png
		// and then 3.png; for the camera this file is replaced by the one the screen asked for.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), grid.getCount() + ".png");
		Intent answer = null;
		if (choice == R.id.tv_photo_camera) {
			// The camera answer carries no data; the screen is expected to read the file at the
			// EXTRA_OUTPUT URI it put in its own intent.
			file = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			Gallery.picked = file.getPath();
			answer = new Intent().setData(Uri.parse(picked));
		}
		picture(file);
		if (rebuilt) {
			// Rebuilding before the result lands means the new activity must still know the
			// camera's output file, which the width check at the end of the first test confirms.
			activity = screen.recreate().get();
		}
		// The result is matched to the started intent pick, as if the camera or gallery screen had
		// returned.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, answer);
	}

	@Test
	public void namedComplaintWithCameraAndGalleryPhotos() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		open();
		addPhoto(R.id.tv_photo_camera, null, true);
		activity.findViewById(R.id.tv_type).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_select_list);
		for (int i = 0; i < types.getCount(); i++) {
			// Adapter items are compared as strings; every row equal to the wanted type is tapped.
			if ("保洁绿化".equals(types.getAdapter().getItem(i))) {
				types.performItemClick(null, i, i);
			}
		}
		((RadioButton) activity.findViewById(R.id.rb_ts)).setChecked(true);
		((EditText) activity.findViewById(R.id.et_content)).setText("楼道里堆满杂物");
		addPhoto(R.id.tv_photo_album, "content://media/external/images/media/7", false);
		// A document URI with id 17 under an authority just registered as a documents provider, so
		// this pick goes through the documents path rather than the media store.
		addPhoto(R.id.tv_photo_album, DocumentsContract.buildDocumentUri(
				Gallery.documents("com.android.providers.downloads.documents"), "17").toString(), false);
		// Four cells are three photos plus the add cell.
		assertEquals(4, ((GridView) activity.findViewById(R.id.gv_images)).getCount());
		activity.findViewById(R.id.tv_publish).performClick();
		activity.findViewById(R.id.btn_submit).performClick();

		waitFor(activity::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject event = server.list("events").get(0).getAsJsonObject();
		assertEquals("楼道里堆满杂物", event.get("content").getAsString());
		assertEquals("COMPLAIN", event.get("type").getAsString());
		// The chosen type reaches the server as service id 21.
		assertEquals(21, event.getAsJsonObject("service").get("id").getAsInt());
		assertEquals("1", event.get("isPub").getAsString());
		assertEquals("1", event.getAsJsonObject("user").get("id").getAsString());
		// Three images for four grid cells: the add cell is not sent.
		assertEquals(3, event.getAsJsonArray("images").size());
		// the camera's picture, sent from its own file (one with no path is a 100 px wide stand-in)
		String taken = event.getAsJsonArray("images").get(0).getAsJsonObject().get("path").getAsString();
		// Reading the uploaded file over its URL and finding 40 px proves the camera's own file
		// was sent.
		assertEquals(40, ImageIO.read(new URL(taken)).getWidth());
	}

	@Test
	public void praiseIsTheDefaultTypeAndAnonymousTheDefaultWay() {
		open();
		((EditText) activity.findViewById(R.id.et_content)).setText("保洁阿姨很负责");
		activity.findViewById(R.id.btn_submit).performClick();
		waitFor(activity::isFinishing);
		JsonObject event = server.list("events").get(0).getAsJsonObject();
		// With no type chosen and no visibility tapped, the event goes out as PRAISE with isPub
		// "0".
		assertEquals("PRAISE", event.get("type").getAsString());
		assertEquals("0", event.get("isPub").getAsString());
		assertEquals(0, event.getAsJsonArray("images").size());
	}

	@Test
	public void noTextNoRequestAndNoServerNoPost() {
		open();
		activity.findViewById(R.id.btn_submit).performClick();
		// An empty description is refused with a toast before any request is made.
		assertEquals("请输入内容描述", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_content)).setText("路灯不亮");
		// Stopping the server makes the second, non-empty submit fail at the network.
		server.stop();
		activity.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed post leaves the screen open.
		assertFalse(activity.isFinishing());
		// After both refused submits the server's event list still holds five entries.
		assertEquals(5, server.list("events").size());
	}
}
