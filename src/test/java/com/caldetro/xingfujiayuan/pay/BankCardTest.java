/*
 * Tests for ChooseBankActivity's list of my bank cards and for adding a card through
 * AddBankActivity. @Before opens the card list with an empty list extra and a zero sum, then waits
 * for the single seeded card. openAdd taps tv_right, builds the add page from the intent it
 * started, and waits until the default bank is shown. Because the card list loads when the page
 * resumes, the add test pauses and resumes it to see the new card.
 */
package com.caldetro.xingfujiayuan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class BankCardTest extends AppTestBase {

	/**
	 * The controller is kept so a test can pause and resume the page to make it reload the cards.
	 */
	private ActivityController<ChooseBankActivity> choose;
	private ListView cards;

	@Before
	public void openCards() {
		signIn("1", "123456");
		choose = Robolectric.buildActivity(ChooseBankActivity.class, new Intent()
				.putExtra("list", new ArrayList<>()).putExtra("sumPrice", 0f)).setup();
		cards = choose.get().findViewById(R.id.lv_mybank);
		waitFor(() -> cards.getAdapter().getCount() == 1);
	}

	private AddBankActivity openAdd() {
		choose.get().findViewById(R.id.tv_right).performClick();
		AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class,
				shadowOf(choose.get()).getNextStartedActivity()).setup().get();
		// The bank list loads asynchronously; the first bank appears as the default choice.
		waitFor(() -> "工商银行".equals(((TextView) add.findViewById(R.id.tv_type)).getText().toString()));
		return add;
	}

	@Test
	public void aCardOfTheChosenBankIsAddedToMyCards() {
		AddBankActivity add = openAdd();
		add.findViewById(R.id.tv_type).performClick();
		ListView banks = shadowOf(add.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_select_list);
		// Four banks are offered; position 1 gives the bank name, icon "jianshe" and sname "CCB"
		// checked below.
		assertEquals(4, banks.getAdapter().getCount());
		banks.performItemClick(null, 1, 1);
		((EditText) add.findViewById(R.id.edt_time)).setText("6227003810000000001");
		add.findViewById(R.id.btn_next).performClick();
		// The add page finishes itself after a successful save.
		waitFor(add::isFinishing);
		assertEquals("新增银行卡成功", ShadowToast.getTextOfLatestToast());
		choose.pause().resume();
		waitFor(() -> cards.getAdapter().getCount() == 2);
		View row = cards.getAdapter().getView(1, null, cards);
		assertEquals("建设银行", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
		assertEquals("6227003810000000001", ((TextView) row.findViewById(R.id.tv_bank_number)).getText().toString());
		// The new card is appended after the seeded one, at index 1.
		JsonObject card = server.list("bankCards").get(1).getAsJsonObject();
		assertEquals("jianshe", card.get("icon").getAsString());
		assertEquals("CCB", card.get("sname").getAsString());
		assertEquals(shadowOf(((ImageView) row.findViewById(R.id.iv_bank)).getDrawable()).getCreatedFromResId(),
				R.drawable.jianshe);
	}

	@Test
	public void aCardNeedsItsNumber() {
		AddBankActivity add = openAdd();
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择银行卡号", ShadowToast.getTextOfLatestToast());
		// With no number the page stays open and the server still holds only the seeded card.
		assertFalse(add.isFinishing());
		assertEquals(1, server.list("bankCards").size());
	}

	@Test
	public void swipingACardAwayDeletesIt() {
		View row = cards.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		// A 150-pixel leftward drag along the row's middle must scroll the row open.
		drag(cards, 300, y, 150, y);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.item_right).performClick();
		// The server delete is awaited before checking that the adapter is empty.
		waitFor(() -> server.list("bankCards").size() == 0);
		assertEquals(0, cards.getAdapter().getCount());
	}
}
