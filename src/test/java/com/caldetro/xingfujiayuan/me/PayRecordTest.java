/*
 * Checks that the paid-bills list opened from the records screen shows the signed-in user's bills.
 * The intent started by tapping the house-payment row builds the list screen. The test waits for
 * two rows and then reads the second one.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayRecordTest extends AppTestBase {

	@Test
	public void myPaidBillsAreListed() {
		signIn("1", "123456");
		MyRecordActivity mine = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
		mine.findViewById(R.id.rl_house_jiaofei).performClick();
		MyPayRecordActivity records = Robolectric.buildActivity(MyPayRecordActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView rows = records.findViewById(R.id.lv_payList);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// The pay bar at the bottom is expected to be hidden on this list.
		assertEquals(View.GONE, records.findViewById(R.id.rl_pay).getVisibility());
		// Index 1 is the second bill, and its view is built straight from the adapter so its texts
		// can be read.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("2015年06月停车费", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("---￥150.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}
}
