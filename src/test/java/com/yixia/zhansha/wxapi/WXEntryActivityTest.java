/*
 * Builds WeChat-style answer intents for WXEntryActivity and checks that an answer reaching it
 * closes an open ShareDialogActivity. A cancelled answer leaves the server's "share_records"
 * empty; a successful one adds a record. fromWeChat and answer are public and static because
 * ShareDialogTest uses them to deliver its own WeChat answer.
 */
package com.yixia.zhansha.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yixia.live.activity.ShareDialogActivity;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** WeChat's answer to a share, as the WeChat app hands it to the app's callback screen. */
    public static Intent fromWeChat(BaseResp resp) {
        // resp.toBundle writes the response's fields into these extras, and the message fields are
        // added on top.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The same content, number and package go into the extras and into the checksum call, so
        // changing one means changing both.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
    }

    /**
     * A SendMessageToWX response with the given error code and transaction; the test below expects
     * that transaction back as the record's title.
     */
    public static SendMessageToWX.Resp answer(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        return resp;
    }

    /** A live shared through WeChat: WeChat's answer reaches the share dialog (event 275), which records it and closes. */
    @Test
    public void weChatsAnswerRecordsTheLiveShare() {
        LiveBean live = new LiveBean();
        live.setScid("live-20001");
        // Member 10002 on the bean, while the kept record is expected to carry 10001, so the
        // record's memberid does not come from this bean.
        live.setMemberid(10002);
        // Type 2 here and in the intent's "type" extra, while the kept record's type is expected
        // to be "1".
        live.setType(2);
        ActivityController<ShareDialogActivity> dialog = Robolectric.buildActivity(ShareDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                        .putExtra("bean", live).putExtra("type", 2)).setup();

        // Cancelled answer: both the callback and the dialog finish, and no record is written.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(answer(BaseResp.ErrCode.ERR_USER_CANCEL, "1"))).setup().get();
        assertTrue(cancelled.isFinishing());
        assertTrue(dialog.get().isFinishing());
        assertEquals(0, rule.server().state().getAsJsonArray("share_records").size());
        // The first dialog is fully torn down before a fresh one is built for the successful
        // answer.
        dialog.pause().stop().destroy();

        dialog = Robolectric.buildActivity(ShareDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                        .putExtra("bean", live).putExtra("type", 2)).setup();
        // The transaction "1765900000" is expected back as the kept record's title.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(answer(BaseResp.ErrCode.ERR_OK, "1765900000"))).setup();
        assertTrue(dialog.get().isFinishing());
        // The record is polled for because it does not appear on the server at once.
        ServerRule.await(() -> rule.server().state().getAsJsonArray("share_records").size() == 1);
        JsonObject kept = rule.server().state().getAsJsonArray("share_records").get(0).getAsJsonObject();
        assertEquals("live-20001", kept.get("scid").getAsString());
        assertEquals("1765900000", kept.get("title").getAsString());
        assertEquals("1", kept.get("type").getAsString());
        assertEquals(10001, kept.get("memberid").getAsLong());
    }
}
