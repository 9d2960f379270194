/*
 * Builds the request that adds praise counts to a stream: the stream id, praise type and count go
 * out as text parameters, and subclasses supply the completion handling that RequestTask drives.
 */
package tv.garvoza.play.request;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;

/**
 * 加一个点赞数
 *
 */
public abstract class AddPraiseRequest extends RequestTask<String> {

    @Override
    public String getPath() {
        return "/praise/api/add_praise";
    }

    /**
     * The response body is not parsed here; RequestTask reads its envelope.
     */
    @Override
    public void onRequestResult(String result) {
    }

    /**
     * Each int is sent as its decimal text, so type 2 and praises 10 become "2" and "10".
     */
    public void addPraise(String scid, int type, int praises) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("type", String.valueOf(type));
        params.put("praises", String.valueOf(praises));
        startRequest(params);
    }
}
