/*
 * Robolectric tests of HomeActivity against the replacement server. The static helpers open, next,
 * art, answer and tapRing are also used by the other test classes. The tests cover the launch
 * screen, the hub and the three tabs, the ring's pages with the footprints they record, web pages
 * for a signed-out user, the guards for non-owners and signed-out users, the top menu, the weather
 * block with its Volley queue, and the red dots with the ads screen.
 */
package com.caldetro.xingfujiayuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.bean.Owner;
import com.caldetro.xingfujiayuan.bean.UserInfo;
import com.caldetro.xingfujiayuan.homeservice.HomeServiceActivity;
import com.caldetro.xingfujiayuan.homeservice.HomeServiceFragment;
import com.caldetro.xingfujiayuan.login.LoginActivity;
import com.caldetro.xingfujiayuan.me.ChangePhoneNewActivity;
import com.caldetro.xingfujiayuan.me.MyFragment;
import com.caldetro.xingfujiayuan.ownerauthe.HouseMessageActivity;
import com.caldetro.xingfujiayuan.paotui.MianPaoTuiAcitivty;
import com.caldetro.xingfujiayuan.paotui.PaoTuiAcitivity;
import com.caldetro.xingfujiayuan.paotui.PaotuiChooseActivity;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Des3Utils;
import com.caldetro.xingfujiayuan.utils.SharedPreferencesUtils;
import com.caldetro.xingfujiayuan.web.WebActivity;
import com.caldetro.xingfujiayuan.web.WebFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.CommunityServer;

public class HomeTest extends AppTestBase {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; a null intent
		// means the default one.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity from, Class<?> screen) {
		// Takes the next queued started activity, so each call consumes one and calls must follow
		// the start order. If nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static int art(View view) {
		// Returns the resource id the ImageView's current drawable was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Checks the message of the latest DigUtils dialog, then confirms or cancels it. */
	static void answer(String message, boolean confirm) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_toa_content)).getText().toString());
		// Confirm clicks tv_queding and cancel clicks tv_quxiao.
		dialog.findViewById(confirm ? R.id.tv_queding : R.id.tv_quxiao).performClick();
	}

	static void tapRing(HomeActivity home, String title) {
		ViewGroup ring = home.findViewById(R.id.circle_menu);
		for (int i = 0; i < ring.getChildCount(); i++) {
			TextView name = ring.getChildAt(i).findViewById(R.id.tv_menu_title);
			// Every child with a matching title is clicked. If none matches, nothing starts and
			// the following next() fails.
			if (name.getText().toString().equals(title)) {
				ring.getChildAt(i).performClick();
			}
		}
	}

	/** Seed user 2 as sign-in leaves a user who is no owner: an owner without id. */
	private void signInNonOwner() {
		UserInfo user = signIn("2", "123456");
		// An Owner with no id, saved over the signed-in user.
		user.owner = new Owner();
		CommentUtils.saveUserString(user);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheHomeScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.caldetro.xingfujiayuan");
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = open(HomeActivity.class, launch);
		ViewGroup ring = home.findViewById(R.id.circle_menu);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < ring.getChildCount(); i++) {
			titles.append(((TextView) ring.getChildAt(i).findViewById(R.id.tv_menu_title)).getText()).append(' ');
		}
		// The ring's order is fixed; the trailing space comes from the append after each title.
		assertEquals("商超 跑腿帮 休闲 跳蚤市场 母婴 理财 ", titles.toString());
		// Without a signed-in user, the weather block stays invisible.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_tianqi).getVisibility());
	}

	@Test
	public void servicesHubAndTheThreeTabsOpenTheirScreens() {
		signIn("1", "123456");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.relbtn).performClick();
		HomeServiceActivity hub = open(HomeServiceActivity.class, next(home, HomeServiceActivity.class));
		assertEquals("投诉表扬", text(hub, R.id.tv_service_name));
		int[] icons = {R.id.bbs, R.id.service, R.id.me};
		Class<?>[] tabs = {WebFragment.class, HomeServiceFragment.class, MyFragment.class};
		for (int i = 0; i < 3; i++) {
			home.findViewById(icons[i]).performClick();
			Intent intent = next(home, MainActivity.class);
			// Icon i opens MainActivity with tag i+1, which picks the fragment at index i.
			assertEquals(i + 1, intent.getIntExtra("tag", 0));
			MainActivity main = open(MainActivity.class, intent);
			assertEquals(tabs[i], main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getClass());
		}
	}

	@Test
	public void ringOpensEachServiceAndRecordsTheVisits() throws Exception {
		signIn("1", "123456");
		// seen skips footprints already on the server, so only this test's visits are checked.
		int seen = server.list("footprints").size();
		HomeActivity home = open(HomeActivity.class, null);
		String[] titles = {"商超", "跳蚤市场", "母婴", "理财", "休闲"};
		String[] urls = {"http://shop.community.example/mobile/?&username=13800000001",
				"http://web.community.example/tiaozaolink/?mobile=13800000001&password=123456&areacode=YD_10001",
				"http://wx.babyshop.example/mobile.php?act=channel&name=index&weid=22&wxref=mp.weixin.qq.com#wechat_redirect",
				"http://m.wealth.example/html/appskip/tdyj?mobile="
						+ URLEncoder.encode(Des3Utils.encrypt("13800000001"), "UTF-8") + "&auth="
						+ URLEncoder.encode(Des3Utils.encrypt("13800000001#AUTH_SALT_PLACEHOLDER"), "UTF-8"),
				null};
		for (int i = 0; i < titles.length; i++) {
			tapRing(home, titles[i]);
			Intent page = next(home, WebActivity.class);
			assertEquals(titles[i], page.getStringExtra("name"));
			assertEquals(urls[i], page.getStringExtra("Url"));
			WebActivity web = open(WebActivity.class, page);
			assertEquals(titles[i], text(web, R.id.tv_center));
			// The WebView must have loaded the same URL that the intent carried.
			assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		}
		tapRing(home, "跑腿帮");
		PaoTuiAcitivity errands = open(PaoTuiAcitivity.class, next(home, PaoTuiAcitivity.class));
		// The address comes from the seed user's record.
		assertEquals("幸福家园一期1号楼1单元101", text(errands, R.id.tv_address));
		errands.findViewById(R.id.paotui).performClick();
		next(errands, MianPaoTuiAcitivty.class);
		errands.findViewById(R.id.kuaidi).performClick();
		next(errands, PostActivity.class);
		// The footprints are recorded asynchronously. The six ring taps above must add exactly
		// five, of the types and in the order asserted below.
		waitFor(() -> server.list("footprints").size() == seen + 5);
		StringBuilder types = new StringBuilder();
		for (int i = seen; i < seen + 5; i++) {
			types.append(server.list("footprints").get(i).getAsJsonObject().get("type").getAsString()).append(' ');
		}
		assertEquals("LOGIN_SC LOGIN_TS LOGIN_MY LOGIN_LC LOGIN_TS ", types.toString());
	}

	@Test
	public void webPagesShowTheLeisurePictureAndRegisterFromTheFleaMarketAndForum() {
		// Nobody is signed in here, so no footprint may be recorded, as the last assertion checks.
		int seen = server.list("footprints").size();
		HomeActivity home = open(HomeActivity.class, null);
		tapRing(home, "休闲");
		WebActivity leisure = open(WebActivity.class, next(home, WebActivity.class));
		assertEquals(View.VISIBLE, leisure.findViewById(R.id.iv_xiuxian).getVisibility());
		// The leisure page shows a picture in place of the WebView.
		assertEquals(View.GONE, leisure.findViewById(R.id.wv).getVisibility());
		tapRing(home, "跳蚤市场");
		WebActivity flea = open(WebActivity.class, next(home, WebActivity.class));
		// A signed-out user's values are empty in the query string.
		assertEquals("http://web.community.example/tiaozaolink/?mobile=&password=&areacode=",
				shadowOf((WebView) flea.findViewById(R.id.wv)).getLastLoadedUrl());
		flea.findViewById(R.id.tv_right).performClick();
		assertEquals(1, next(flea, ChangePhoneNewActivity.class).getIntExtra("zhuce", 0));
		home.findViewById(R.id.bbs).performClick();
		MainActivity forum = open(MainActivity.class, next(home, MainActivity.class));
		assertEquals("论坛", text(forum, R.id.tv_center));
		assertEquals("http://web.community.example/bbslink/?mobile=&password=&areacode=",
				shadowOf((WebView) forum.findViewById(R.id.wv)).getLastLoadedUrl());
		forum.findViewById(R.id.tv_right).performClick();
		assertEquals(1, next(forum, ChangePhoneNewActivity.class).getIntExtra("zhuce", 0));
		assertEquals(seen, server.list("footprints").size());
	}

	@Test
	public void ownerOnlyServicesAskNonOwnersToVerifyAndSignedOutUsersToSignIn() {
		signInNonOwner();
		HomeActivity home = open(HomeActivity.class, null);
		tapRing(home, "跑腿帮");
		// Cancelling the prompt still opens PaotuiChooseActivity; confirming opens
		// HouseMessageActivity.
		answer("您还不是认证业主，请先进行业主认证", false);
		next(home, PaotuiChooseActivity.class);
		tapRing(home, "跑腿帮");
		answer("您还不是认证业主，请先进行业主认证", true);
		next(home, HouseMessageActivity.class);
		for (int id : new int[] {R.id.service, R.id.relbtn}) {
			home.findViewById(id).performClick();
			answer("您还不是认证业主，请先进行业主认证", true);
			next(home, HouseMessageActivity.class);
		}
		// An empty stored user string makes the same icons ask the user to sign in.
		SharedPreferencesUtils.getInstance().saveInfo("bm_userinfo", "");
		for (int id : new int[] {R.id.service, R.id.relbtn, R.id.me}) {
			home.findViewById(id).performClick();
			answer("您还没有登录，请先登录", true);
			next(home, LoginActivity.class);
		}
		tapRing(home, "理财");
		// The finance ring entry opens LoginActivity directly, with no dialog to answer.
		next(home, LoginActivity.class);
	}

	@Test
	public void topMenuShowsAndHidesTheTabIcons() {
		HomeActivity home = open(HomeActivity.class, null);
		View menu = home.findViewById(R.id.material_menu_button);
		// Each click toggles the top menu, and the home-service icon changes with it.
		menu.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_top).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_shequ).getVisibility());
		assertEquals(R.drawable.home2, art(home.findViewById(R.id.iv_home_service_icon)));
		menu.performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_top).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_shequ).getVisibility());
		// nothing unread for a signed-out user
		assertEquals(R.drawable.home_icon, art(home.findViewById(R.id.iv_home_service_icon)));
	}

	@Test
	public void weatherOfTheUsersCityIsShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfo user = signIn("1", "123456");
		user.region.name = "北京市";
		CommentUtils.saveUserString(user);
		HomeActivity home = open(HomeActivity.class, null);
		// The temperature text fills once the server's answer has been handled.
		waitFor(() -> text(home, R.id.tv_wendu).length() > 0);
		assertEquals("北京  晴", text(home, R.id.tv_tianqi));
		assertEquals("26℃~15℃", text(home, R.id.tv_wendu));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tianqi).getVisibility());
	}

	/** Volley's network threads now running. */
	private static long volleyThreads() {
		// Counts live threads that are Volley NetworkDispatchers. Volley's default request queue
		// starts four of them.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	@Test
	public void weatherWithoutInfoStaysHiddenAndOneQueueServesEveryReload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removes that key's entry from the server's weather state, leaving nothing to show.
		server.state.getAsJsonObject("weather").remove("101010100");
		UserInfo user = signIn("1", "123456");
		user.region.name = "北京市";
		CommentUtils.saveUserString(user);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		long threads = volleyThreads();
		long end = System.currentTimeMillis() + 2000;
		// Waits two seconds of real time, then cycles the activity back to the foreground, which
		// reloads.
		waitFor(() -> System.currentTimeMillis() > end);
		controller.pause().stop().start().resume();
		waitFor(() -> System.currentTimeMillis() > end + 1000);
		// An unchanged count shows that the reload reused the existing queue instead of starting
		// new dispatchers.
		assertEquals(threads, volleyThreads());
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.rl_tianqi).getVisibility());
		controller.pause().stop().destroy();
		// Destroying the activity must stop its one queue's four dispatchers.
		waitFor(() -> volleyThreads() == threads - 4);
	}

	@Test
	public void redDotsLeadToTheAdsAndTheServicesAndTheDayIsRecorded() {
		signIn("1", "123456");
		HomeActivity home = open(HomeActivity.class, null);
		// Both red images appear once the unread answers have been handled.
		waitFor(() -> art(home.findViewById(R.id.iv_advertisement)) == R.drawable.advertisement_liang
				&& art(home.findViewById(R.id.iv_home_service_icon)) == R.drawable.home_red);
		JsonObject user = CommunityServer.byId(server.list("users"), "1");
		waitFor(() -> user.has("onlineDate"));
		// The server stores today's date as yyyy-MM-dd under onlineDate.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), user.get("onlineDate").getAsString());
		// closing the top menu from its home icon keeps the services' dot
		home.findViewById(R.id.material_menu_button).performClick();
		home.findViewById(R.id.home).performClick();
		assertEquals(R.drawable.home_red, art(home.findViewById(R.id.iv_home_service_icon)));
		home.findViewById(R.id.iv_advertisement).performClick();
		AdvertisementActivity ads = open(AdvertisementActivity.class, next(home, AdvertisementActivity.class));
		// Opening the ads screen makes the server mark the user's ads as read.
		waitFor(() -> user.has("adsRead"));
		ViewGroup pager = ads.findViewById(R.id.vp_ad);
		// the first ad's page is on screen
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// A page whose left edge is at 0 is the one on screen.
				if (pager.getChildAt(i).getLeft() == 0) {
					return true;
				}
			}
			return false;
		});
		// on to the fourth page and back to the third: the three pages kept loaded each show an ad
		for (int page : new int[] {1, 2, 3, 2}) {
			((ViewPager) pager).setCurrentItem(page, false);
		}
		// ViewPager keeps the current page and one page on each side, so three children.
		assertEquals(3, pager.getChildCount());
		HomeActivity again = open(HomeActivity.class, null);
		// Once the ads are read, a fresh home screen shows the plain ad image.
		waitFor(() -> art(again.findViewById(R.id.iv_advertisement)) == R.drawable.advertisement_unliang);
	}
}
