package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.RoomMemberBean;

/**
 * 查询直播间里的用户资料
 */
public abstract class QueryMemberInfoRequest extends RequestTask {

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


    public void query(long memberid, long scid, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("scid", String.valueOf(scid));
        params.put("token", token);
        startRequest(params);
    }
}
