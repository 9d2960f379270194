/*
 * Requests the live user task award data for a member and parses the reply into a ResponseBean of
 * LiveAwardBean, without checking the result code.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.play.bean.LiveAwardBean;

public class LiveAwardTaskRequest extends ApiRequest<LiveAwardBean> {

    @Override
    protected String getPath() {
        return "/member/api/live_user_task";
    }

    @Override
    public void parseResponse(Reader response) {
        Type type = new TypeToken<ResponseBean<LiveAwardBean>>(){}.getType();
        responseBean = new Gson().fromJson(response, type);
    }

    public void requestByMemberId(long memberId) {
        // The member id is sent as its decimal string under the key memberid.
        addParam("memberid", String.valueOf(memberId));
    }

}
