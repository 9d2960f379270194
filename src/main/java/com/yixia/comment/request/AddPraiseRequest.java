/*
 * Builds the POST that records a praise through the count service path. addPraiseParams adds the
 * shared SDK parameters, the target id, the type and the robot flag, and parseResponse keeps the
 * body as an untyped ResponseBean for the base class's result checks.
 */
package com.yixia.comment.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;
import com.yixia.comment.bean.paramsBean.YXAddPariseParamsBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 新增点赞
 */
@ApiPath(path = "count/api/action/", action = "save")
class AddPraiseRequest extends CommentBaseRequest<Object> {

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
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * The same type value is sent as type and also picks the api_id: 0 gives api_id 1, and
     * anything else gives 2.
     */
    void addPraiseParams(YXAddPariseParamsBean yxAddPariseParamsBean) {
        //配置基础的参数
        super.addCommonParams();
        //设置id
        addParam("id", yxAddPariseParamsBean.getId());
        //设置类型
        addParam("type", "" + yxAddPariseParamsBean.getType());
        //设置是否机器人
        addParam("is_robot", "" + yxAddPariseParamsBean.getIsRobot());
        //根据类型设置api_id
        addApiId(yxAddPariseParamsBean.getType());
    }


}
