/*
 * Tests the personal centre and the city picker. On MyCenterActivity, the profile edits must reach
 * the user that CommentUtils.getUser returns after saving. These edits include a date set through
 * the dialog's picker and a city handed back from ChooseCityActivity with receiveResult. Other
 * tests check the phone field's length limit, that a bad email stops the save, and the city list's
 * order, side letter bar and search, including after the activity is recreated. cities waits for
 * the list's adapter, and names reads the SortModel names from it.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.SortModel;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends AppTestBase {

	private ListView cities(ChooseCityActivity choose) {
		ListView list = (ListView) choose.findViewById(R.id.lv_city_choose);
		// The adapter is set only once the cities have loaded, so reading the list before this
		// wait could find no adapter.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void editsTheProfileAndTheSignedInUserShowsIt() {
		signIn("1", "123456");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		assertEquals("1985-06-01", ((TextView) center.findViewById(R.id.tv_date)).getText().toString());
		((EditText) center.findViewById(R.id.et_nick)).setText("小张");
		((EditText) center.findViewById(R.id.et_name)).setText("张小三");
		((EditText) center.findViewById(R.id.et_youxiang)).setText("xiaozhang@example.com");
		// This tap picks the sex that is later stored as "2".
		center.findViewById(R.id.iv_sex_nv).performClick();
		center.findViewById(R.id.tv_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		((DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(1990, 4, 7);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		center.findViewById(R.id.tv_choose_city).performClick();
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
		// Position 1 is the second row of the list checked in the sorting test. Its name then
		// shows on the centre screen, and its id "137" becomes the region.
		cities(choose).performItemClick(null, 1, 1);
		// The picker's result is handed back to the centre screen by hand, because the two
		// activities are built separately.
		shadowOf(center).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("上海", ((TextView) center.findViewById(R.id.tv_choose_city)).getText().toString());

		center.findViewById(R.id.tv_login).performClick();
		waitFor(center::isFinishing);
		UserInfo user = CommentUtils.getUser();
		assertEquals("小张", user.nickname);
		assertEquals("张小三", user.name);
		assertEquals("xiaozhang@example.com", user.email);
		assertEquals("2", user.sex);
		assertEquals("1990-05-07 00:00:00", user.birthday);
		assertEquals("137", user.region.id);
		assertEquals("上海", user.region.name);
		// The mobile number and password are expected to be left unchanged by the profile save.
		assertEquals("13800000001", user.mobile);
		assertEquals("123456", user.password);
	}

	@Test
	public void theChangePhoneStepKeepsElevenDigits() {
		signIn("1", "123456");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		center.findViewById(R.id.tv_change_phone).performClick();
		ChangePhoneNewActivity step = Robolectric.buildActivity(ChangePhoneNewActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) step.findViewById(R.id.username);
		phone.setText("139123456789");
		// Twelve digits are typed and eleven are kept, so the field drops the extra last digit.
		assertEquals("13912345678", phone.getText().toString());
	}

	@Test
	public void aBadEmailIsNotSent() {
		signIn("1", "123456");
		MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		((EditText) center.findViewById(R.id.et_youxiang)).setText("zhangsan@");
		center.findViewById(R.id.tv_login).performClick();
		// No dialog and no finish mean the email check stopped the save before any request was
		// sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(center.isFinishing());
	}

	@Test
	public void citiesSortByPinyinUnderHotCitiesAndTheBarAndSearchFindThem() {
		signIn("1", "123456");
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		ListView list = cities(choose);
		// Five entries come before the pinyin-sorted list, so some names appear twice. For
		// example, the first city under N, "南京", sits at index 10.
		assertEquals(List.of("北京", "上海", "天津", "重庆", "武汉", "北京", "重庆", "成都", "广州", "杭州", "南京",
				"宁波", "上海", "苏州", "深圳", "天津", "武汉", "西安", "宜昌"), names(list));

		View slideBar = choose.findViewById(R.id.slideBar);
		// The bar is split into 27 equal slots, and y is the middle of zero-based slot 14. For
		// example, on a 2700 px bar, y = 2700 × 14.5 / 27 = 1450. The press selects index 10.
		float y = slideBar.getHeight() * (14 + 0.5f) / 27; // "N"
		long now = SystemClock.uptimeMillis();
		slideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(10, list.getSelectedItemPosition());

		EditText search = (EditText) choose.findViewById(R.id.search_edit);
		// The results fit a match on the start of the pinyin: "n" brings up only the two N cities,
		// even though other cities' pinyin contains an n. The five entries before the sorted list
		// don't appear in the results.
		search.setText("hang");
		assertEquals(List.of("杭州"), names(list));
		search.setText("n");
		assertEquals(List.of("南京", "宁波"), names(list));
		search.setText("苏");
		assertEquals(List.of("苏州"), names(list));
	}

	@Test
	public void aQueryRestoredBeforeTheCitiesHaveLoadedLeavesTheSearchWorking() {
		signIn("1", "123456");
		ActivityController<ChooseCityActivity> controller = Robolectric.buildActivity(ChooseCityActivity.class).setup();
		cities(controller.get());
		((EditText) controller.get().findViewById(R.id.search_edit)).setText("n");
		// After recreate, typing a new query must still filter the cities once they have loaded.
		controller.recreate(); // the box gets its query back before the cities have loaded
		ListView list = cities(controller.get());
		((EditText) controller.get().findViewById(R.id.search_edit)).setText("hang");
		assertEquals(List.of("杭州"), names(list));
	}
}
