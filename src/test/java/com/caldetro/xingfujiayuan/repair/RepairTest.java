/*
 * Robolectric tests of the repair-request screens: the swipe-to-delete request list, the submit
 * screen with its photo grid, and the fee-rule page opened from it. A sign-in as user 1 runs
 * before each test, which opens the list and builds each next screen from the Intent the last tap
 * started. Results are checked in the fake server's repairs array. pickDay and find are public and
 * static so other tests can drive the same date-and-time picker dialog. addPhoto hands a camera or
 * document-picker result back through the shadow activity, optionally after recreating the screen.
 */
package com.caldetro.xingfujiayuan.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.complain.AddComplainTest.Gallery;
import com.caldetro.xingfujiayuan.post.MianZeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import server.CommunityServer;

@Config(qualifiers = "w360dp-h2000dp")
public class RepairTest extends AppTestBase {

	@Before
	public void signInOwner() {
		signIn("1", "123456");
	}

	private ActivityController<RepairActivity> openList() {
		ActivityController<RepairActivity> list = Robolectric.buildActivity(RepairActivity.class).setup();
		// Waits until the first page has rows before returning the controller.
		waitFor(() -> rows(list.get()).getCount() > 0);
		return list;
	}

	private static ListView rows(Activity a) {
		return a.findViewById(R.id.list_swipe);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsMyRequestsAndPagesWithPulls() {
		JsonArray repairs = new JsonArray();
		for (int i = 0; i < 12; i++) {
			// Twelve completed requests for user 1, ids 100 to 111, go into a new array before the
			// server's three seeded ones and replace the repairs list. That makes 15 in all: 10 on
			// the first page and 5 on the next.
			repairs.add(CommunityServer.object("id", 100 + i, "userId", "1", "createDate", "2015-09-01 08:00:00",
					"content", "旧报修" + i, "info", "已完成", "repairType", CommunityServer.object("name", "其他")));
		}
		repairs.addAll(server.list("repairs"));
		server.state.add("repairs", repairs);
		ActivityController<RepairActivity> screen = openList();
		RepairActivity a = screen.get();
		ListView list = rows(a);
		assertEquals(10, list.getCount());
		// getChildAt reads laid-out rows. Row 0 is pending, with no assignee section; row 1 has a
		// worker assigned, with a contact and phone.
		View pending = list.getChildAt(0), assigned = list.getChildAt(1);
		assertEquals("待处理", text(pending, R.id.tv_repair_name));
		assertEquals("2015-10-20", text(pending, R.id.tv_date));
		assertEquals("厨房水龙头漏水", text(pending, R.id.tv_repair_content));
		assertEquals("水", text(pending, R.id.tv_repair_type));
		assertEquals(View.GONE, pending.findViewById(R.id.ll_paisong).getVisibility());
		assertEquals(View.VISIBLE, assigned.findViewById(R.id.ll_paisong).getVisibility());
		assertEquals("联系人:赵师傅", text(assigned, R.id.tv_repair_ren));
		assertEquals("联系电话:13900000022", text(assigned, R.id.tv_repair_phone));

		View refresh = a.findViewById(R.id.refresh_view);
		// Dragging up from 1500 to 1100 loads the next page, giving 15 rows. Dragging down from
		// 300 to 700 reloads only the first 10.
		drag(refresh, 100, 1500, 100, 1100);
		waitFor(() -> list.getCount() == 15);
		drag(refresh, 100, 300, 100, 700);
		waitFor(() -> list.getCount() == 10);
		drag(refresh, 100, 1500, 100, 1100);
		waitFor(() -> list.getCount() == 15);
		screen.pause().resume();
		waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void swipingARowDeletesTheRequest() {
		RepairActivity a = openList().get();
		ListView list = rows(a);
		View row = list.getChildAt(0);
		// A horizontal drag from x 300 to 60 along the bottom of row 0 slides the row left to show
		// its delete button, seen as a positive scrollX.
		drag(a.findViewById(R.id.refresh_view), 300, row.getBottom() - 20, 60, row.getBottom() - 20);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.item_right).performClick();
		// The row leaves the list at once, going from 3 to 2, while the server-side delete
		// finishes later, so that part is waited on.
		assertEquals(2, list.getCount());
		waitFor(() -> CommunityServer.byId(server.list("repairs"), "3") == null);
		assertEquals(2, server.list("repairs").size());
	}

	/** Opens the submit screen from the list's "新增". */
	private ActivityController<AddRepariActivity> openSubmit(ActivityController<RepairActivity> list) {
		list.get().findViewById(R.id.tv_right).performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(AddRepariActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AddRepariActivity.class, next).setup();
	}

	/** Picks a day from today in the date-and-time picker that the view opens, and confirms it. */
	public static void pickDay(Activity a, int id, int days) {
		// Only the DatePicker is changed, so the time stays whatever the dialog set. days may be
		// negative to choose a past day.
		a.findViewById(id).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		find(picker, DatePicker.class, null).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		find(picker, TextView.class, "确定").performClick();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> type, String text) {
		// Depth-first search that tests the view itself before its children, in child order. text
		// is compared only when it is non-null, and the cast then assumes type is a TextView kind.
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void addPhoto(AddRepariActivity a, boolean camera) throws Exception {
		addPhoto(a, camera, null);
	}

	/**
	 * Adds a photo through the add cell: from the camera, or else from the downloads provider; with
	 * screen, the system rebuilds the screen (as after freeing it) before the result comes.
	 */
	private static void addPhoto(AddRepariActivity a, boolean camera, ActivityController<AddRepariActivity> screen)
			throws Exception {
		GridView grid = a.findViewById(R.id.gv_images);
		// Idling the main looper lets the grid lay out, so the add cell exists as a child before
		// it is clicked.
		shadowOf(a.getMainLooper()).idle();
		// The add cell is the last position; with no photos the count is 1, so add is 0.
		int add = grid.getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, 0);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(camera ? R.id.tv_photo_camera : R.id.tv_photo_album).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		// For the album path the file is a new name in the cache dir. For the camera path it is
		// replaced by the file the app asked the camera to write.
		File photo = new File(a.getCacheDir(), System.nanoTime() + ".JPEG");
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			photo = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		}
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A 40x30 JPEG is written so that later checks can recognise this picture by its width.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent result = null;
		if (!camera) {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			// Gallery.picked holds the file path. The returned data is a downloads-provider
			// document URI whose id is the file name's hash code.
			Gallery.picked = photo.getPath();
			Uri picked = DocumentsContract.buildDocumentUri(
					Gallery.documents("com.android.providers.downloads.documents"), "" + photo.getName().hashCode());
			result = new Intent().setData(picked);
		}
		// When a controller is given, recreate() replaces the activity before the result arrives.
		// The result then lands on a fresh instance that must rebuild its state, and callers read
		// screen.get() afterwards.
		shadowOf(screen == null ? a : screen.recreate().get()).receiveResult(asked, Activity.RESULT_OK, result);
	}

	@Test
	public void submittedRequestWithPhotosShowsInTheList() throws Exception {
		ActivityController<RepairActivity> list = openList();
		// Pausing the list first means the resume below reloads it, as coming back from the submit
		// screen would.
		list.pause();
		ActivityController<AddRepariActivity> submit = openSubmit(list);
		// The camera photo is added across a recreated screen, so the requested camera file must
		// still be known after the rebuild.
		addPhoto(submit.get(), true, submit);
		AddRepariActivity a = submit.get();
		assertEquals("幸福家园一期1号楼1单元101", text(a.getWindow().getDecorView(), R.id.tv_address));
		a.findViewById(R.id.tv_type).performClick();
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_select_list);
		types.performItemClick(null, 1, 1);
		pickDay(a, R.id.tv_time, 1);
		((TextView) a.findViewById(R.id.et_content)).setText("阳台灯不亮");
		addPhoto(a, false);
		a.findViewById(R.id.iv_check).performClick();
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布报修成功", ShadowToast.getTextOfLatestToast());
		// The new request is index 3, after the three seeded ones.
		JsonObject made = server.list("repairs").get(3).getAsJsonObject();
		assertEquals("电", made.getAsJsonObject("repairType").get("name").getAsString());
		assertEquals(2, made.getAsJsonArray("images").size());
		// the camera's picture, sent from its own file (one with no path is a 100 px wide stand-in)
		String taken = made.getAsJsonArray("images").get(0).getAsJsonObject().get("path").getAsString();
		// The first uploaded image must be 40 px wide, the width addPhoto wrote for the camera
		// file.
		assertEquals(40, ImageIO.read(new URL(taken)).getWidth());
		assertEquals(text(a.getWindow().getDecorView(), R.id.tv_time), made.get("expectDate").getAsString());

		list.resume();
		// Four rows after the resume: the three seeded requests plus the new one, which shows at
		// row 0.
		waitFor(() -> rows(list.get()).getCount() == 4);
		shadowOf(a.getMainLooper()).idle();
		assertEquals("阳台灯不亮", text(rows(list.get()).getChildAt(0), R.id.tv_repair_content));
	}

	@Test
	public void feeRulesOpenFromTheSubmitScreen() {
		AddRepariActivity a = openSubmit(openList()).get();
		a.findViewById(R.id.tv_pay_rule).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MianZeActivity.class.getName(), next.getComponent().getClassName());
		MianZeActivity rules = Robolectric.buildActivity(MianZeActivity.class, next).setup().get();
		assertEquals("小区报修收费标准", text(rules.getWindow().getDecorView(), R.id.tv_center));
		TextView content = rules.findViewById(R.id.tv_content);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("报修上门服务免费，更换材料按物业公示价格收取。", content.getText().toString());
		waitFor(() -> ((android.widget.ImageView) rules.findViewById(R.id.iv_xy)).getDrawable() != null);
	}

	@Test
	public void submitRefusesMissingFieldsAndPastTimesAndToldWhenSendingFails() {
		AddRepariActivity a = openSubmit(openList()).get();
		View submit = a.findViewById(R.id.btn_submit);
		// The checks fire in order: expected time, then content, then the fee-rule tick. Each
		// toast names the first missing item.
		submit.performClick();
		assertEquals("请选择期待修理时间", ShadowToast.getTextOfLatestToast());
		// A past day is refused inside the picker. The toast shows and the dialog stays open, and
		// cancelling it leaves tv_time empty.
		pickDay(a, R.id.tv_time, -1);
		assertEquals("期待时间应晚于当前时间", ShadowToast.getTextOfLatestToast());
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		find(picker.getWindow().getDecorView(), TextView.class, "取消").performClick();
		assertFalse(picker.isShowing());
		assertEquals("", text(a.getWindow().getDecorView(), R.id.tv_time));
		pickDay(a, R.id.tv_time, 1);
		submit.performClick();
		assertEquals("请输入报修内容", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_content)).setText("马桶堵了");
		// Two taps on the tick return it to unticked, so the fee-rule check fails; the tap after
		// this block ticks it again.
		a.findViewById(R.id.iv_check).performClick();
		a.findViewById(R.id.iv_check).performClick();
		submit.performClick();
		assertEquals("请同意收费标准", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.iv_check).performClick();
		// With the server stopped, the send fails, the screen stays open and the server still
		// holds its 3 requests.
		server.stop();
		submit.performClick();
		waitFor(() -> "发布报修失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(3, server.list("repairs").size());
	}

	@Test
	public void photosStopAtFiveAndALongPressLetsThemBeRemoved() throws Exception {
		AddRepariActivity a = openSubmit(openList()).get();
		// Five photos reach the limit, so the sixth cell, the add cell, hides its image.
		for (int i = 0; i < 5; i++) {
			addPhoto(a, true);
		}
		GridView grid = a.findViewById(R.id.gv_images);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.GONE, grid.getChildAt(5).findViewById(R.id.iv_image).getVisibility());
		// Handing that hidden cell back as the convertView for position 0 checks that a recycled
		// view gets its image shown again.
		View recycled = grid.getAdapter().getView(0, grid.getChildAt(5), grid);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.iv_image).getVisibility());

		// A long press enters delete mode, where each photo shows its delete mark and the sixth
		// cell's image shows again.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_image_delete).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.iv_image).getVisibility());
		// In delete mode, tapping a photo removes it: 6 cells become 5, four photos plus the add
		// cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(5, grid.getCount());
		Dialog before = ShadowDialog.getLatestDialog();
		// Tapping position 4, now the add cell, leaves delete mode without opening the photo
		// dialog. The marks turn INVISIBLE and the latest dialog is still the same object.
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.iv_image_delete).getVisibility());
		assertEquals(before, ShadowDialog.getLatestDialog());
		// Out of delete mode, tapping a photo no longer removes it, so the count stays 5.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(5, grid.getAdapter().getCount());
	}
}
