/*
 * Tests for the errand request flow: the apply page that loads notes and the home address, and the
 * KeyboardPaotuiAcitivity form opened in text mode (tag 1) or voice mode (tag 2). Voice tests
 * drive the record button with raw touch events through record(), which mounts storage, fixes the
 * reported duration, presses, writes known bytes into the newest .amr file and releases. Each
 * submit goes to the fake server, and lastOrder() reads back what was stored. The player field is
 * filled by a MediaPlayer create listener registered in @Before, so after an action it holds the
 * shadow of the last player the app made.
 */
package com.caldetro.xingfujiayuan.paotui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.view.DateTimePicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.CommunityServer;

public class ErrandApplyTest extends AppTestBase {

	/**
	 * Overwritten on every MediaPlayer creation, so a test sees only the latest player, not the
	 * first.
	 */
	private final AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();

	@Before
	public void signedIn() {
		signIn("1", "123456");
		// Registered before each test so that players created by the form during the test are
		// captured.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(shadow));
	}

	/**
	 * The tag extra picks the form mode: 1 for text and 2 for voice, matching the buttons checked
	 * in readsTheNotesAndChoosesTextOrVoice.
	 */
	private KeyboardPaotuiAcitivity open(int tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardPaotuiAcitivity.class);
		return Robolectric.buildActivity(KeyboardPaotuiAcitivity.class, intent.putExtra("tag", tag)).setup().get();
	}

	/**
	 * Down time and event time are equal, and the point (10, 10) lies inside the button, so a
	 * press or release lands on the view itself.
	 */
	private static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Holds the record button; the recording lasts millis (the recorder's file: bytes). */
	private File record(Activity activity, int millis, byte[] bytes) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any data source reports millis as its duration, so the length the form shows comes from
		// here: 3000 gives 3'' and 900 is refused as too short.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
		View button = activity.findViewById(R.id.tv_luyin);
		touch(button, MotionEvent.ACTION_DOWN);
		File recording = null;
		// The file is looked for after ACTION_DOWN, once recording has begun; with equal
		// timestamps the later file in the listing wins because of >=.
		for (File f : Environment.getExternalStorageDirectory().listFiles()) {
			if (f.getName().endsWith(".amr") && (recording == null || f.lastModified() >= recording.lastModified())) {
				recording = f;
			}
		}
		// The bytes are written before release so the uploaded content is known and can be
		// compared with what the server stored.
		Files.write(recording.toPath(), bytes);
		touch(button, MotionEvent.ACTION_UP);
		return recording;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private JsonObject lastOrder() {
		JsonArray orders = server.list("workOrders");
		// The newest order is taken to be the last element of the server's workOrders array.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void readsTheNotesAndChoosesTextOrVoice() {
		for (int button : new int[] { R.id.bt_jianpan, R.id.bt_yuyin }) {
			// A fresh page is built for each button because clicking either one finishes the page.
			ApplyPaotuiActivity apply = Robolectric.buildActivity(ApplyPaotuiActivity.class).setup().get();
			// The notes text is filled in later, so the assertions must wait for it.
			waitFor(() -> text(apply, R.id.tv_content).length() > 0);
			assertEquals("跑腿帮为业主提供免费代办服务，请描述您需要的帮助。", text(apply, R.id.tv_content));
			assertEquals("幸福家园一期1号楼1单元101", text(apply, R.id.tv_address));
			apply.findViewById(button).performClick();
			Intent next = shadowOf(apply).getNextStartedActivity();
			assertEquals(KeyboardPaotuiAcitivity.class.getName(), next.getComponent().getClassName());
			assertEquals(button == R.id.bt_jianpan ? 1 : 2, next.getIntExtra("tag", 0));
			assertTrue(apply.isFinishing());
		}
	}

	@Test
	public void submitsAVoiceErrandAndTheListShowsIt() throws Exception {
		KeyboardPaotuiAcitivity activity = open(2);
		// ISO_8859_1 maps each character to exactly one byte, giving a fixed byte array to compare
		// against the upload.
		byte[] voice = "#!AMR\n voice".getBytes(StandardCharsets.ISO_8859_1);
		File recording = record(activity, 3000, voice);
		assertEquals("3''", text(activity, R.id.tv_yuin_aniu2));
		assertEquals("重录", text(activity, R.id.tv_luyin));
		activity.findViewById(R.id.ll_yuin_aniu).performClick();
		assertTrue(player.get().isReallyPlaying());
		assertEquals(DataSource.toDataSource(recording.getAbsolutePath()), player.get().getDataSource());

		activity.findViewById(R.id.ll_type).performClick();
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_select_list);
		// Position 6 is the type whose text is checked next and whose id, 77, is checked on the
		// stored order.
		types.performItemClick(null, 6, 0);
		assertEquals("送水服务", text(activity, R.id.tv_type));
		activity.findViewById(R.id.tv_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The picker is the dialog content's first child; its children at index 1 and 2 are the
		// date and time pickers.
		DateTimePicker picker = (DateTimePicker) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) picker.getChildAt(1)).updateDate(2030, 0, 2);
		((TimePicker) picker.getChildAt(2)).setHour(9);
		((TimePicker) picker.getChildAt(2)).setMinute(30);
		picker.tv_queding.performClick();
		assertEquals("2030-01-02 09:30", text(activity, R.id.tv_time));

		activity.findViewById(R.id.tv_queding).performClick();
		// Submission finishes later, so the test waits until the next activity has been started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ConfirmPaoTuiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		JsonObject order = lastOrder();
		assertEquals("VOICE", order.get("contentType").getAsString());
		assertEquals("3", order.get("voiceTime").getAsString());
		assertEquals(77, order.getAsJsonObject("serviceType").get("id").getAsInt());
		// The form's minute-precision time is stored with ":00" seconds appended.
		assertEquals("2030-01-02 09:30:00", order.get("expectDate").getAsString());
		assertEquals("0.00", order.get("cost").getAsString());
		// The stored content is a URL of the uploaded file; reading it back must give the bytes
		// written during recording.
		try (InputStream in = new URL(order.get("content").getAsString()).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}

		MianPaoTuiAcitivty list = Robolectric.buildActivity(MianPaoTuiAcitivty.class).setup().get();
		ListView rows = list.findViewById(R.id.list_swipe);
		// Five rows are the four seeded orders plus the new one, which appears at row 0.
		waitFor(() -> rows.getAdapter().getCount() == 5);
		assertEquals("3''", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_yuyin)).getText());
	}

	@Test
	public void tooShortARecordingOrNoTextIsRefused() throws Exception {
		KeyboardPaotuiAcitivity voice = open(2);
		record(voice, 900, new byte[] { 1 });
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// After a refused recording the form has no voice, so submitting asks for a recording.
		voice.findViewById(R.id.tv_queding).performClick();
		assertEquals("请录音", ShadowToast.getTextOfLatestToast());
		KeyboardPaotuiAcitivity text = open(1);
		text.findViewById(R.id.tv_queding).performClick();
		assertEquals("请选择服务内容", ShadowToast.getTextOfLatestToast());
		// The seed holds four orders, so this count shows that none of the refused submits created
		// one.
		assertEquals(4, server.list("workOrders").size());
	}

	@Test
	public void aRecordingWithNowhereToSaveItIsRefused() {
		KeyboardPaotuiAcitivity activity = open(2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The directory does not exist, so although storage reports mounted the recorder has
		// nowhere to write.
		ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "missing").toPath());
		touch(activity.findViewById(R.id.tv_luyin), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(R.id.tv_luyin), MotionEvent.ACTION_UP);
		assertEquals("请检查SD卡是否存在", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_queding).performClick();
		assertEquals("请录音", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedOrFailedSubmitLeavesTheFormForAnotherTry() {
		KeyboardPaotuiAcitivity activity = open(1);
		((EditText) activity.findViewById(R.id.et_wenben)).setText("帮忙取干洗的衣服");
		// This click reveals the cost field that the next line fills in.
		activity.findViewById(R.id.iv_geiqian).performClick();
		((EditText) activity.findViewById(R.id.et_cost)).setText("十元");
		activity.findViewById(R.id.tv_queding).performClick();
		waitFor(() -> "费用格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is closed on refusal and the page stays open for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());

		// A handler that throws stands in for a failing create call.
		CommunityServer.Handler create = call -> {
			throw new IllegalStateException("server down");
		};
		server.route("workOrder/create", create);
		activity.findViewById(R.id.tv_queding).performClick();
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed create left the order count at the seeded four.
		assertEquals(4, server.list("workOrders").size());
	}
}
