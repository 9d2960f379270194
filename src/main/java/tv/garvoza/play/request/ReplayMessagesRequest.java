/*
 * Fetches the timed events of a stream replay by scid and parses them into a list of ReplayEvent
 * objects, which Gson fills field by field from the JSON. Each event carries its second offset and
 * its type, and the type decides which of msg, user or count holds data.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 回放的直播间事件（消息、进场、点赞、观看数），按直播开始后的秒数排列
 */
public abstract class ReplayMessagesRequest extends RequestTask<List<ReplayMessagesRequest.ReplayEvent>> {

    @Override
    public String getPath() {
        return "/live/api/replay_messages";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<List<ReplayEvent>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void request(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }

    /**
     * 一个事件：type 为 msg / user / like / views
     */
    public static class ReplayEvent {

        /**
         * Events arrive ordered by this value, so it can be compared directly against a playback
         * position in seconds.
         */
        private int sec;
        private String type;
        private MsgBean msg;
        private UserBean user;
        /**
         * Gson leaves this at 0 when the event's JSON has no count, as for msg or user events.
         */
        private int count;

        public int getSec() {
            return sec;
        }

        public String getType() {
            return type;
        }

        public MsgBean getMsg() {
            return msg;
        }

        public UserBean getUser() {
            return user;
        }

        public int getCount() {
            return count;
        }
    }
}
