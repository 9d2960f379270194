/*
 * Receives WeChat's answers. handleIntent routes each one to onResp, which posts it on EventBus
 * and then closes the screen. A login posts id 272 with the code, but only on success. A share
 * posts a ShareResultEvent when shareAction marks a video share started by ShareSdkHelper, and id
 * 275 otherwise.
 */
package com.yixia.zhansha.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.zhansha.bean.ShareResultEvent;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.EventBusBean;

/**
 * 微信回调: 授权成功时发出 id 272 带授权码; 视频分享的结果发出 ShareResultEvent; 其他分享发出 id 275
 * (成功时带该次分享的 transaction, 未成功为空), 分享界面据此记录分享并关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** 正在进行的分享: "weixin", "circle", 空表示不是视频分享 */
    public static String shareAction = "";
    /**
     * Kept from the last video share and read only while shareAction is non-empty.
     */
    public static long shareVideoId;
    public static String shareText = "";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new EventBusBean(272, ((SendAuth.Resp) resp).code));
            }
        } else if (resp instanceof SendMessageToWX.Resp && shareAction != null && shareAction.length() > 0) {
            // "circle" gives type 2 (Moments); any other value gives 1.
            int type = "circle".equals(shareAction) ? 2 : 1;
            EventBus.getDefault().post(new ShareResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0,
                    shareText, shareVideoId, type));
            // Cleared so that a later non-video share's answer goes to the 275 branch.
            shareAction = "";
        } else if (resp instanceof SendMessageToWX.Resp) {
            // A failed share posts an empty transaction.
            EventBus.getDefault().post(new EventBusBean(275, resp.errCode == BaseResp.ErrCode.ERR_OK ? resp.transaction : ""));
        }
        // Closes after every response, including an unsuccessful login, which posts nothing.
        finish();
    }
}
