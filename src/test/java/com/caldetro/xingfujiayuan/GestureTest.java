/*
 * Drives the gesture-lock screens under Robolectric with seed user "1" signed in. draw() turns
 * grid point indices into touch events at the centres of the cells. The tests check the bm_IsY and
 * bm_ShuShi preferences, the tip text, the next started activity and the start of TimeService.
 * They cover setting a pattern by drawing it twice, unlocking with the stored pattern until
 * TimeService sets bm_IsY again after ten minutes, the forgotten-pattern path and the settings
 * path.
 */
package com.caldetro.xingfujiayuan;

import static com.caldetro.xingfujiayuan.HomeTest.answer;
import static com.caldetro.xingfujiayuan.HomeTest.next;
import static com.caldetro.xingfujiayuan.HomeTest.open;
import static com.caldetro.xingfujiayuan.HomeTest.tapRing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.Service.TimeService;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureEditActivity;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureLockView;
import com.caldetro.xingfujiayuan.fund_Gesture_Lock.GestureVerifyActivity;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class GestureTest extends AppTestBase {

	private SharedPreferencesUtils prefs;

	@Before
	public void signInAsOwner() {
		signIn("1", "123456");
		prefs = SharedPreferencesUtils.getInstance();
	}

	/** Draws the pattern through the grid's points (0-8, row by row) and lifts the finger. */
	private void draw(Activity screen, int... points) {
		GestureLockView grid = screen.findViewById(R.id.gesture_view);
		// The grid is taken to be a centred square of three cells per side. For example, a
		// 900x1200 view gives cell 300 and a y offset of 150, and point 5 (column 2, row 1) lands
		// at (750, 600).
		float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
		int action = MotionEvent.ACTION_DOWN;
		float x = 0;
		float y = 0;
		for (int p : points) {
			x = (grid.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			y = (grid.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			// The first point is sent as the down and the rest as moves.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		// The finger lifts at the last point drawn.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private String tip(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_gesture_tip)).getText().toString();
	}

	/**
	 * An opened lock means three things: the screen is finishing, bm_IsY is false and TimeService
	 * has been started.
	 */
	private void assertLockOpened(Activity screen) {
		assertTrue(screen.isFinishing());
		assertFalse(prefs.getBoolean("bm_IsY"));
		assertEquals(TimeService.class.getName(),
				shadowOf(screen).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void patternIsSetWhenDrawnTwiceAlike() {
		prefs.saveBoolean("bm_IsY", true);
		HomeActivity home = open(HomeActivity.class, null);
		tapRing(home, "理财");
		Intent intent = next(home, GestureEditActivity.class);
		assertTrue(intent.getBooleanExtra("IsShezhi", false));
		GestureEditActivity edit = open(GestureEditActivity.class, intent);
		draw(edit, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", tip(edit));
		// A second drawing that differs from the first is rejected.
		draw(edit, 0, 1, 2, 4);
		assertEquals("两次绘制不一致，请重新绘制", tip(edit));
		// A rejected pair stores nothing.
		assertEquals("", prefs.getInfo("bm_ShuShi"));
		// After the mismatch, two matching drawings store the points as a digit string.
		draw(edit, 0, 4, 8);
		draw(edit, 0, 4, 8);
		assertEquals("048", prefs.getInfo("bm_ShuShi"));
		assertLockOpened(edit);
	}

	@Test
	public void rightPatternOpensTheFinancePageForTenMinutes() {
		prefs.saveInfo("bm_ShuShi", "0125");
		prefs.saveBoolean("bm_IsY", true);
		HomeActivity home = open(HomeActivity.class, null);
		tapRing(home, "理财");
		GestureVerifyActivity verify = open(GestureVerifyActivity.class, next(home, GestureVerifyActivity.class));
		// 0,1,2 is only a prefix of the stored "0125" and is rejected without closing the screen.
		draw(verify, 0, 1, 2);
		assertEquals("手势密码错误，请重新绘制", tip(verify));
		assertFalse(verify.isFinishing());
		draw(verify, 0, 1, 2, 5);
		assertLockOpened(verify);
		// With bm_IsY now false, the ring opens the web page directly instead of the verify
		// screen.
		tapRing(home, "理财");
		Intent page = next(home, WebActivity.class);
		assertTrue(page.getStringExtra("Url").startsWith("http://m.wealth.example/html/appskip/tdyj?mobile="));

		Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
		// Nine minutes of looper time after the service starts, bm_IsY is still false; at ten
		// minutes it is true again, so reopening the page sends the user back to verify.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertFalse(prefs.getBoolean("bm_IsY"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(prefs.getBoolean("bm_IsY"));
		WebActivity web = open(WebActivity.class, page);
		next(web, GestureVerifyActivity.class);
		assertTrue(web.isFinishing());
	}

	@Test
	public void forgottenPatternSignsOutToSignInAgain() {
		prefs.saveInfo("bm_ShuShi", "0125");
		GestureVerifyActivity verify = open(GestureVerifyActivity.class, null);
		verify.findViewById(R.id.tv_forget).performClick();
		answer("忘记手势密码需要重新登录", true);
		// The forgotten-pattern path opens LoginActivity with isR set and clears the stored user.
		assertTrue(next(verify, LoginActivity.class).getBooleanExtra("isR", false));
		assertNull(CommentUtils.getUser());
		assertTrue(verify.isFinishing());
	}

	@Test
	public void fromTheSettingsARightPatternLeadsToANewOne() {
		prefs.saveInfo("bm_ShuShi", "0125");
		// With IsG set, a correct pattern leads to the edit screen rather than unlocking.
		GestureVerifyActivity verify = open(GestureVerifyActivity.class, new Intent().putExtra("IsG", true));
		draw(verify, 0, 1, 2, 5);
		assertTrue(next(verify, GestureEditActivity.class).getBooleanExtra("IsShezhi", false));
		assertTrue(verify.isFinishing());
	}
}
