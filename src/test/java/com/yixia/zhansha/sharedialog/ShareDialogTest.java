package com.yixia.zhansha.sharedialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.tauth.Tencent;
import com.yixia.live.R;
import com.yixia.live.activity.VideoActionDialog;
import com.yixia.zhansha.share.ShareData;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.play.bean.VideoBean;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** A short video's share (as the video page opens it): its links come from the server and reach QQ. */
    @Test
    public void sharesAVideoToQq() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBean video = new VideoBean();
        video.setVideoid(30001);
        video.setTitle("精彩片段");
        ShareData data = new ShareData();
        data.setTitle("精彩片段");
        data.setVideoId(30001);
        VideoActionDialog dialog = new VideoActionDialog(page, R.style.Dialog);
        dialog.bindVideo(video, data, ShareDialog.MODE_NORMAL);
        // a tap does nothing until the server's share links are in
        ServerRule.await(() -> dialog.findViewById(R.id.share_qq_btn).performClick() && Tencent.pending() != null);
        Tencent.Request request = Tencent.pending();
        assertEquals("shareToQQ", request.kind);
        assertEquals("http://127.0.0.1:" + rule.server().port() + "/share/video/30001?to=qq",
                request.params.getString("targetUrl"));
        assertEquals("这个视频太好看了", request.params.getString("summary"));
        Tencent.answer(Tencent.COMPLETE, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
