/*
 * Facade for the count service. Add methods submit a CountActionSaveRequest and remove methods a
 * CountActionRemoveRequest; each request is built fresh per call with the action's api_id code,
 * the caller's id and the optional callback. Remove methods also accept the literal id "del_all",
 * which sends del_all=1 instead of an ids parameter, so that every entry of that kind is removed.
 */
package com.yixia.comment.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;

/**
 * 计数接口 -点赞，关注 ，历史使用的接口
 */
public class CountManager {


    /**
     * The holder class gives one lazily created instance shared by all callers.
     */
    public static final CountManager getInstance() {
        return CountManagerHolder.INSTANCE;
    }

    private static class CountManagerHolder {
        private static final CountManager INSTANCE = new CountManager();
    }

    /**
     * 执行添加元素到 历史元素里面
     */
    public void addHistory(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Save requests also send type 2 and is_robot 0, so each history entry goes out as an
        // ordinary-user action.
        final CountActionSaveRequest countActionSaveRequest = new CountActionSaveRequest();
        //配置request 请求参数
        countActionSaveRequest.addHistory(id);
        //设置回掉
        countActionSaveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionSaveRequest);

    }


    /**
     * 执行添加元素到 关注元素里面
     */
    public void addCollect(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Same flow as addHistory; only the api_id code differs, taken from ActionType.COLLECT.
        final CountActionSaveRequest countActionSaveRequest = new CountActionSaveRequest();
        //配置request 请求参数
        countActionSaveRequest.addCollect(id);
        //设置回掉
        countActionSaveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionSaveRequest);

    }

    /**
     * 执行添加元素到 点赞元素里面
     */
    public void addPraise(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Same flow as addHistory, with the api_id code taken from ActionType.PRAISE.
        final CountActionSaveRequest countActionSaveRequest = new CountActionSaveRequest();
        //配置request 请求参数
        countActionSaveRequest.addPraise(id);
        //设置回掉
        countActionSaveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionSaveRequest);

    }


    /**
     * 执行删除添加元素到 历史元素里面
     */
    public void removeHistory(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // The id string is sent under the key ids. Passing exactly "del_all" sends del_all=1 and
        // no ids.
        final CountActionRemoveRequest countActionRemoveRequest = new CountActionRemoveRequest();
        //配置request 请求参数
        countActionRemoveRequest.removeHistory(id);
        //设置回掉
        countActionRemoveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionRemoveRequest);
    }


    /**
     * 执行删除添加元素到 关注元素里面
     */
    public void removeCollect(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Same as removeHistory with the COLLECT code. Unlike the save requests, remove requests
        // send only the base common parameters, without type and is_robot.
        final CountActionRemoveRequest countActionRemoveRequest = new CountActionRemoveRequest();
        //配置request 请求参数
        countActionRemoveRequest.removeCollect(id);
        //设置回掉
        countActionRemoveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionRemoveRequest);
    }


    /**
     * 执行删除添加元素到 点赞元素里面
     */
    public void removePraise(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Same as removeHistory with the PRAISE code as api_id.
        final CountActionRemoveRequest countActionRemoveRequest = new CountActionRemoveRequest();
        //配置request 请求参数
        countActionRemoveRequest.removePraise(id);
        //设置回掉
        countActionRemoveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionRemoveRequest);
    }

    /**
     * 执行删除添加元素到 点踩元素里面
     */
    public void removeTread(@NonNull String id, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Uses the TREAD code, which only the remove request sends.
        final CountActionRemoveRequest countActionRemoveRequest = new CountActionRemoveRequest();
        //配置request 请求参数
        countActionRemoveRequest.removeTread(id);
        //设置回掉
        countActionRemoveRequest.setCallback(callback);
        //执行request
        RequestManager.getInstance().submit(countActionRemoveRequest);
    }
}
