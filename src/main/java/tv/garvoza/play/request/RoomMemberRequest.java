/*
 * Loads a member's room card by posting member id, anchor id and scid, and parses the reply into
 * the RoomMemberBean this task declares as its result type.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.RoomMemberBean;

/**
 * 直播间里的用户资料卡
 */
public abstract class RoomMemberRequest extends RequestTask<RoomMemberBean> {

    @Override
    public String getPath() {
        return "/live/api/room_member";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<RoomMemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void start(long memberid, long anchorid, String scid) {
        Map<String, String> params = new HashMap<>();
        // Both long ids are converted to decimal text and scid goes out as passed, so start(1001,
        // 2002, "abc") posts memberid=1001, anchorid=2002, scid=abc.
        params.put("memberid", String.valueOf(memberid));
        params.put("anchorid", String.valueOf(anchorid));
        params.put("scid", scid);
        startRequest(params);
    }
}
