/*
 * Alipay payment screen built on PayFragment. It registers the Alipay method, loads products for
 * it, creates an order through a third-party order endpoint, and then runs the Alipay SDK pay call
 * on a worker thread. The result string comes back through payHandler, where its status leads to
 * success, a toast or a retry dialog. The order handed to the pay listener is kept in order, so
 * the retry dialog can start the same payment again.
 */
package tv.garvoza.play.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.pay.alipay.AlipayPayTask;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.request.pay.CreateOrderRequest;
import tv.garvoza.play.request.pay.ProductListRequest;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.view.pay.PayMsgInfoView;

/**
 * 支付宝支付
 */
public class AliPayFragment extends PayFragment {

    /**
     * 支付宝支付方式
     */
    private PayMethodBean payMethod;
    private OrderBean order;

    /**
     * Message what 1 carries the raw SDK result string in obj, and what 2 carries a check result
     * that is shown as a toast; other codes are ignored. Returning true marks each message as
     * consumed.
     */
    private Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String resultStatus = new AlipayPayTask((String) msg.obj).getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show(context, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Any status other than 9000 and 8000 opens the retry dialog, and each
                            // such status passes its own reason.
                            showPayFailedDialog(payMethod, "用户中途取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showPayFailedDialog(payMethod, "网络链接出错");
                        } else {
                            showPayFailedDialog(payMethod, "支付失败");
                        }
                    }
                    break;
                }
                case 2: {
                    ToastUtil.show(context, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the Alipay method description and hands it to the base class; the same object is
        // passed to the retry dialog.
        payMethod = new PayMethodBean(1, R.drawable.alipay_icon_pay, "支付宝", "alipay", 0);
        setPayMethod(payMethod);
    }

    @Override
    protected void initData() {
        super.initData();
        // Adds a full-width info row 50 dp tall to the base layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50.0F));
        PayMsgInfoView infoView = new PayMsgInfoView(context);
        infoView.setLayoutParams(params);
        addInfoView(infoView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setPayListener(new OnPaySelectListener() {
            @Override
            public void onPaySelected(PayMethodBean payMethod, ProductBean product, OrderBean order) {
                // The order is stored so the retry dialog can repeat the payment with the same
                // order.
                AliPayFragment.this.order = order;
                startAlipayPay(order);
            }
        });
    }

    @Override
    protected void loadProductList() {
        new ProductListRequest() {
            @Override
            public void onFinish(boolean result, String errorMsg, Object response) {
                onProductListResult(result, errorMsg, (ProductLBean) response);
            }

            @Override
            public void onProductListResult(boolean result, String errorMsg, ProductLBean bean) {
                // The adapter is cleared first, so a failed request leaves an empty list after the
                // notify below.
                productAdapter.clear();
                if (result) {
                    goldcoinView.setText(String.valueOf(bean.getGoldcoin()));
                    productAdapter.setData(bean.getList());
                } else {
                    ToastUtil.show(context, errorMsg);
                }
                productAdapter.notifyDataSetChanged();
            }
        }.requestProducts(MemberBean.getInstance().getMemberid(), payMethods[selectedIndex].getType(), DeviceUtil.getDeviceId(context));
    }

    @Override
    protected void createOrder(final ProductBean product) {
        new CreateOrderRequest() {
            @Override
            public void onFinish(boolean result, String errorMsg, Object response) {
                onOrderCreated(result, errorMsg, (OrderBean) response);
            }

            @Override
            public String getRequestUrl() {
                // Replaces the request URL with the base URL plus a fixed path for creating a
                // third-party order.
                return String.format("%s%s", FrameworkConfig.baseUrl, "pay.service.example/inpour/api/create_inpour_order_by_third");
            }

            public void onOrderCreated(boolean result, String errorMsg, OrderBean bean) {
                // The flag is reset on every outcome, success or failure.
                creatingOrder = false;
                if (!result) {
                    ToastUtil.show(context, errorMsg);
                } else if (bean != null && payListener != null) {
                    // The order reaches the pay listener only when a listener is set and the order
                    // is non-null.
                    payListener.onPaySelected(payMethods[selectedIndex], product, bean);
                }
            }
        }.requestOrder(MemberBean.getInstance().getMemberid(),
                payMethods[selectedIndex].getCode(),
                product.getProductid().intValue(),
                DeviceUtil.getDeviceId(context),
                payChannel);
    }

    public void startAlipayPay(final OrderBean bean) {
        // Builds the signed order string: the server's order info, then &sign="<sign>" and
        // &sign_type="RSA".
        final String orderInfo = bean.getOrderInfo() + "&sign=\"" + bean.getSign() + "\"&sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this new
                // thread and not on the main thread.
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(orderInfo, true);

                // The result is posted as what 1, so payHandler reads it on the thread that
                // created the handler.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showPayFailedDialog(PayMethodBean payMethodBean, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("支付失败,需要重新支付吗?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retries with the stored order and does not create a new one; order must already
                // be set, which happens before any payment starts.
                startAlipayPay(order);
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }
}
