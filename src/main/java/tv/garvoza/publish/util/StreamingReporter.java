/*
 * Reports the start and end of one push session for a live room; the end report carries the
 * elapsed whole seconds. startReporting records the start time in memory and in preferences and
 * stores the live bean as JSON. stopReporting then sends the duration once.
 */
package tv.garvoza.publish.util;

import com.google.gson.Gson;
import com.yixia.base.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;

/**
 * 上报一次推流的开始和结束(带推流时长, 秒)
 */
public class StreamingReporter {

    private final LiveBean liveBean;
    private long startTime;

    public StreamingReporter(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public void startReporting() {
        startTime = System.currentTimeMillis();
        // 开播时间和这场直播, 结束页读时长; 直播被中断时主页据此询问是否恢复
        PreferenceHelper.getInstance().putLong("start_steaming", startTime);
        PreferenceHelper.getInstance().putString("last_streaming_bean", new Gson().toJson(liveBean));
        report("start", 0);
    }

    public void stopReporting() {
        // A zero startTime means not started or already stopped; resetting it below makes a second
        // stop send nothing.
        if (startTime == 0) {
            return;
        }
        // Integer division drops the remainder: 61999 ms is reported as 61.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        startTime = 0;
        report("stop", seconds);
    }

    private void report(String action, long seconds) {
        // With a null live bean no request is sent, though startReporting still records the start
        // time.
        if (liveBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("scid", liveBean.getScid());
        params.put("action", action);
        params.put("duration", String.valueOf(seconds));
        new RequestTask<Object>() {
            @Override
            public String getPath() {
                return "/live/api/report_stream";
            }

            @Override
            public void onRequestResult(String result) {
            }

            @Override
            public void onFinish(boolean success, String message, Object data) {
            }
        }.startRequest(params);
    }
}
