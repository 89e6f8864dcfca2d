/*
 * Tests the tab of MainActivity opened with tag 3, which shows the signed-in user and rows that
 * start other screens. It checks the nickname, sex and score labels and the screen each row
 * starts. A user whose owner is empty is sent to house verification through a dialog, and a
 * signed-out user is sent to LoginActivity. The remaining tests follow a head picture from gallery
 * pick through crop to upload. They check the stored path, and that a refused or unanswered upload
 * closes its progress dialog with a toast.
 */
package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.MainActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.TDApplication;
import com.caldetro.xingfujiayuan.bean.Owner;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

public class MeTabTest extends AppTestBase {

	/**
	 * The "tag" extra of 3 makes MainActivity open on the tab these tests use.
	 */
	private MainActivity meTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", 3)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view and answers the screen that it started. */
	static String opened(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// started by its own click.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserAndEachRowOpensItsScreen() {
		signIn("1", "123456");
		// The score label reads the cached TDApplication.score, which is set here rather than
		// fetched.
		TDApplication.score = 120;
		MainActivity main = meTab();
		assertEquals("昵称:张三", text(main, R.id.tv_nick));
		assertEquals("性别:  男", text(main, R.id.tv_mysex));
		assertEquals("积分:  120分", text(main, R.id.tv_my_score));
		// bt_home_tishi turns visible only after asynchronous work, so its visibility is waited
		// for rather than asserted.
		waitFor(() -> main.findViewById(R.id.bt_home_tishi).getVisibility() == View.VISIBLE);
		assertEquals(MyCenterActivity.class.getName(), opened(main, R.id.rl_gerenxinxi));
		assertEquals(MyAddressListActivity.class.getName(), opened(main, R.id.rl_address));
		assertEquals(ChangePassWordActivity.class.getName(), opened(main, R.id.rl_changepasswor));
		assertEquals(GXQMActivity.class.getName(), opened(main, R.id.rl_gexingqianming));
		assertEquals(MyRecordActivity.class.getName(), opened(main, R.id.rl_my_jilu));
		assertEquals(MyMessgeActivty.class.getName(), opened(main, R.id.rl_my_messge));
		assertEquals(SettingActivity.class.getName(), opened(main, R.id.tv_right));
	}

	@Test
	public void aUserWithNoHouseIsAskedToVerifyAndNoUserToSignIn() {
		UserInfo user = signIn("2", "123456");
		user.owner = new Owner(); // as user/login answers a user with no house
		// Saving the changed user makes the app read a user whose owner is empty.
		CommentUtils.saveUserString(user);
		MainActivity main = meTab();
		// For this user rl_gexingqianming shows a dialog with the authe_show text instead of
		// opening GXQMActivity; its tv_queding starts HouseMessageActivity.
		main.findViewById(R.id.rl_gexingqianming).performClick();
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(main.getString(R.string.authe_show),
				((TextView) prompt.findViewById(R.id.tv_toa_content)).getText().toString());
		prompt.findViewById(R.id.tv_queding).performClick();
		assertEquals(HouseMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Saving an empty string under USER_SP leaves no user, so the rows that need one start
		// LoginActivity instead.
		SharedPreferencesUtils.getInstance().saveInfo(Constant.USER_SP, "");
		MainActivity signedOut = meTab();
		assertEquals(LoginActivity.class.getName(), opened(signedOut, R.id.rl_my_jilu));
		assertEquals(LoginActivity.class.getName(), opened(signedOut, R.id.iv_person_icon));
	}

	@Test
	public void aPictureFromTheGalleryIsCroppedUploadedAndKept() {
		signIn("1", "123456");
		MainActivity main = meTab();
		main.findViewById(R.id.rl_touxiangxiugai).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_gallery).performClick();
		// The gallery row starts ACTION_GET_CONTENT for a result, and the picked content Uri is
		// then sent to the crop action.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String path = CommentUtils.getUser().head.path;
		// On success the stored user's head path lies under FILES_URL and matches the head path in
		// the server's record.
		assertTrue(path.startsWith(CommunityServer.FILES_URL));
		assertEquals(path, CommunityServer.byId(server.list("users"), "1")
				.getAsJsonObject("head").get("path").getAsString());
	}

	/** Picks a picture from the gallery and hands back its crop, which starts the upload. */
	private static void uploadPicture(MainActivity main) {
		main.findViewById(R.id.rl_touxiangxiugai).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_gallery).performClick();
		// The first result answers the gallery pick and the second the crop; each is taken from
		// the recorded requests in order.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aFailedUploadClosesTheProgressAndSaysSo() {
		signIn("1", "123456");
		MainActivity main = meTab();
		waitFor(() -> main.findViewById(R.id.bt_home_tishi).getVisibility() == View.VISIBLE);
		server.list("users").remove(0); // the server refuses the upload
		uploadPicture(main);
		// The server's refusal message is shown, and the progress dialog must be closed.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.stop(); // the upload gets no answer at all
		uploadPicture(main);
		// With no answer a general failure toast appears and the dialog is still closed.
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
