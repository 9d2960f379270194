package com.yixia.comment.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 取消 点赞 关注 历史 请求接口
 */
@ApiPath(path = "count/api/action/", action = "remove")
class CountActionRemoveRequest extends CommentBaseRequest<Object> {
    @Override
    protected String getPath() {
        return "/count/api/action/remove";
    }

    /**
     * 通过reader解析body
     *
     * @param reader 流
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * Unlike the save request, this class keeps the base common params, so no type or is_robot is
     * sent.
     */
    void removePraise(String ids) {
        //设置需要移除元素的id 或者设置del_all的key为1
        addIdsOrDeleteAll(ids);
        //设置类型为 取消点赞
        addSensitiveParam("api_id", ActionType.PRAISE.value);
    }

    void removeTread(String ids) {
        //设置需要移除元素的id 或者设置del_all的key为1
        addIdsOrDeleteAll(ids);
        //设置类型为 取消点踩
        addSensitiveParam("api_id", ActionType.TREAD.value);
    }

    void removeCollect(String ids) {
        //设置需要移除元素的id 或者设置del_all的key为1
        addIdsOrDeleteAll(ids);
        //设置类型为 取消关注
        addSensitiveParam("api_id", ActionType.COLLECT.value);
    }

    void removeHistory(String ids) {
        //设置需要移除元素的id 或者设置del_all的key为1
        addIdsOrDeleteAll(ids);
        //设置类型为 删除历史
        addSensitiveParam("api_id", ActionType.HISTORY.value);
    }

    /**
     * <pre>
     *   调用移除接口
     *   1)  移除指定的id        ids
     *   2)  全部移除            del_all=1
     * </pre>
     *
     * @param ids
     */
    private void addIdsOrDeleteAll(String ids) {
        //配置通用的参数
        addCommonParams();
        // Only the exact string "del_all" switches to removing everything. In that case del_all=1
        // is sent as a sensitive param and no ids param is sent at all. Any other value, empty
        // included, goes out as ids unchanged.
        if ("del_all".equals(ids)) {
            //全部移除
            addSensitiveParam("del_all", "1");
        } else {
            addParam("ids", ids);
        }
    }

}
