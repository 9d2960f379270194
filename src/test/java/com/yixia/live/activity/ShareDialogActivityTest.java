package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.yixia.live.R;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** A live's share: its texts come from the server; QQ shared is recorded, Qzone cancelled is not, WeChat is missing. */
    @Test
    public void sharesALiveToQqAndRecordsIt() {
        LiveBean live = new LiveBean();
        // The scid set here is what the share URL and the stored share record are expected to
        // carry.
        live.setScid("live-20001");
        live.setMemberid(10002);
        live.setType(2);
        ShareDialogActivity screen = Robolectric.buildActivity(ShareDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                        .putExtra("bean", live).putExtra("type", 2)).setup().get();
        // Waits for the single share-content request; idling the main looper afterwards lets its
        // response reach the views before any button is tapped.
        ServerRule.await(() -> rule.server().calls("/live/api/get_share_content").size() == 1);
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.share_qq_btn).performClick();
        Tencent.Request request = Tencent.pending();
        assertEquals("shareToQQ", request.kind);
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/share/live/live-20001",
                request.params.getString("targetUrl"));
        assertEquals("鹿小葵正在直播：今晚唱歌", request.params.getString("summary"));
        // Answering COMPLETE triggers the share record; the test waits for the server to hold
        // exactly one.
        Tencent.answer(Tencent.COMPLETE, null, null);
        ServerRule.await(() -> rule.server().state().getAsJsonArray("share_records").size() == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = rule.server().state().getAsJsonArray("share_records").get(0).getAsJsonObject();
        assertEquals("live-20001", kept.get("scid").getAsString());
        // The record stores the channel as the string 3 and the memberid of the signed-in member,
        // not the live's owner 10002.
        assertEquals("3", kept.get("channel").getAsString());
        assertEquals(10001, kept.get("memberid").getAsLong());

        screen.findViewById(R.id.share_qq_z_btn).performClick();
        assertEquals("shareToQzone", Tencent.pending().kind);
        // A cancel answer only shows the cancel toast; the record count stays at 1.
        Tencent.answer(Tencent.CANCEL, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rule.server().state().getAsJsonArray("share_records").size());

        // WeChat is not installed in the test environment, so the tap shows the not-installed
        // toast and leaves no QQ-side request pending.
        screen.findViewById(R.id.share_wx_btn).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(Tencent.pending());
    }
}
