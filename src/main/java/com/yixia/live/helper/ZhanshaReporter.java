/*
 * Reports video-related user actions in two ways. Some methods write a local stat record through
 * StatLogger under the zhanshaLog tag, with an event code and a small JSON map. Others build a
 * VideoPlayLogRequest stamped with the current member id and queue it with RequestManager.
 * Watch-duration, share and play-time reports do both, logVideoEvent only writes the stat record,
 * and the praise, follow, block, report and action methods only send a request. The private
 * builders produce the string maps that become the stat JSON.
 */
package com.yixia.live.helper;

import com.yixia.base.log.StatLogger;
import com.yixia.base.network.RequestManager;
import com.yixia.live.api.log.VideoPlayLogRequest;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import com.valvivio.framework.report.JsonHelper;

public class ZhanshaReporter {



    /**
     * 上报视频观看时长
     * @param context 来源
     * @param videoId 视频ID
     * @param duration 观看时长
     * @param videoDuration 视频总时长
     */
    public static void reportWatchDuration(String context, String videoId, int duration, int videoDuration) {
        // The stat record carries the two durations as decimal strings, while the request below
        // receives them as ints.
        StatLogger.log("zhanshaLog", "80000001",
                JsonHelper.getInstance().toJson(buildWatchParams(context, videoId, duration, videoDuration)));
        // A new request object is built for each report, so nothing is shared between calls.
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        // The member id is read at call time, so each request carries the member current when it
        // is sent.
        long memberId = MemberBean.getInstance().getMemberid();
        videoPlayLogRequest.logVideoPlay(context, videoId, memberId, duration, videoDuration);
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    /**
     * Writes only a stat record under its own event code, and no request reaches RequestManager.
     */
    public static void logVideoEvent(String context, String videoId) {
        StatLogger.log("zhanshaLog", "80000003",
                JsonHelper.getInstance().toJson(buildEventParams(context, videoId)));
    }

    /**
     * 分享
     * @param shareTo 分享去向
     */
    public static void reportShare(String context, String videoId, String shareTo) {
        // The share target appears as share_to in the stat JSON and is passed unchanged to the
        // request.
        StatLogger.log("zhanshaLog", "80000002",
                JsonHelper.getInstance().toJson(buildShareParams(context, videoId, shareTo)));
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoShare(context, videoId, MemberBean.getInstance().getMemberid(), shareTo);
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void reportPlayTime(String context, long videoId) {
        // The long id becomes a decimal string for the stat map, so 42 becomes "42", while the
        // request keeps the long.
        StatLogger.log("zhanshaLog", "80000004",
                JsonHelper.getInstance().toJson(buildEventParams(context, String.valueOf(videoId))));
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent4(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    /**
     * The praise, cancel, follow, unfollow, block and report senders below differ only in which
     * logVideoEvent method fills the request, and none writes a stat record.
     */
    public static void sendPraise(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent5(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void sendCancelPraise(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent6(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void sendFollow(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent8(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void sendUnfollow(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent9(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void sendBlock(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent12(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    public static void sendReport(String context, long videoId) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent13(context, videoId, MemberBean.getInstance().getMemberid());
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    /**
     * Uses logVideoEvent14, while sendVideoAction uses logVideoEvent15 with the same arguments, so
     * the two reach the request through different methods.
     */
    public static void reportVideoAction(String context, long videoId, String action) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent14(context, videoId, MemberBean.getInstance().getMemberid(), action);
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    /**
     * Following a video's author from the list; the same report as reportVideoAction.
     */
    public static void reportFollow(String context, long videoId, String targetMemberId) {
        // The target member id is passed in the action argument.
        reportVideoAction(context, videoId, targetMemberId);
    }

    public static void sendVideoAction(String context, long videoId, String action) {
        VideoPlayLogRequest videoPlayLogRequest = new VideoPlayLogRequest();
        videoPlayLogRequest.logVideoEvent15(context, videoId, MemberBean.getInstance().getMemberid(), action);
        RequestManager.getInstance().send(videoPlayLogRequest);
    }

    /**
     * Each builder returns a fresh HashMap with string values, and the context and videoid keys
     * are common to all three.
     */
    private static Map<String, String> buildEventParams(String context, String videoId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("context", context);
        params.put("videoid", videoId);
        return params;
    }

    private static Map<String, String> buildWatchParams(String context, String videoId, int duration, int videoDuration) {
        Map<String, String> watchParams = new HashMap<String, String>();
        watchParams.put("context", context);
        watchParams.put("videoid", videoId);
        watchParams.put("duration", String.valueOf(duration));
        watchParams.put("video_duration", String.valueOf(videoDuration));
        return watchParams;
    }

    private static Map<String, String> buildShareParams(String context, String videoId, String shareTo) {
        Map<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("context", context);
        shareParams.put("videoid", videoId);
        shareParams.put("share_to", shareTo);
        return shareParams;
    }
}
