/*
 * Removes a user from the block list, first on the server and then, on success, from the local set
 * kept by PrivateChatManager. cancelBlack records the id in a field before starting the request,
 * so the response handler knows which id to drop.
 */
package tv.garvoza.play.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;

/**
 * 取消拉黑
 *
 */
public abstract class CancelBlackRequest extends RequestTask<Map<Long, Integer>> {
    /**
     * Set by cancelBlack and read by onRequestResult; a second call made before the first response
     * arrives overwrites it.
     */
    long blackId;

    @Override
    public String getPath() {
        return "/member/api/cancle_black";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        Set<Long> p = PrivateChatManager.getBlackIds();
        if (p != null && responseBean.isSuccess()) {
            // The long is boxed to Long here, so it matches the Long elements of the set.
            p.remove(blackId);
        }
    }

    /**
     * blackId must be non-null because it is unboxed into the field; anchorid and scid are sent
     * only when they are non-empty.
     */
    public void cancelBlack(Long blackId, String memberId, String scid) {
        this.blackId = blackId;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("anchorid", memberId);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }

        params.put("blackid", String.valueOf(blackId));

        startRequest(params);
    }

}
