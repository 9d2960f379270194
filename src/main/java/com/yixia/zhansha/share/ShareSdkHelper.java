package com.yixia.zhansha.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yixia.zhansha.wxapi.WXEntryActivity;

import java.io.File;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.util.ShareUtil;

/**
 * 把视频分享到各平台; 分享走 ShareUtil, 需要 Activity 作为 context
 */
public class ShareSdkHelper {

    private static ShareSdkHelper instance;

    public static synchronized ShareSdkHelper getInstance() {
        if (instance == null) {
            instance = new ShareSdkHelper();
        }
        return instance;
    }

    public void shareToWeibo(Context context, ShareData data) {
        ShareUtil util = shareUtil(context);
        if (util == null) {
            return;
        }
        util.createWeibo(context);
        util.checkShareToWeibo(text(data), localImage(data), url(data), 0,
                MemberBean.getInstance().getMemberid(), false, String.valueOf(data.getVideoId()), 0);
    }

    public void shareToWeixin(Context context, ShareData data) {
        shareToWx(context, data, false);
    }

    public void shareToCircle(Context context, ShareData data) {
        shareToWx(context, data, true);
    }

    public void shareToQq(Context context, ShareData data) {
        ShareUtil util = shareUtil(context);
        if (util != null) {
            util.doShareToQQForText(data.getTitle(), text(data), url(data), data.getImageUrl());
        }
    }

    public void shareToQZone(Context context, ShareData data) {
        ShareUtil util = shareUtil(context);
        if (util != null) {
            util.doShareToQQZoneForText(data.getTitle(), text(data), url(data), data.getImageUrl());
        }
    }

    private void shareToWx(Context context, ShareData data, boolean timeline) {
        ShareUtil util = shareUtil(context);
        if (util == null) {
            return;
        }
        // 微信的结果由 WXEntryActivity 收到, 按这条记录发出分享结果
        WXEntryActivity.shareAction = timeline ? "circle" : "weixin";
        WXEntryActivity.shareVideoId = data.getVideoId();
        WXEntryActivity.shareText = text(data);
        Bitmap thumb = localImage(data);
        if (thumb != null) {
            util.sendVideoToWeiXin(timeline, thumb, url(data), data.getTitle());
        } else {
            util.sendVideoToWeiXin(timeline, data.getImageUrl(), url(data), data.getTitle());
        }
    }

    private ShareUtil shareUtil(Context context) {
        // A dialog's context wraps its activity in its theme.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return new ShareUtil((Activity) context);
    }

    private static String url(ShareData data) {
        if (!TextUtils.isEmpty(data.getUrl())) {
            return data.getUrl();
        }
        if (!TextUtils.isEmpty(data.getFallbackUrl())) {
            return data.getFallbackUrl();
        }
        return data.getLinkUrl();
    }

    private static String text(ShareData data) {
        return TextUtils.isEmpty(data.getShareDesc()) ? data.getTitle() : data.getShareDesc();
    }

    private static Bitmap localImage(ShareData data) {
        if (TextUtils.isEmpty(data.getImagePath()) || !new File(data.getImagePath()).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(data.getImagePath());
    }
}
