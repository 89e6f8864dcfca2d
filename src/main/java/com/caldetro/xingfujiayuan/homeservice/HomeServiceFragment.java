/*
 * Lists six community services as rows built in code, each tagged with its index into NAMES and
 * SCREENS. onResume runs each time the fragment shows: it posts the user's id to operation/read
 * and writes the unread counts into the rows' badges, hiding counts of zero. Tapping a row opens
 * the screen at the same index, and the complaint screen also gets the event list endpoint as its
 * "url" extra. The title bar's back button finishes whichever activity hosts the fragment.
 */
package com.caldetro.xingfujiayuan.homeservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.complain.ComplainActivity;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.notice.NoticeActivity;
import com.caldetro.xingfujiayuan.paotui.MianPaoTuiAcitivty;
import com.caldetro.xingfujiayuan.pay.PayDescActivity;
import com.caldetro.xingfujiayuan.post.PostActivity;
import com.caldetro.xingfujiayuan.repair.RepairActivity;
import com.caldetro.xingfujiayuan.utils.CommentUtils;

import java.util.HashMap;

/**
 * The community services hub (HomeServiceActivity, and MainActivity's tab 2): each service with the
 * count of its unread items (operation/read); a tap opens the service's screen.
 */
public class HomeServiceFragment extends Fragment implements View.OnClickListener {

	/**
	 * NAMES and SCREENS are parallel arrays: index i gives both a row's label and the activity it
	 * opens. A new service has to go into both at the same position.
	 */
	private static final String[] NAMES = {Constant.SERVICE_COMPLAIN, Constant.SERVICE_NOTICE,
			Constant.SERVICE_REPAIR, Constant.SERVICE_POST, Constant.SERVICE_PAOTUI, Constant.SERVICE_PAY};
	private static final Class<?>[] SCREENS = {ComplainActivity.class, NoticeActivity.class,
			RepairActivity.class, PostActivity.class, MianPaoTuiAcitivty.class, PayDescActivity.class};
	/**
	 * Same length as NAMES. It is filled in onCreateView and read by the response callback.
	 */
	private final TextView[] nums = new TextView[NAMES.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_service, container, false);
		TextView tv_center = (TextView) view.findViewById(R.id.tv_center);
		tv_center.setText("社区服务");
		tv_center.setVisibility(View.VISIBLE);
		view.findViewById(R.id.ibt_top_back).setOnClickListener(this);
		// Rows are appended after the layout's own children, in NAMES order.
		for (int i = 0; i < NAMES.length; i++) {
			View row = inflater.inflate(R.layout.home_service_item, view, false);
			((TextView) row.findViewById(R.id.tv_service_name)).setText(NAMES[i]);
			nums[i] = (TextView) row.findViewById(R.id.tv_service_num);
			// The tag is a boxed Integer, which onClick reads back as the index.
			row.setTag(i);
			row.setOnClickListener(this);
			view.addView(row);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		HashMap<String, String> param = new HashMap<String, String>();
		// Needs a signed-in user. MainActivity switches to this tab only after checking that
		// getUser() is not null.
		param.put("userId", CommentUtils.getUser().id);
		new HttpVolleyRequest<BaseData>(getActivity()).HttpVolleyRequestPost(
				"http://app2.community.example/globle/api/operation/read", param, BaseData.class, null,
				new Response.Listener<BaseData>() {
					@Override
					public void onResponse(BaseData response) {
						// Counts map to rows by position: eventserve goes to complaints,
						// noticeserve to notices, and so on. repairserve 3, for example, shows "3"
						// on row 2, and 0 hides that badge. Only five counts are read, so the
						// callback never touches row 5's badge.
						int[] counts = {response.data.eventserve, response.data.noticeserve,
								response.data.repairserve, response.data.expserve, response.data.runserve};
						for (int i = 0; i < counts.length; i++) {
							nums[i].setText(String.valueOf(counts[i]));
							nums[i].setVisibility(counts[i] > 0 ? View.VISIBLE : View.GONE);
						}
					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibt_top_back) {
			getActivity().finish();
			return;
		}
		// The index is the one set in onCreateView; tag 3, for example, opens PostActivity.
		int i = (Integer) v.getTag();
		Intent intent = new Intent(getActivity(), SCREENS[i]);
		if (SCREENS[i] == ComplainActivity.class) {
			intent.putExtra("url", "http://app2.community.example/globle/api/event/list");
		}
		startActivity(intent);
	}
}
