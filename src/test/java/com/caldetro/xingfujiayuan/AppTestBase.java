package com.caldetro.xingfujiayuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.CommunityServer;

/** Runs each test against a fresh replacement server, which the proxy setting points the app at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CommunityServer server;

	@Before
	public void startServer() throws Exception {
		server = new CommunityServer(Integer.getInteger("http.proxyPort")).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Does step with the server down until done holds, then starts a fresh server on the same port. */
	protected void withServerDown(Runnable step, BooleanSupplier done) throws Exception {
		server.stop();
		step.run();
		waitFor(done);
		server = new CommunityServer(Integer.getInteger("http.proxyPort")).start();
	}

	/** Signs in as the seed user with that id, the way LoginActivity leaves it. */
	protected UserInfo signIn(String userId, String password) {
		UserInfo user = new Gson().fromJson(
				CommunityServer.byId(server.list("users"), userId), UserInfo.class);
		user.password = password;
		CommentUtils.saveUserString(user);
		return user;
	}

	/** A finger dragged over v from (x0, y0) to (x1, y1) in small steps; then the animations run. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper until condition holds (a server answer has been handled). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
