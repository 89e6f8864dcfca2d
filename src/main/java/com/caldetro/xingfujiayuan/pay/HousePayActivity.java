/*
 * Lists the owner's fee records of one kind and lets the user pick records to pay, then passes the
 * picked records and their total to Pay1Activity. The "type" extra chooses the title and is sent
 * with each request. Two tabs switch the server "action" between ARREARAGE and PREPAY. getData
 * reloads the rows for the current action, and getQian separately loads the ARREARAGE records into
 * qflist so the PREPAY tab can refuse payment while any remain. Item taps and select-all keep each
 * row's flag and tag, payList and sumPrice in step, and refresh redraws the rows and the total.
 * After a hand-off, isYu makes onResume reload both lists.
 */
package com.caldetro.xingfujiayuan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.caldetro.xingfujiayuan.BaseActivity;
import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.bean.GoodsInfo;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.caldetro.xingfujiayuan.constant.Constant;
import com.caldetro.xingfujiayuan.http.HttpVolleyRequest;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.DialogUtils;
import com.caldetro.xingfujiayuan.utils.Logger;
import com.caldetro.xingfujiayuan.utils.ToastUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HousePayActivity extends BaseActivity {

    private TextView tv_address;
    private ListView lv_payList;
    private TextView tv_sum_price;
    private PayAdapter adapter;
    private Button btn_pay;
    private ImageView iv_selectAll;
    private LinearLayout ll_tab_bg;
    private TextView tv_has_pay;
    private TextView tv_not_pay;
    private RelativeLayout rl_pay;
    /**
     * Rows shown on screen. The same list object is given to PayAdapter, so it is cleared and
     * refilled in place and never replaced.
     */
    private List<GoodsInfo> list = new ArrayList<GoodsInfo>();
    /**
     * Outstanding-arrears records from getQian, kept apart from list so the PREPAY tab can check
     * them. It stays empty until that response arrives.
     */
    private List<GoodsInfo> qflist = new ArrayList<GoodsInfo>();
    /**
     * Sum of amount over payList. Item taps change it by one amount at a time, and it is reset to
     * 0 whenever the selection is cleared or the rows reload.
     */
    private float sumPrice = 0;
    private int type;
    /**
     * Cleared in onPause, so every later getData call, including the reload in onResume, runs
     * without the loading dialog.
     */
    private boolean showProgressDialog = true;

    /**
     * Server query mode, which also marks the current tab: "ARREARAGE" or "PREPAY". The tab
     * handlers compare against it to skip a reload of the tab already shown.
     */
    private String action = "ARREARAGE";
    /**
     * Selected records in the order they were picked, until btn_pay sorts them by tag.
     */
    private List<GoodsInfo> payList = new ArrayList<GoodsInfo>();
    java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat("0.00");
    /**
     * Set just before Pay1Activity is started. onResume uses it to reload once on return and then
     * clears it.
     */
    private boolean isYu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_pay_ac);

        initView();

        // getData loads the rows for the starting tab, and getQian loads the arrears separately
        // for the PREPAY check.
        getData();
        getQian();
    }

    private void initView() {

        this.isYu = false;
        // A missing extra defaults to TYPE_WYF. Any value other than TYPE_WYF or TYPE_TCF gets the
        // third title.
        this.type = getIntent().getIntExtra("type", Constant.TYPE_WYF);

        if (this.type == Constant.TYPE_WYF) {
            initTitleBarYou("我的物业费");
        } else if (this.type == Constant.TYPE_TCF)
            initTitleBarYou("我的停车费");
        else
            initTitleBarYou("我的事业费");

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(CommentUtils.getUser().owner.address);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        iv_selectAll = (ImageView) findViewById(R.id.iv_selectAll);
        // The tag holds the select-all state, 0 or 1. onClick reads it back as a string.
        iv_selectAll.setTag(0);
        iv_selectAll.setOnClickListener(this);
        tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
        ll_tab_bg = (LinearLayout) findViewById(R.id.ll_tab_bg);
        tv_has_pay = (TextView) findViewById(R.id.tv_has_pay);
        tv_has_pay.setOnClickListener(this);
        tv_not_pay = (TextView) findViewById(R.id.tv_not_pay);
        tv_not_pay.setOnClickListener(this);

        lv_payList = (ListView) findViewById(R.id.lv_payList);
        lv_payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Logger.e("Position", position + "chang" + list.size());
                // Toggles the tapped row. Selecting adds it to payList, stores its position as tag
                // for the consecutive-row check, and adds its amount. Deselecting reverses the
                // flag, the total and the membership. For example, tapping rows 0 and 1 with
                // amounts 120.5 and 80 gives sumPrice 200.5, and tapping row 0 again leaves 80.
                if (list.get(position).getIsSelect() == 0) {
                    list.get(position).setIsSelect(1);
                    payList.add(list.get(position));
                    list.get(position).setTag(position);
                    sumPrice = sumPrice + list.get(position).amount;
                } else {
                    list.get(position).setIsSelect(0);
                    sumPrice = sumPrice - list.get(position).amount;
                    payList.remove(list.get(position));
                }
                refresh();
                // Keeps the select-all icon and tag in line with the rows after each tap, so the
                // next select-all click goes the right way.
                if (isAllSelect()) {
                    iv_selectAll.setImageResource(R.drawable.isselect);
                    iv_selectAll.setTag(1);
                } else {
                    iv_selectAll.setImageResource(R.drawable.unselect);
                    iv_selectAll.setTag(0);
                }
            }
        });
        adapter = new PayAdapter(getApplicationContext(), list, false);

        lv_payList.setAdapter(adapter);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_not_pay:
                // This tab is already shown, so there is nothing to reset or reload.
                if(action.equals("ARREARAGE"))
                    return;
                // Drops the old selection and total before switching tabs. The response from
                // getData resets the total and the select-all state again once the new rows
                // arrive.
                payList.clear();
                iv_selectAll.setImageResource(R.drawable.unselect);
                sumPrice = 0;
                refresh();
                iv_selectAll.setTag(0);
                ll_tab_bg.setBackgroundResource(R.drawable.pay_tab1);
                tv_not_pay.setTextColor(getResources().getColor(R.color.white));
                tv_has_pay.setTextColor(getResources().getColor(R.color.blue));
                rl_pay.setVisibility(View.VISIBLE);
                action = "ARREARAGE";
                getData();
                sumPrice = 0;
                break;
            case R.id.tv_has_pay:
                if(action.equals("PREPAY"))
                    return;
                payList.clear();
                sumPrice = 0;
                refresh();
                iv_selectAll.setTag(0);
                iv_selectAll.setImageResource(R.drawable.unselect);
                ll_tab_bg.setBackgroundResource(R.drawable.pay_tab2);
                tv_has_pay.setTextColor(getResources().getColor(R.color.white));
                tv_not_pay.setTextColor(getResources().getColor(R.color.blue));
                rl_pay.setVisibility(View.VISIBLE);
                action = "PREPAY";
                getData();
                sumPrice = 0;
                break;
            case R.id.iv_selectAll:
                sumPrice = 0;
                payList.clear();
                // Tag "0" means not everything is selected. In that case every row is selected
                // with its position as tag, and every amount is summed; for example, amounts 50,
                // 50 and 20 give 120. Otherwise every row is deselected, and payList stays empty
                // with the total at 0.
                if (iv_selectAll.getTag().toString().equals("0")) {
                    iv_selectAll.setTag(1);
                    iv_selectAll.setImageResource(R.drawable.isselect);
                    for (int i = 0; i < list.size(); i++) {
                        GoodsInfo goods = list.get(i);
                        sumPrice = sumPrice + goods.amount;
                        goods.setIsSelect(1);
                        goods.setTag(i);
                        payList.add(goods);
                    }
                } else {
                    payList.clear();
                    iv_selectAll.setTag(0);
                    iv_selectAll.setImageResource(R.drawable.unselect);
                    for (int i = 0; i < list.size(); i++) {
                        GoodsInfo goods = list.get(i);
                        goods.setIsSelect(0);
                        goods.setTag(0);
                    }
                }
                refresh();
                break;
            case R.id.btn_pay:
                // Only a run of consecutive months starting at the first one may be paid
                boolean canPay = false;
                // Sorting by tag puts the picked rows in list order, so neighbouring entries can
                // be compared however they were tapped.
                Collections.sort(payList, new Comparator<GoodsInfo>() {
                    @Override
                    public int compare(GoodsInfo o1, GoodsInfo o2) {
                        return o1.tag - o2.tag;
                    }
                });
                // With one picked row, canPay is true only when its tag is 0. With several, each
                // neighbouring pair must differ by exactly 1, and a gap stops the loop with canPay
                // false. For example, tags 0,1,2 pass and tags 0,2 fail. An empty payList leaves
                // canPay false.
                for (int i = 0; i < payList.size(); i++) {
                    Logger.e("TAG", payList.get(i).tag + "第");
                    if (payList.size() == 1) {
                        if (payList.get(0).tag == 0)
                            canPay = true;
                        else
                            canPay = false;
                    } else {
                        if (payList.get(0).tag != 0)
                            canPay = false;
                        if (i != payList.size() - 1) {
                            if (payList.get(i + 1).tag - payList.get(i).tag == 1) {
                                canPay = true;
                            } else {
                                canPay = false;
                                break;
                            }
                        }
                    }
                }
                // ARREARAGE needs only the consecutive-row check. PREPAY also needs qflist to be
                // empty; otherwise a toast is shown and nothing is started.
                switch (action) {
                    case "ARREARAGE":

                        if (canPay) {
                            Intent intent = new Intent(getApplicationContext(),
                                    Pay1Activity.class);
                            intent.putExtra("list", (Serializable) payList);
                            // Sent as a float extra. Pay1Activity reads it back with
                            // getFloatExtra.
                            intent.putExtra("sumPrice", sumPrice);
                            // Marks the hand-off so that returning to this screen reloads the
                            // data.
                            isYu = true;
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(this, "请逐月缴费", Toast.LENGTH_SHORT);
                        }
                        break;



                    case "PREPAY":
                        if(qflist.size()==0){
                            if(canPay){
                                Intent intent = new Intent(getApplicationContext(),
                                        Pay1Activity.class);
                                intent.putExtra("list", (Serializable) payList);
                                intent.putExtra("sumPrice", sumPrice);
                                isYu= true;
                                startActivity(intent);
                            }else{
                                ToastUtil.showToast(this, "请逐月缴费", Toast.LENGTH_SHORT);
                            }
                        }else{
                            ToastUtil.showToast(this,"请先缴清欠费",Toast.LENGTH_SHORT);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Returns true for an empty list, since no row is unselected. Because of this, a tap cannot
     * reach that case, but a reload can.
     */
    private boolean isAllSelect() {
        boolean result = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsSelect() == 0) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Any total not above zero is shown as 0.00. This includes small negative float leftovers from
     * adding and subtracting amounts.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        if (sumPrice > 0)
            tv_sum_price.setText(decimalFormat.format(sumPrice));
        else
            tv_sum_price.setText("0.00");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a return from Pay1Activity. It clears the selection and reloads both the
        // current tab and the arrears list.
        if(isYu){
            payList.clear();
            isYu = false;
            getData();
            getQian();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.showProgressDialog = false;
    }

    private void getQian() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", CommentUtils.getUser().id);
        param.put("type", Integer.toString(type));
        // Always ARREARAGE whatever tab is shown, so qflist reflects outstanding records for the
        // PREPAY check.
        param.put("action", "ARREARAGE");
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
                this);
        request.HttpVolleyRequestPost("http://api.example/globle/api/owner/cost",
                param, BaseData.class, GoodsInfo.class, qiansuccess(), null);
    }

    private Response.Listener<BaseData> qiansuccess() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData data) {
                // Replaces the old contents instead of appending, so repeated loads after each
                // return do not duplicate records.
                qflist.clear();
                qflist.addAll(data.data.list);
            }
        };
    }

    private void getData() {
        // Shown only before the first onPause.
        if (showProgressDialog)
            DialogUtils.showProgressDialog("正在加载", this);
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", CommentUtils.getUser().id);
        param.put("type", Integer.toString(type));
        param.put("action", action);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
                this);
        request.HttpVolleyRequestPost("http://api.example/globle/api/owner/cost",
                param, BaseData.class, GoodsInfo.class, successgetListenen(),
                null);
    }

    private Response.Listener<BaseData> successgetListenen() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData data) {
                // Dismisses the loading dialog, then replaces the rows and resets the total and
                // select-all to an empty selection, because earlier picks do not carry over to the
                // new rows.
                DialogUtils.cancleProgressDialog();
                list.clear();
                // An empty result still clears the old rows and shows a toast.
                if (data.data.list.size() == 0) {
                    Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    list.addAll(data.data.list);

                }
                sumPrice = 0;
                tv_sum_price.setText("0.00");
                iv_selectAll.setImageResource(R.drawable.unselect);
                iv_selectAll.setTag(0);
                Logger.e("长度", list.size() + "");
                adapter.notifyDataSetChanged();
            }
        };
    }

}
