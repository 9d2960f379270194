/*
 * Pays for a fan product or a coin top-up through Alipay. initData reads sellerid, fansOrNormal
 * and productid, and closes at once if the product id is not positive. A tap on the pay button
 * goes to createOrder. createOrder disables the button and asks the server for an order. On
 * success, pay signs the order text and runs the blocking Alipay PayTask on a new thread. It then
 * posts the status back through mainHandler to onPayResult, which runs on the main thread,
 * re-enables the button and reports the outcome. The disabled button is what stops a second order
 * while one is in progress.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yixia.live.R;
import com.yixia.live.pay.alipay.AlipayPayTask;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.request.pay.CreateOrderRequest;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 购买真爱粉（或 fansOrNormal 为 2 时的金币充值）商品：建订单后拉起支付宝支付。
 * extras：sellerid 主播ID，productid 商品ID。只有支付宝返回 9000 才算支付成功。
 */
public class LoveFansPayActivity extends AppBaseActivity {

    /**
     * Payment type sent to the create-order request for Alipay.
     */
    private static final int PAY_TYPE_ALIPAY = 1;

    /**
     * Bound to the main looper, so the pay result reaches onPayResult on the UI thread, where
     * views can be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView descView;
    private View payButton;
    private long sellerId;
    private int productId;
    private boolean normalCharge;

    @Override
    protected int getContentView() {
        return R.layout.activity_love_fans_pay;
    }

    @Override
    protected String setTitle() {
        // fansOrNormal 2 gives "充值"; any other value, or no extra, gives "开通真爱粉".
        return getIntent().getIntExtra("fansOrNormal", 0) == 2 ? "充值" : "开通真爱粉";
    }

    @Override
    protected void findView() {
        descView = (TextView) findViewById(R.id.love_fans_pay_desc);
        payButton = findViewById(R.id.love_fans_pay_alipay);
    }

    @Override
    protected boolean initData() {
        Bundle extras = getIntent().getExtras();
        sellerId = getIntent().getLongExtra("sellerid", 0L);
        normalCharge = getIntent().getIntExtra("fansOrNormal", 0) == 2;
        // TrueLoveActivity sends the product id as a String, the gift panel as an int.
        Object product = extras == null ? null : extras.get("productid");
        try {
            // String.valueOf handles both sources: the string "15" and the int 15 both become 15,
            // while "abc" throws and falls to 0.
            productId = product == null ? 0 : Integer.parseInt(String.valueOf(product));
        } catch (NumberFormatException e) {
            productId = 0;
        }
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        }
        // A product id of 0 or less closes the screen at once and returns false.
        if (productId <= 0) {
            ToastUtil.show(context, "商品信息有误");
            finish();
            return false;
        }
        descView.setText(normalCharge ? "充值金币" : "开通真爱粉，享受专属标识与特权");
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.love_fans_pay_alipay) {
            createOrder();
        }
    }

    private void createOrder() {
        // Stays disabled until order creation fails or a pay result arrives.
        payButton.setEnabled(false);
        CreateOrderRequest request = new CreateOrderRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                // A success flag with data that is not an OrderBean is treated as a failure.
                if (success && data instanceof OrderBean) {
                    pay((OrderBean) data);
                } else {
                    payButton.setEnabled(true);
                    ToastUtil.show(context, TextUtils.isEmpty(message) ? "创建订单失败" : message);
                }
            }
        };
        // sellerid is added as an extra parameter before requestOrder sends the request.
        request.addParam("sellerid", String.valueOf(sellerId));
        request.requestOrder(MemberBean.getInstance().getMemberid(), PAY_TYPE_ALIPAY, productId,
                DeviceUtil.getDeviceId(getApplicationContext()), "android");
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread.
     */
    private void pay(OrderBean order) {
        // For example, order info "a=1" with sign "xyz" gives a=1&sign="xyz"&sign_type="RSA".
        final String orderInfo = order.getOrderInfo() + "&sign=\"" + order.getSign() + "\"&sign_type=\"RSA\"";
        new Thread() {
            @Override
            public void run() {
                final String result = new PayTask(LoveFansPayActivity.this).pay(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(new AlipayPayTask(result).getResultStatus());
                    }
                });
            }
        }.start();
    }

    private void onPayResult(String status) {
        // Re-enabled for every status, so the user can pay again after cancelling or failing.
        payButton.setEnabled(true);
        // Only 9000 sets RESULT_OK and closes the screen. 8000 (still confirming) and 6001
        // (cancelled) only show a toast and leave it open.
        if (TextUtils.equals(status, "9000")) {
            ToastUtil.show(context, "支付成功");
            setResult(RESULT_OK);
            finish();
        } else if (TextUtils.equals(status, "8000")) {
            ToastUtil.show(context, "支付结果确认中");
        } else if (TextUtils.equals(status, "6001")) {
            ToastUtil.show(context, "用户中途取消支付");
        } else {
            ToastUtil.show(context, "支付失败");
        }
    }
}
