/*
 * Shows membership plans and lets the user pay for the selected one, either through a web page or
 * through the WeChat SDK. onCreate wires the views and pay buttons, then loadOrderInfo fetches a
 * map. Its items and tips fill the price list and the scrolling notices. Tapping a plan updates
 * selectedPrice, which each pay click sends to PayApi. Going back sets result code 90, which
 * QinghuaActivity checks to reload its list.
 */
package com.hx.easy.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.adapter.BenefitAdapter;
import app.adapter.PriceAdapter;
import app.api.DataCallback;
import app.api.PayApi;
import app.api.UserApi;
import app.helper.AppHelper;
import app.model.PayPlan;
import app.model.VipBenefit;

import com.hx.easy.chat.MApplication;
import com.hx.easy.chat.R;
import com.hx.easy.chat.base.AutoGridView;
import com.hx.easy.chat.base.CustomListView;
import com.hx.easy.chat.base.TitleBarActivity;
import com.hx.easy.chat.base.WebActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentActivity extends TitleBarActivity {

    /**
     * Map from loadPayInfo; fillOrderInfo reads its "items" list of plans and its "tips" list.
     */
    private HashMap<String, Object> orderInfo;
    /**
     * Price of the highlighted plan, first taken from items[0] and then changed by list taps;
     * every pay request sends this value.
     */
    private int selectedPrice;

    private ViewFlipper tipFlipper;
    private AutoGridView benefitGrid;
    private BenefitAdapter benefitAdapter;
    private LinearLayout alipayButton;
    private LinearLayout wxpayButton;
    private CustomListView priceList;
    private PriceAdapter priceAdapter;

    // 微信接口
    private static IWXAPI wxApi;

    // 点击监听
    private View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Rapid repeat taps are dropped before any dialog or request starts.
            if (AppHelper.isFastClick()) return;
            // The dialog stays up until a pay callback dismisses it.
            AppHelper.showProgressDialog(activity, "正在请求，请稍候...");
            int id = view.getId();
            switch (id) {
                case R.id.p_alipay: //支付宝支付
                    // Pay type 1 answers with a URL string on success; any other reply is treated
                    // as a failed order.
                    new PayApi(activity).pay(selectedPrice, 1, new DataCallback() {
                        @Override
                        public void onData(Object data) {
                            if (data instanceof String) {
                                // Passing 1 makes openWebPage pick the non-WeChat title.
                                openWebPage((String) data, 1);
                            } else {
                                AppHelper.showToast(activity, "下单失败，请重试");
                            }
                            AppHelper.dismissProgressDialog();
                        }
                    });
                    break;
                case R.id.p_wxpay: //微信支付
                    // Type 2 answers with a PayReq that the WeChat SDK sends on to the WeChat app;
                    // any other reply only closes the dialog, with no toast.
                    new PayApi(activity).payWxApp(selectedPrice, 2, new DataCallback() {
                        @Override
                        public void onData(Object data) {
                            if (data instanceof PayReq) {
                                PayReq payReq = (PayReq) data;
                                wxApi.sendReq(payReq);
                            }
                            AppHelper.dismissProgressDialog();
                        }
                    });
                    break;
            }

        }
    };

    // 加载数据
    private void loadOrderInfo() {

        new PayApi(activity).loadPayInfo(new DataCallback() {

            @Override
            public void onData(Object data) {
                if (data instanceof HashMap) {

                    // Stored before fillOrderInfo runs, because that method reads from this field.
                    orderInfo = (HashMap) data;
                    fillOrderInfo();

                } else {
                    AppHelper.showToast(activity, "请重试");
                }
            }
        });

    }

    // 填充数据
    private void fillOrderInfo() {

        // items must hold at least one plan, since the first plan's price becomes the default; an
        // empty list makes get(0) throw.
        ArrayList<PayPlan> items = (ArrayList<PayPlan>) orderInfo.get("items");
        priceAdapter = new PriceAdapter(activity, items);
        selectedPrice = items.get(0).getPrice();
        priceList.setAdapter(priceAdapter);
        priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelectedPosition(position);
                // items is the same list the adapter shows, so the tapped position maps directly
                // to a plan.
                selectedPrice = items.get(position).getPrice();
                priceAdapter.notifyDataSetChanged();
            }
        });
        priceAdapter.notifyDataSetChanged();

        // 提示
        ArrayList<ArrayList<String>> tips = (ArrayList<ArrayList<String>>) orderInfo.get("tips");
        // Each inner tip list supplies element 0 and element 1 of one notice sentence, and each
        // sentence becomes its own TextView in the flipper.
        if (tips.size() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView tip;
            for (int i = 0; i < tips.size(); i++) {
                tip = new TextView(activity);
                tip.setLayoutParams(lp);
                tip.setTextSize(12);
                tip.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tip.setText(tips.get(i).get(0) + " 购买了" + tips.get(i).get(1) + "会员  感谢支持！");
                tipFlipper.addView(tip);
            }
        }
        // Flipping starts only when at least one tip view was added.
        if (tips.size() > 0) {
            tipFlipper.startFlipping();
        }

    }

    // 处理返回事件
    @Override
    public void onBackClicked() {
        // 90 is the result code QinghuaActivity checks after starting this screen with request
        // code 0.
        setResult(90);
        // The user-info request is fired and its callback ignores the reply; the base back
        // handling runs without waiting for it.
        new UserApi(activity).loadUserInfo(new DataCallback() {
            @Override
            public void onData(Object data) {

            }
        });
        super.onBackClicked();
    }

    // 打开支付网页
    public void openWebPage(String url, int pay) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        // pay 2 selects the WeChat title and any other value the other title.
        intent.putExtra("title", pay == 2 ? "微信支付" : "支付宝");
        startActivity(intent);
    }


    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_payment);
        initTitleBar(true, "开通会员", false);

        // 微信
        if (wxApi == null) {
            // wxApi is static, so it is created and registered with MApplication's app id only
            // once and is then shared by later instances.
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(MApplication.wxAppId);
        }

        // 加载控件
        tipFlipper = (ViewFlipper) findViewById(R.id.pay_quee_tv);
        benefitGrid = (AutoGridView) findViewById(R.id.pay_grid);
        // The four benefit cells are fixed in code, each an icon string resource and a two-line
        // caption.
        ArrayList<VipBenefit> benefits = new ArrayList<VipBenefit>() {{
            add(new VipBenefit(R.string.search, "每日无限搜索\n超多精彩回复"));
            add(new VipBenefit(R.string.document, "3K+实战案例\n帮你快速脱单"));
            add(new VipBenefit(R.string.like, "5K+聊天情话\n让关系立即升温"));
            add(new VipBenefit(R.string.stealth, "20W+话术库\n提升思维活跃"));
        }};
        benefitAdapter = new BenefitAdapter(activity, benefits);
        benefitGrid.setAdapter(benefitAdapter);
        benefitAdapter.notifyDataSetChanged();
        alipayButton = (LinearLayout) findViewById(R.id.p_alipay);
        // Both pay buttons share payClickListener, which tells them apart by view id.
        alipayButton.setOnClickListener(payClickListener);
        wxpayButton = (LinearLayout) findViewById(R.id.p_wxpay);
        wxpayButton.setOnClickListener(payClickListener);
        // priceList and tipFlipper must be found before loadOrderInfo runs, since its callback
        // fills both.
        priceList = (CustomListView) findViewById(R.id.pay_listview);
        TextView payNoteLabel = (TextView) findViewById(R.id.p_note_tv);
        payNoteLabel.setText("温馨提示：\n1.会员为特殊商品，开通成功后无法退换，请谅解\n2.购买后立即生效，若未生效，可退出App后开启，或联系客服\n3.客服QQ：123456789,Email:support@helpdesk.example");

        // 加载数据
        loadOrderInfo();

    }


}
