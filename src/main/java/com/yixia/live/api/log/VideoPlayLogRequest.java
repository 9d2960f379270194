/*
 * Sends video activity log entries to one logging path. Each log method fills the same context,
 * videoid and memberid fields, plus a numeric type code and any extra fields that event needs.
 * Numeric ids and durations are turned into strings with String.valueOf. The reply is parsed into
 * an untyped ResponseBean. Each method only adds parameters and sends nothing itself, so an
 * instance is filled by one log method. If two are called, repeated keys such as type are left to
 * addParam.
 */
package com.yixia.live.api.log;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class VideoPlayLogRequest extends ApiRequest<Object> {
    @Override
    protected String getPath() {
        return "/game/api/video_play_orion_log";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The anonymous TypeToken keeps the ResponseBean<Object> generic type for Gson at runtime.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    /** 视频播放记录 */
    public void logVideoPlay(String context, String videoid, long memberid, int duration, int videoDuration){
        // A play entry always reports play_times as "1" and type as "1". duration and
        // videoDuration are sent as given, for example 12 and 60 become "12" and "60", with no
        // check that one is within the other.
        addParam("context", context);
        addParam("videoid",videoid);
        addParam("memberid", String.valueOf(memberid));
        addParam("duration", String.valueOf(duration));
        addParam("play_times", "1");
        addParam("video_duration", String.valueOf(videoDuration));
        addParam("type","1");
    }

    /** 视频分享记录 */
    public void logVideoShare(String context, String videoid, long memberid, String share_to){
        // A share entry uses type "2" and passes share_to through unchanged. Here videoid is a
        // String, unlike the long id taken by the numbered event methods.
        addParam("context", context);
        addParam("videoid",videoid);
        addParam("memberid", String.valueOf(memberid));
        addParam("share_to", share_to);
        addParam("type","2");
    }

    /**
     * logVideoEvent4 through logVideoEvent13 send identical fields and differ only in the type
     * string, which matches the number in each method name. A long videoid such as 987 is sent as
     * "987".
     */
    public void logVideoEvent4(String context, long videoid, long memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","4");
    }
    public void logVideoEvent5(String context, long videoid, long memberid){
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","5");
    }
    public void logVideoEvent6(String context, long videoid, long memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","6");
    }
    public void logVideoEvent8(String context, long videoid ,long memberid){
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","8");
    }
    public void logVideoEvent9(String context, long videoid ,long memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","9");
    }
    public void logVideoEvent12(String context, long videoid ,long memberid){
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","12");
    }
    public void logVideoEvent13(String context, long videoid ,long memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("type","13");
    }

    /**
     * logVideoEvent14 and logVideoEvent15 add target_memberid, taken as a String and sent
     * unchanged, on top of the shared fields. They use type "14" and "15".
     */
    public void logVideoEvent14(String context, long videoid, long memberid, String target_memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("target_memberid", target_memberid);
        addParam("type","14");
    }

    public void logVideoEvent15(String context, long videoid, long memberid, String target_memberid) {
        addParam("context", context);
        addParam("videoid", String.valueOf(videoid));
        addParam("memberid", String.valueOf(memberid));
        addParam("target_memberid", target_memberid);
        addParam("type","15");
    }
}
