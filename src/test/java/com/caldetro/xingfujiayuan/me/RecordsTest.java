/*
 * Checks the records screen. It shows the user's house address, hides the parking row, and each
 * row starts the expected screen. opens taps a row, takes the next started intent, checks its
 * target class, and builds that screen from the intent so its setup runs with those extras. For
 * the complaints row, the test also checks the list URL and the flag the intent carries.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.complain.ComplainActivity;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.repair.RepairActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordsTest extends AppTestBase {

	/** Taps the row and opens the screen that it started, which must be cls. */
	private Intent opens(Activity activity, int row, Class<? extends Activity> cls) {
		activity.findViewById(row).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Setting up the started screen with its intent shows it can be created from the extras it
		// was given.
		Robolectric.buildActivity(cls, intent).setup();
		return intent;
	}

	@Test
	public void eachRecordOpensItsList() {
		signIn("1", "123456");
		MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
		assertEquals("幸福家园一期1号楼1单元101",
				((TextView) records.findViewById(R.id.tv_myarea)).getText().toString());
		assertEquals(View.GONE, records.findViewById(R.id.rl_parking_pay).getVisibility());
		opens(records, R.id.rl_post, PostActivity.class);
		opens(records, R.id.rl_score, ScoreActivity.class);
		opens(records, R.id.rl_repair, RepairActivity.class);
		opens(records, R.id.rl_house_jiaofei, MyPayRecordActivity.class);
		Intent mine = opens(records, R.id.rl_complaints, ComplainActivity.class);
		// The complaints screen takes its list URL and its IsMy flag from these extras.
		assertTrue(mine.getStringExtra("url").endsWith("/globle/api/event/list/user"));
		assertTrue(mine.getBooleanExtra("IsMy", false));
	}
}
