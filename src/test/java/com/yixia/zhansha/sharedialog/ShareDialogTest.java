/*
 * Runs the video share dialog end to end under Robolectric against the rule's local server. Each
 * test reaches a share dialog through the main screen, taps a platform button, feeds back that
 * platform's answer, and checks the toasts and the share log the server keeps. openVideoShare
 * follows the follow tab to a video's detail page and stores that video in shown, which videoid
 * reads, so it must run before videoid. Share logs are the entries of the server state's
 * "video_play_logs" array whose type is "2".
 */
package com.yixia.zhansha.sharedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;
import com.yixia.live.R;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.privatechat.MemberRule;
import com.yixia.videoeditlibrary.activity.PublishVideoActivityTest;
import com.yixia.zhansha.wxapi.WXEntryActivity;
import com.yixia.zhansha.wxapi.WXEntryActivityTest;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.play.bean.VideoBean;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Supplies the server through rule.server() and the rule.serverRule that Social.mainScreen
     * takes.
     */
    @Rule
    public MemberRule rule = new MemberRule();

    /**
     * Set from the detail intent's "video" extra in openVideoShare; null before that, so videoid
     * throws NullPointerException if called first.
     */
    private VideoBean shown;

    /** A followed video's share button: its links come from the server, QQ's answer is counted by the main screen. */
    @Test
    public void sharesAFollowedVideoToQq() {
        Dialog dialog = openVideoShare();
        // a tap does nothing until the server's share links are in
        ServerRule.await(() -> dialog.findViewById(R.id.share_qq_btn).performClick() && Tencent.pending() != null);
        Tencent.Request request = Tencent.pending();
        assertEquals("shareToQQ", request.kind);
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/share/video/" + videoid() + "?to=qq",
                request.params.getString("targetUrl"));
        assertEquals("这个视频太好看了", request.params.getString("summary"));
        // cancelled in QQ: not counted
        Tencent.answer(Tencent.CANCEL, null, null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("分享取消"));
        // Shares again from the same dialog, this time answering complete, so one test covers both
        // the cancelled and the counted outcome.
        dialog.show();
        dialog.findViewById(R.id.share_qq_btn).performClick();
        Tencent.answer(Tencent.COMPLETE, null, null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("分享成功"));
        JsonObject kept = awaitShareLog();
        // Exactly one type "2" log: the cancelled share added none and the completed one added
        // one.
        assertEquals(1, shareLogs());
        assertEquals(videoid(), kept.get("videoid").getAsString());
        assertEquals("qq", kept.get("share_to").getAsString());
        assertEquals("10001", kept.get("memberid").getAsString());
    }

    /**
     * WeChat and Weibo are not installed under the host: the app says so. WeChat's answer, as WeChat
     * hands it to the app package's callback (the manifest's alias), is counted by the main screen.
     */
    @Test
    public void weChatAndWeiboSayTheyAreMissing() throws Exception {
        // the video's cover, which the dialog keeps on the device for WeChat's thumbnail
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG whose byte size is what the cached cover file's length is later compared
        // against.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        rule.server().files().put("/files/cover.png", png.toByteArray());
        // Every main video's cover is pointed at the served PNG, so whichever video the follow tab
        // opens carries it.
        for (com.google.gson.JsonElement e : rule.server().state().getAsJsonArray("main_videos")) {
            e.getAsJsonObject().addProperty("cover", "http://127.0.0.1:" + rule.server().port() + "/files/cover.png");
        }
        Dialog dialog = openVideoShare();
        File saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "share");
        // Waits until the share cache folder holds exactly one file, sized like the PNG, so the
        // whole cover is on the device before WeChat is tapped.
        ServerRule.await(() -> saved.listFiles() != null && saved.listFiles().length == 1 && saved.listFiles()[0].length() == png.size());
        // Retries the tap until the dialog has closed.
        ServerRule.await(() -> dialog.findViewById(R.id.share_wx_btn).performClick() && !dialog.isShowing());
        assertTrue(ShadowToast.showedToast("未安装微信"));

        Intent answer = WXEntryActivityTest.fromWeChat(WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, "1"));
        // The app's package name plus ".wxapi.WXEntryActivity"; the manifest lookup checks that
        // this alias targets WXEntryActivity, and then the answer is delivered through the alias.
        ComponentName alias = new ComponentName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName() + ".wxapi.WXEntryActivity");
        ActivityInfo callback = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(alias, PackageManager.GET_META_DATA);
        assertEquals(WXEntryActivity.class.getName(), callback.targetActivity);
        // The callback screen is expected to finish as soon as it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer.setComponent(alias)).setup().get().isFinishing());
        JsonObject kept = awaitShareLog();
        assertEquals(videoid(), kept.get("videoid").getAsString());
        assertEquals("微信", kept.get("share_to").getAsString());

        // Shown again after the WeChat tap closed it, so the Weibo button can be tapped.
        dialog.show();
        dialog.findViewById(R.id.share_wb_btn).performClick();
        assertTrue(ShadowToast.showedToast("还没有安装微博客户端哦~"));
    }

    /** A video just uploaded from the follow tab: its share dialog shows, and Qzone's answer is counted. */
    @Test
    public void sharesAnUploadedVideoToQzone() throws Exception {
        // Arbitrary bytes in the app cache, published as the clip.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("clip bytes".getBytes(StandardCharsets.UTF_8));
        }
        IndexActivity index = Social.mainScreen(rule.serverRule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        PublishVideoActivityTest.followTab(index);
        // Waits for exactly one fetch of the follow list before publishing.
        ServerRule.await(() -> rule.server().calls("/game/api/get_foucus_member_video").size() == 1);
        PublishVideoActivityTest.publish(clip, "我的第一局");
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof UploadShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ServerRule.await(() -> dialog.findViewById(R.id.share_qq_z_btn).performClick() && Tencent.pending() != null);
        assertEquals("shareToQzone", Tencent.pending().kind);
        Tencent.answer(Tencent.COMPLETE, null, null);
        JsonObject kept = awaitShareLog();
        // The uploaded video is expected to be the last entry of main_videos, and its id is the
        // one that must be logged.
        com.google.gson.JsonArray videos = rule.server().state().getAsJsonArray("main_videos");
        assertEquals(videos.get(videos.size() - 1).getAsJsonObject().get("videoid").getAsString(),
                kept.get("videoid").getAsString());
        assertEquals("qq空间", kept.get("share_to").getAsString());
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    /** The main screen's follow tab opens its first video's page, whose share button shows the dialog. */
    private Dialog openVideoShare() {
        IndexActivity index = Social.mainScreen(rule.serverRule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        // Polls until the follow fragment exists, has a view, and that view contains a video
        // item's bottom view.
        ServerRule.await(() -> {
            Fragment f = index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment");
            return f != null && f.getView() != null && find(f.getView(), R.id.item_video_common_bottom_view) != null;
        });
        find(index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment").getView(),
                R.id.item_video_common_bottom_view).performClick();
        // Other screens can be started before the detail page; the loop skips started intents
        // until the one for DetailVideoActivity, and throws NullPointerException if none is left.
        Intent detail = shadowOf(index).getNextStartedActivity();
        while (!detail.getComponent().getClassName().equals(DetailVideoActivity.class.getName())) {
            detail = shadowOf(index).getNextStartedActivity();
        }
        shown = detail.getParcelableExtra("video");
        // Robolectric records started activities instead of launching them, so the detail page is
        // built from the captured intent.
        DetailVideoActivity page = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        ServerRule.await(() -> find(page.getWindow().getDecorView(), R.id.yxcomment_share_img) != null);
        find(page.getWindow().getDecorView(), R.id.yxcomment_share_img).performClick();
        // The share tap is expected to show its dialog at once, before this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String videoid() {
        return String.valueOf(shown.getVideoid());
    }

    /**
     * Polls until a share log exists, then searches again to return it.
     */
    private JsonObject awaitShareLog() {
        ServerRule.await(() -> shareLog() != null);
        return shareLog();
    }

    /**
     * Counts every type "2" entry; returns 0 when there are none.
     */
    private int shareLogs() {
        int n = 0;
        for (com.google.gson.JsonElement e : rule.server().state().getAsJsonArray("video_play_logs")) {
            if ("2".equals(e.getAsJsonObject().get("type").getAsString())) n++;
        }
        return n;
    }

    /**
     * Returns the first type "2" entry, or null when there is none.
     */
    private JsonObject shareLog() {
        for (com.google.gson.JsonElement e : rule.server().state().getAsJsonArray("video_play_logs")) {
            if ("2".equals(e.getAsJsonObject().get("type").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Depth-first search that checks the root view itself first and returns the first match, or
     * null.
     */
    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
