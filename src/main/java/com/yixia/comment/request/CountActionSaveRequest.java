/*
 * Builds the count-service save request for praise, collect and history. Each add method puts the
 * common parameters, the target id and the action's ActionType code (as api_id) into the request.
 */
package com.yixia.comment.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 执行点赞 关注 历史 请求 接口
 */
@ApiPath(path = "count/api/action/", action = "save")
class CountActionSaveRequest extends CommentBaseRequest<Object> {

    @Override
    protected String getPath() {
        return "/count/api/action/save";
    }

    /**
     * 通过reader解析body
     *
     * @param reader 流
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Data is typed as Object, so Gson fills it with whatever generic structure the body
        // holds.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    void addPraise(String id) {
        //设置通用参数
        addCommonParams();
        //设置id
        addParam("id", id);
        //设置点赞类型
        addSensitiveParam("api_id", ActionType.PRAISE.value);
    }

    void addCollect(String id) {
        //设置通用参数
        addCommonParams();
        //设置id
        addParam("id", id);
        //设置关注
        addSensitiveParam("api_id", ActionType.COLLECT.value);
    }

    void addHistory(String id) {
        //设置通用参数
        addCommonParams();
        //设置id
        addParam("id", id);
        //设置历史
        addSensitiveParam("api_id", ActionType.HISTORY.value);
    }

    /**
     * Extends the base helper so each add method here also sends type 2 and is_robot 0 after the
     * SDK parameters, without the caller choosing them.
     */
    @Override
    public void addCommonParams() {
        super.addCommonParams();
        //类型
        addParam("type", "2");
        //默认普通用户
        addParam("is_robot", "0");
    }
}
