/*
 * Sends a ShareData video share to Weibo, WeChat, WeChat Moments, QQ or QZone. Every entry point
 * first resolves the given context to its Activity and silently does nothing when there is none.
 * All platforms share the same link choice (url, then fallbackUrl, then linkUrl) and text choice
 * (description, else title). WeChat results come back through WXEntryActivity, so shareToWx must
 * set that activity's static fields before sending; QQ results arrive in QqAnswer, which posts a
 * ShareResultEvent on success.
 */
package com.yixia.zhansha.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;
import com.yixia.zhansha.bean.ShareResultEvent;
import com.yixia.zhansha.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.R;
import tv.yixia.share.util.ShareUtil;

/**
 * 把视频分享到各平台; 微博、微信走 ShareUtil, QQ 的回答作为视频的 ShareResultEvent 发出; 需要 Activity 作为 context
 */
public class ShareSdkHelper {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static ShareSdkHelper instance;

    /**
     * The helper keeps no state of its own between calls.
     */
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
        // Passes the text, the local thumbnail or null, the chosen link and the video id as a
        // string.
        util.checkShareToWeibo(text(data), localImage(data), url(data), 0,
                MemberBean.getInstance().getMemberid(), false, String.valueOf(data.getVideoId()), 0);
    }

    public void shareToWeixin(Context context, ShareData data) {
        shareToWx(context, data, false);
    }

    public void shareToCircle(Context context, ShareData data) {
        shareToWx(context, data, true);
    }

    /**
     * Its answer is reported with type 3.
     */
    public void shareToQq(Context context, ShareData data) {
        Activity activity = activity(context);
        if (activity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", data.getTitle());
        params.putString("summary", text(data));
        params.putString("imageUrl", data.getImageUrl());
        params.putString("appName", activity.getString(R.string.app_name));
        params.putString("targetUrl", url(data));
        // A Tencent instance is created for each share, and the activity receives the answer.
        Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new QqAnswer(activity, data, 3));
    }

    public void shareToQZone(Context context, ShareData data) {
        Activity activity = activity(context);
        if (activity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", data.getTitle());
        params.putString("summary", text(data));
        params.putString("targetUrl", url(data));
        ArrayList<String> imageUrls = new ArrayList<>();
        // QZone takes a list of image URLs; here it holds the one cover URL.
        imageUrls.add(data.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        Tencent.createInstance(QQ_APP_ID, activity).shareToQzone(activity, params, new QqAnswer(activity, data, 4));
    }

    /**
     * QQ's answer to a video share: toasts as ShareUtil's do, and a share done goes out as the
     * video's ShareResultEvent, which the main screen counts (type 3 QQ, 4 QQ空间).
     */
    private static class QqAnswer implements IUiListener {
        private final Context context;
        private final ShareData data;
        private final int type;

        /**
         * Keeps the activity for toasts and the share data for the event.
         */
        QqAnswer(Context context, ShareData data, int type) {
            this.context = context;
            this.data = data;
            this.type = type;
        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.show(context, "分享成功");
            // Only success posts an event; errors and cancels just toast.
            EventBus.getDefault().post(new ShareResultEvent(1, text(data), data.getVideoId(), type));
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(context, "分享出错");
        }

        @Override
        public void onCancel() {
            ToastUtil.show(context, "分享取消");
        }
    }

    private void shareToWx(Context context, ShareData data, boolean timeline) {
        ShareUtil util = shareUtil(context);
        if (util == null) {
            return;
        }
        // 微信的结果由 WXEntryActivity 收到, 按这条记录发出分享结果
        WXEntryActivity.shareAction = timeline ? "circle" : "weixin";
        // These fields are read when WeChat's answer arrives, so they must hold this share's
        // values before the send.
        WXEntryActivity.shareVideoId = data.getVideoId();
        WXEntryActivity.shareText = text(data);
        // A decoded local file is sent as a bitmap; otherwise the remote image URL is passed
        // instead.
        Bitmap thumb = localImage(data);
        if (thumb != null) {
            util.sendVideoToWeiXin(timeline, thumb, url(data), data.getTitle());
        } else {
            util.sendVideoToWeiXin(timeline, data.getImageUrl(), url(data), data.getTitle());
        }
    }

    private ShareUtil shareUtil(Context context) {
        Activity activity = activity(context);
        return activity == null ? null : new ShareUtil(activity);
    }

    /**
     * Returns null for a context that wraps no Activity, such as the application context.
     */
    private static Activity activity(Context context) {
        // A dialog's context wraps its activity in its theme.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            // Unwraps, for example, a dialog's ContextThemeWrapper down to the Activity it wraps.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * With url empty and fallbackUrl "b", the result is "b"; with both empty it is linkUrl, which
     * may also be empty.
     */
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

    /**
     * Null when the path is empty or the file is missing; decodeFile also returns null for a file
     * it cannot decode.
     */
    private static Bitmap localImage(ShareData data) {
        if (TextUtils.isEmpty(data.getImagePath()) || !new File(data.getImagePath()).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(data.getImagePath());
    }
}
