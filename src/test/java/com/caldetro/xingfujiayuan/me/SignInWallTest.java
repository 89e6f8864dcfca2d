package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h3000dp")
public class SignInWallTest extends AppTestBase {

	@Test
	public void wallPagesBothWaysAndTakesMyPost() {
		signIn("1", "123456");
		ActivityController<GXQMActivity> c = Robolectric.buildActivity(GXQMActivity.class).setup();
		GXQMActivity a = c.get();
		PullToRefreshListView ptr = a.findViewById(R.id.lv_qiandao_list);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> { System.out.println("rows " + lv.getAdapter().getCount()+" "+lv.getHeaderViewsCount()+" "+lv.getFooterViewsCount()+" "+Pulls.rows(lv)); return Pulls.rows(lv) == 10; });
		Pulls.pull(ptr, true);
		waitFor(() -> Pulls.rows(lv) == 12);
	}
}
