/*
 * Sends feedback from FeedbackActivity as user 1 and checks both outcomes against the server's
 * feedbacks list. Real text is stored and the activity closes with a toast. Text of spaces only is
 * refused with its own toast and nothing reaches the server.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

	/**
	 * Signs in, builds the activity, types the text and presses tv_camera, which acts as the send
	 * button on this screen.
	 */
	private FeedbackActivity send(String text) {
		signIn("1", "123456");
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_feedbook)).setText(text);
		activity.findViewById(R.id.tv_camera).performClick();
		return activity;
	}

	@Test
	public void sendsFeedback() {
		FeedbackActivity activity = send("电梯按钮失灵");
		waitFor(activity::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("电梯按钮失灵", server.list("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void blankFeedbackIsNotSent() {
		send("   ");
		// Three spaces count as empty, so the text is refused before any request.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.list("feedbacks").size());
	}
}
