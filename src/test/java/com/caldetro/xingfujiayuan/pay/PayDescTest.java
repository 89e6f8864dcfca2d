/*
 * Robolectric tests of the payment-instructions screen. Each test signs in as user 1, builds
 * PayDescActivity and drives its tabs and its pay button. A tab click swaps the title and content
 * text. The pay button either starts HousePayActivity with a type extra or shows a chooser popup.
 * The last test registers a package in the shadow package manager, so the same chooser tap changes
 * from a toast to launching that package's launcher activity.
 */
package com.caldetro.xingfujiayuan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

public class PayDescTest extends AppTestBase {

	/**
	 * Signs in before building the activity so setup runs with a session; setup() takes the
	 * activity through create, start and resume in one call.
	 */
	private PayDescActivity open() {
		signIn("1", "123456");
		return Robolectric.buildActivity(PayDescActivity.class).setup().get();
	}

	private String text(PayDescActivity desc, int id) {
		return ((TextView) desc.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabShowsItsInstructionsAndPaysItsBills() {
		PayDescActivity desc = open();
		// The content check is retried through waitFor because the tab's text can arrive after
		// setup; only then is the title read.
		waitFor(() -> text(desc, R.id.tv_content).equals("物业费按月缴纳，可预缴。"));
		assertEquals("幸福家园一期物业费缴费说明", text(desc, R.id.tv_title));
		desc.findViewById(R.id.tv_tcf).performClick();
		waitFor(() -> text(desc, R.id.tv_content).equals("停车费按月缴纳。"));
		assertEquals("幸福家园一期停车费缴费说明", text(desc, R.id.tv_title));
		desc.findViewById(R.id.btn_pay).performClick();
		Intent bills = shadowOf(desc).getNextStartedActivity();
		assertEquals(HousePayActivity.class.getName(), bills.getComponent().getClassName());
		// The parking tab passes type 2. The 0 default in getIntExtra would show up if the extra
		// were missing.
		assertEquals(2, bills.getIntExtra("type", 0));
	}

	@Test
	public void instructionsWithoutAPictureStillShow() {
		// Removing the image field from agreement 7 in the fake server's data checks that the text
		// still fills without a picture.
		CommunityServer.byId(server.list("agreements"), "7").remove("image");
		PayDescActivity desc = open();
		waitFor(() -> text(desc, R.id.tv_content).equals("物业费按月缴纳，可预缴。"));
	}

	@Test
	public void publicUtilitiesOpenTheChosenAppOrAskToInstallIt() {
		PayDescActivity desc = open();
		desc.findViewById(R.id.tv_syf).performClick();
		waitFor(() -> text(desc, R.id.tv_title).equals("幸福家园一期公告事业费缴费说明"));
		desc.findViewById(R.id.btn_pay).performClick();
		PopupWindow chooser = shadowOf(desc.getApplication()).getLatestPopupWindow();
		chooser.getContentView().findViewById(R.id.tv_ali).performClick();
		assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
		// With no matching app installed, the tap only shows a toast and starts nothing, so
		// getNextStartedActivity returns null.
		assertNull(shadowOf(desc).getNextStartedActivity());

		// A package whose activity has a MAIN/LAUNCHER filter lets the package manager resolve a
		// launch intent, which the second chooser tap then starts.
		PackageInfo fft = new PackageInfo();
		fft.packageName = "com.neusoft.ebpp";
		fft.applicationInfo = new ApplicationInfo();
		fft.applicationInfo.packageName = fft.packageName;
		ShadowPackageManager pm = shadowOf(desc.getPackageManager());
		pm.installPackage(fft);
		ComponentName main = new ComponentName(fft.packageName, "com.neusoft.ebpp.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		desc.findViewById(R.id.btn_pay).performClick();
		shadowOf(desc.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_ffei).performClick();
		assertEquals(main, shadowOf(desc).getNextStartedActivity().getComponent());
	}
}
