/*
 * Exercises the address screens as user 1: MyAddressListActivity lists the addresses, and
 * ChangeAddressActivity adds or edits one through an area popup and text fields. The first test
 * adds an address, sees it in the list after a pause and resume, and edits its name. It then
 * checks the server record keeps the chosen region and deletes the address. The second test checks
 * that the form's name, phone and postcode checks refuse input locally, in that order.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

	/**
	 * Sets the EditText's text directly rather than sending key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void addsEditsAndDeletesAnAddress() {
		signIn("1", "123456");
		ActivityController<MyAddressListActivity> controller = Robolectric.buildActivity(MyAddressListActivity.class).setup();
		MyAddressListActivity list = controller.get();
		ListView rows = (ListView) list.findViewById(R.id.lv_address);
		// Waits for the list's first load to close its dialog before anything else is clicked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// tv_right starts ChangeAddressActivity for a new address; the recorded intent is used to
		// build it.
		list.findViewById(R.id.tv_right).performClick();
		ChangeAddressActivity add = Robolectric.buildActivity(ChangeAddressActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.tv_area).performClick();
		// The area picker is a popup window holding wheel lists, and items are picked in asw_city
		// and asw_area by position.
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) wheels.findViewById(R.id.asw_city)).performItemClick(null, 3, 3);
		((ListView) wheels.findViewById(R.id.asw_area)).performItemClick(null, 1, 1);
		// the province again, then its city that is still highlighted: that city stays chosen
		((ListView) wheels.findViewById(R.id.asw_city)).performItemClick(null, 3, 3);
		((ListView) wheels.findViewById(R.id.asw_area)).performItemClick(null, 1, 1);
		wheels.findViewById(R.id.tv_queding).performClick();
		// After tv_queding the area label shows province and city run together with no space.
		assertEquals("湖北省宜昌", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
		type(add, R.id.et_myname, "张三");
		type(add, R.id.et_myphone, "13912345678");
		type(add, R.id.youbian, "443000");
		type(add, R.id.et_content, "夷陵路8号");
		// Ticking the checkbox makes this the default address, which the edit intent later carries
		// as isDefault "YES".
		add.findViewById(R.id.iv_remember_psw_checkbox).performClick();
		add.findViewById(R.id.tv_login).performClick();
		waitFor(add::isFinishing);

		// Pausing and resuming the list makes it load again, so the saved address appears as its
		// only row.
		controller.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		// The row's city label separates province and city with two spaces, while the address
		// label joins them to the street with none.
		assertEquals("湖北省  宜昌", ((TextView) row.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("湖北省宜昌夷陵路8号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());

		row.findViewById(R.id.iv_change).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class, edit).setup().get();
		// The edit intent carries the row's MyAddressBean as the serializable "address" extra.
		assertEquals("YES", ((com.caldetro.xingfujiayuan.bean.MyAddressBean) edit.getSerializableExtra("address")).isDefault);
		type(change, R.id.et_myname, "李四");
		change.findViewById(R.id.tv_login).performClick();
		waitFor(change::isFinishing);
		JsonObject saved = server.list("addresses").get(0).getAsJsonObject();
		assertEquals("李四", saved.get("name").getAsString());
		// Only the name was edited, so the stored record keeps the region from the add: province
		// id 17 and city id 385.
		assertEquals(17, saved.getAsJsonObject("province").get("id").getAsInt());
		assertEquals(385, saved.getAsJsonObject("city").get("id").getAsInt());

		row.findViewById(R.id.iv_delete).performClick();
		// Deleting drops the row from the adapter at once, while the server's copy goes only when
		// the request ends, so that is waited for separately.
		assertEquals(0, rows.getAdapter().getCount());
		waitFor(() -> server.list("addresses").size() == 0);
	}

	@Test
	public void nameAndPhoneAndPostcodeAreChecked() {
		signIn("1", "123456");
		ChangeAddressActivity add = Robolectric.buildActivity(ChangeAddressActivity.class,
				new Intent().putExtra("tag", 1)).setup().get();
		// The checks stop at the first failure, each with its own toast: empty name, then a phone
		// starting 129 refused by the format check, then a missing postcode once 139 passes.
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_myname, "张三");
		type(add, R.id.et_myphone, "12912345678");
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_myphone, "13912345678");
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("邮编不能为空", ShadowToast.getTextOfLatestToast());
		// Every refusal stays local: no dialog was shown and the activity is still open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(add.isFinishing());
	}
}
