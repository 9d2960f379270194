/*
 * Submits a cash-withdrawal order and reports the outcome through onOrderResult on the thread that
 * owns the handler's Looper. requestWithdraw builds and encrypts the parameters on the calling
 * thread, adds _secdata, and then starts a new thread running postOrder. postOrder posts to the
 * service itself, without RequestTask. It decompresses and parses the reply, writes success and
 * outOrder, and sends an empty message so the handler calls onOrderResult. A result of 4003 also
 * starts a delayed thread that resets the logged-in member and posts an event.
 */
package com.yixia.live.cash;

import android.os.Handler;
import android.os.Message;

import com.yixia.live.bean.OutOrderBean;
import com.valvivio.framework.FrameworkConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.HttpRequester;
import tv.garvoza.base.security.NetworkUtil;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.base.util.StreamUtil;
import tv.garvoza.play.util.SignUtil;

/**
 * 提现请求
 *
 */
public abstract class WithdrawRequest {
    //申请提现结果
    public abstract void onOrderResult(boolean success, OutOrderBean outOrderBean);

    /**
     * Written by the worker thread in postOrder and read in the handler callback. Each request
     * overwrites them, so overlapping requests on one instance share this single pair.
     */
    private boolean success;
    private OutOrderBean outOrder;

    /**
     * Handler(Callback) with no Looper argument binds to the constructing thread's Looper, so the
     * instance must be created on a thread that has one. The callback reports whatever the two
     * fields hold when the message is handled. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            onOrderResult(success, outOrder);
            return false;
        }
    });

    /**
     * 请求申请提现订单
     */
    public void requestWithdraw(long memberId, String openId, String realName, int cashType, int cashAmount,
        String mobile, String verifyCode, String updateIp, String account, String areaCode) {
        final Map<String, String> payParams = new HashMap<String, String>();
        payParams.put("memberid", String.valueOf(memberId));
        payParams.put("openid", openId);
        payParams.put("realname", realName);
        payParams.put("outtype", String.valueOf(cashType));
        payParams.put("outmoney", String.valueOf(cashAmount));
        payParams.put("mobile", mobile);
        payParams.put("updateip", updateIp);
        payParams.put("checkcode", verifyCode);
        payParams.put("country", areaCode);
        payParams.put("paytime", String.valueOf(System.currentTimeMillis()));
        payParams.put("account", account);

        final Map<String, String> params = new HashMap<String, String>();
        // Signing and encryption run on the calling thread before the worker thread starts.
        params.put("payparams", signPayload(payParams));
        // _secdata travels beside the encrypted payload, not inside it.
        params.put("_secdata", SecDataHelper.getSecData());
        // Each call starts its own thread, so network I/O stays off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                postOrder(params);
            }
        }.start();
    }

    /**
     * 数据签名
     */
    private String signPayload(Map<String, String> payParams) {
        StringBuilder payload = new StringBuilder();
        // The fixed order is memberid, openid, realname, outtype, outmoney, mobile, updateip,
        // checkcode, paytime, account, country, sign. Country is written after paytime and account
        // even though it was put into the map earlier. Null values appear as the text "null".
        payload.append("memberid").append("=").append(payParams.get("memberid"));
        payload.append("&").append("openid").append("=").append(payParams.get("openid"));
        payload.append("&").append("realname").append("=").append(payParams.get("realname"));
        payload.append("&").append("outtype").append("=").append(payParams.get("outtype"));
        payload.append("&").append("outmoney").append("=").append(payParams.get("outmoney"));
        payload.append("&").append("mobile").append("=").append(payParams.get("mobile"));
        payload.append("&").append("updateip").append("=").append(payParams.get("updateip"));
        payload.append("&").append("checkcode").append("=").append(payParams.get("checkcode"));
        payload.append("&").append("paytime").append("=").append(payParams.get("paytime"));
        payload.append("&").append("account").append("=").append(payParams.get("account"));
        payload.append("&").append("country").append("=").append(payParams.get("country"));
        payload.append("&").append("sign").append("=").append(SignUtil.sign(payParams));

        // An encryption error is only printed, and the empty string becomes payparams.
        String signedData = "";
        try {
            signedData = CryptoUtil.encrypt(payload.toString(), ConstantKey
                .getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedData;
    }

    /**
     * 申请提现请求
     */
    private void postOrder(Map<String, String> params) {
        try {
            String url = String.format("%s%s", FrameworkConfig.scheme, "pay.service.example/outpour/api/create_outpour_order");
            HttpRequester secRequest = new HttpRequester();
            // A null stream skips parsing and reports success false.
            InputStream networkStream = secRequest.request(url, params);
            if (networkStream != null) {
                String responseStr = "";
                InputStream gzipStream = null;
                try {
                    // The body is decompressed before it is read as UTF-8. The finally block
                    // closes both streams even when decompression or reading throws.
                    gzipStream = new NetworkUtil().decompress(networkStream);
                    byte[] datas = StreamUtil.readBytes(gzipStream);
                    responseStr = new String(datas, "UTF-8");
                } finally {
                    if (gzipStream != null) {
                        gzipStream.close();
                    }
                    networkStream.close();
                }
                // A fresh bean for each response replaces any bean left from an earlier call.
                outOrder = new OutOrderBean();
                JSONObject data = new JSONObject(responseStr);
                if (data != null) {
                    // optInt yields 0 and optString yields an empty string when the key is
                    // missing.
                    outOrder.setResult(data.optInt("result"));
                    outOrder.setMsg(data.optString("msg"));
                    //结果为4003时,清空登录信息并通知前台
                    if (outOrder.getResult() == 4003) {
                        // The reset runs on a separate thread after a one-second sleep, while
                        // parsing continues here. onOrderResult can therefore fire before the
                        // member is cleared and the EventBusBean carrying 4003 and the message is
                        // posted.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MemberBean.login(new MemberBean());
                                EventBus.getDefault().post(new EventBusBean(4003, outOrder.getMsg()));
                            }
                        }.start();
                    }
                    // getJSONObject throws if "data" is missing or is not an object. Control then
                    // jumps to the catch block, and success becomes false although result and msg
                    // are already set on outOrder.
                    JSONObject orderData = data.getJSONObject("data");
                    outOrder.setOrderid(orderData.optString("orderid"));
                    outOrder.setOutmoney(orderData.optLong("outmoney"));
                    outOrder.setOutrealname(orderData.optString("outrealname"));
                    // True means the reply was parsed, whatever the result code. Callers check
                    // outOrder.getResult() to tell an accepted order from a refused one.
                    success = true;
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            // If the failure comes before the new bean is built, outOrder keeps its earlier value:
            // null on the first call, or the previous order.
            success = false;
            e.printStackTrace();
        }
        // Reached after every path that ends normally or through an Exception, so onOrderResult is
        // called once for each such postOrder run.
        handler.sendEmptyMessage(0);
    }
}
