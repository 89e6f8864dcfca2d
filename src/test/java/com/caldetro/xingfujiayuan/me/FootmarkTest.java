package com.caldetro.xingfujiayuan.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FootmarkTest extends AppTestBase {

	@Test
	public void listsFootprintsNewestFirstWithTheOneTheHomeScreenRecorded() {
		signIn("1", "123456");
		// what HomeActivity.AddFooter sends on opening 理财
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", "1");
		param.put("type", "LOGIN_LC");
		new HttpVolleyRequest<BaseData>(RuntimeEnvironment.getApplication()).HttpVolleyRequestPost(
				"http://app2.community.example/globle/api/footprint/create", param, BaseData.class, null, r -> {
				}, null);
		waitFor(() -> server.list("footprints").size() == 4);

		MyFootMarkActivity activity = Robolectric.buildActivity(MyFootMarkActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_view)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 4);
		View first = rows.getView(0, null, null);
		assertEquals("进入理财", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date()),
				((TextView) first.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("进入商超", ((TextView) rows.getView(3, null, null).findViewById(R.id.tv_title)).getText().toString());
	}
}
