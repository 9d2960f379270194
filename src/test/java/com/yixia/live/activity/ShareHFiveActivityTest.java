/*
 * Checks the web-page share screen, which takes its URL and per-channel texts from intent extras
 * rather than from the server. QQ is shared and answered through the stubbed Tencent SDK. WeChat
 * is tapped while not installed. A WeChat answer is then delivered by starting WXEntryActivity,
 * and that answer must close the share screen.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;
import com.yixia.live.R;
import com.yixia.privatechat.MemberRule;
import com.yixia.zhansha.wxapi.WXEntryActivity;
import com.yixia.zhansha.wxapi.WXEntryActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHFiveActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** A web page's share, with the texts the web screen hands on: QQ gets the page, WeChat is missing, WeChat's answer closes it. */
    @Test
    public void sharesAWebPage() {
        String page = "http://127.0.0.1:" + rule.server().port() + "/share/live/live-20001";
        ShareHFiveActivity screen = Robolectric.buildActivity(ShareHFiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareHFiveActivity.class)
                        .putExtra("cover", "").putExtra("share_url", page)
                        .putExtra("weibo_other", "活动").putExtra("weixin_other", "活动")
                        .putExtra("weixinCircle_other", "活动").putExtra("qq_other", "来看活动")
                        .putExtra("qZone_other", "来看活动")).setup().get();

        screen.findViewById(R.id.share_qq_btn).performClick();
        Tencent.Request request = Tencent.pending();
        assertEquals("shareToQQ", request.kind);
        assertEquals(page, request.params.getString("targetUrl"));
        // The QQ summary is taken from the qq_other extra, not from the server.
        assertEquals("来看活动", request.params.getString("summary"));
        Tencent.answer(Tencent.COMPLETE, null, null);
        // The looper is idled so the toast from the COMPLETE answer is posted before showedToast
        // checks all toasts shown so far.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("分享成功"));

        screen.findViewById(R.id.share_wx_btn).performClick();
        assertTrue(ShadowToast.showedToast("未安装微信"));

        // Building WXEntryActivity with an ERR_OK answer passes the WeChat result through, and the
        // still-open share screen is expected to finish on it.
        Robolectric.buildActivity(WXEntryActivity.class,
                WXEntryActivityTest.fromWeChat(WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, "1"))).setup();
        assertTrue(screen.isFinishing());
    }
}
