package com.yixia.comment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.request.CountManager;

/**
 * Video actions of the host app (collect, praise, play history), counted by the comment server
 * through /count/api/action/*.
 */
public class CommentManager {

    private static class CommentManagerHolder {
        private static final CommentManager INSTANCE = new CommentManager();
    }

    public static CommentManager getInstance() {
        return CommentManagerHolder.INSTANCE;
    }

    public void collect(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().addCollect(videoId, callback);
    }

    public void cancelCollect(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().removeCollect(videoId, callback);
    }

    /**
     * ids joined by commas, or "del_all" for the whole list.
     */
    public void deleteCollection(@NonNull String ids, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        cancelCollect(ids, callback);
    }

    public void praise(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().addPraise(videoId, callback);
    }

    public void praiseVideo(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        praise(videoId, callback);
    }

    public void cancelPraise(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().removePraise(videoId, callback);
    }

    public void cancelPraiseVideo(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        cancelPraise(videoId, callback);
    }

    /**
     * After a praise is accepted, a tread on the same video is taken back.
     */
    public void notifyPraised(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().removeTread(videoId, callback);
    }

    public void refreshVideo(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        notifyPraised(videoId, callback);
    }

    /**
     * A play goes into the member's history.
     */
    public void recordPlay(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().addHistory(videoId, callback);
    }

    public void reportPlay(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        recordPlay(videoId, callback);
    }

    /**
     * Called at a video's play start with no callback (BaseVideoItemView.onPlayStart), as reportPlay
     * is at a first play: the play goes into the history. Comments load through the comment list.
     */
    public void loadComments(@NonNull String videoId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        recordPlay(videoId, callback);
    }

    /**
     * ids joined by commas, or "del_all" for the whole history.
     */
    public void deleteHistory(@NonNull String ids, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        CountManager.getInstance().removeHistory(ids, callback);
    }
}
