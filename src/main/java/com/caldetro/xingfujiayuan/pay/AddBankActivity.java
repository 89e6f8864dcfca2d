/*
 * Lets the user choose a bank from a list fetched from the server and type a card number, then
 * posts both to create a bank card. onCreate builds the views and the popup first, then getBank
 * requests the bank types, and getSuccessListener refills the list shared with the popup's adapter
 * and preselects its first entry into sttype. Tapping an entry in the popup replaces sttype. The
 * next button runs canAdd, and only when it passes does AddBank send the user id, the card number
 * and sttype's icon, name and sname, closing the screen on success.
 */
package com.caldetro.xingfujiayuan.pay;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.paotui.PaoTuiPopAdapter;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddBankActivity extends BaseActivity {
	private EditText edt_time;
	private TextView tv_type;

	private PaoTuiPopAdapter adapter;
	private PopupWindow pop_1;
	/**
	 * The same list instance is handed to PaoTuiPopAdapter, so it is only changed in place with
	 * clear and addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Type> list;

	private int width;
	/**
	 * Stays null until the bank list arrives or the user picks an entry; canAdd refuses to send
	 * while it is null.
	 */
	private Type sttype;
	private ListView lv_select_list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank);
		initTitleBarYou("添加银行卡");
		// initView has to run before getBank, because the bank response writes into list, adapter
		// and tv_type, which initView and initPop create.
		initView();
		getBank();
	}

	private void initView() {
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		edt_time = (EditText) findViewById(R.id.edt_time);
		tv_type = (TextView) findViewById(R.id.tv_type);

		// This must be set before initPop, because the popup's width is derived from it.
		width = CommentUtils.getWidth(this);
		initPop();

		tv_type.setOnClickListener(this);
	}

	private void initPop() {
		View arePop_view = View.inflate(this, R.layout.spinner_list, null);
		// The popup width is width minus dip2px(this, 90): if getWidth gives 1080 and dip2px gives
		// 270, the popup is 810 wide.
		pop_1 = new PopupWindow(arePop_view, width
				- CommentUtils.dip2px(this, 90), LayoutParams.WRAP_CONTENT);
		pop_1.setFocusable(true);
		// Giving a PopupWindow a background together with focus lets Android dismiss it on an
		// outside tap or the back key.
		pop_1.setBackgroundDrawable(new BitmapDrawable());
		lv_select_list1 = (ListView) arePop_view
				.findViewById(R.id.lv_select_list);
		list = new ArrayList<Type>();
		adapter = new PaoTuiPopAdapter(this, list);
		lv_select_list1.setAdapter(adapter);
		lv_select_list1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list directly, because the adapter was built on this same
				// list.
				sttype = list.get(position);
				tv_type.setText(sttype.name);
				pop_1.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_type:
			pop_1.showAsDropDown(tv_type, 0, 0);
			break;
		case R.id.btn_next:
			// canAdd shows a toast itself and returns false, so a failed check only leaves the
			// message on screen.
			if (canAdd())
			AddBank();
			break;
		}
	}

	private void AddBank() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", CommentUtils.getUser().id);
		param.put("icon", sttype.icon);
		// The number is trimmed the same way canAdd checks it, so input made only of spaces never
		// gets this far.
		param.put("code", edt_time.getText().toString().trim());
		param.put("name", sttype.name);
		param.put("sname", sttype.sname);
		Logger.e("param","userId:"+CommentUtils.getUser().id+"icon:"+sttype.icon
				+"name:"+sttype.name+"sname:"+sttype.sname);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		// Only a success listener is given, so the screen reacts only to a successful create.
		request.HttpVolleyRequestPost("http://app2.example/globle/api/bank/create", param, BaseData.class,
				Type.class, addSuccessListener(), null);
	}

	private boolean canAdd() {
		boolean bool = false;
		// The checks run in order, so at most one toast appears: a missing bank is reported before
		// an empty card number.
		if (sttype == null) {
			ToastUtil.showToast(this, "请选择银行", Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(edt_time.getText().toString().trim())){
			ToastUtil.showToast(this, "请选择银行卡号", Toast.LENGTH_SHORT);
		} else {
			bool = true;
		}
		return bool;
	}
	
	private Response.Listener<BaseData> addSuccessListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
            	ToastUtil.showToast(AddBankActivity.this, "新增银行卡成功", Toast.LENGTH_SHORT);
            	// ChooseBankActivity opens this screen and reloads its card list in onResume, so
            	// the new card shows up after finish returns there.
            	finish();
            }
        };
    }
	
	private void getBank() {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this);
		request.HttpVolleyRequestPost("http://app2.example/globle/api/bank/banks", param, BaseData.class,
				Type.class, getSuccessListener(), null);
	}
	
	private Response.Listener<BaseData> getSuccessListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // A null list leaves the entries and sttype as they were. An empty list clears the
                // popup but keeps whatever sttype already held.
                if (response.data.list!=null) {
					list.clear();
					list.addAll(response.data.list);
					adapter.notifyDataSetChanged();
					if (!list.isEmpty()) {
						// Preselecting the first bank lets canAdd pass without the user ever
						// opening the popup.
						sttype = list.get(0);
						tv_type.setText(sttype.name);
					}
				}
            }
        };
    }
}
