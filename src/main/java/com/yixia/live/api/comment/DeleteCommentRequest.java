/*
 * Asks the comment service to delete one comment by its id; the reply body is left unparsed.
 */
package com.yixia.live.api.comment;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;

/**
 * 删除评论
 */
public abstract class DeleteCommentRequest extends RequestTask<String> {
    @Override
    public String getPath() {
        return "/comment/api/delete_comment";
    }

    /**
     * The response body is not parsed here; RequestTask reads its envelope.
     */
    @Override
    public void onRequestResult(String responeString) {
    }

    public void deleteComment(long commentId) {
        Map<String, String> params = new HashMap<>();
        // The id is the only parameter, sent as its decimal string.
        params.put("commentid", String.valueOf(commentId));
        startRequest(params);
    }
}
