/*
 * Builds the POST that creates a comment or a reply. addCommentParams copies the caller's bean
 * into request parameters on top of the shared SDK parameters, and parseResponse turns the body
 * into a ResponseBean holding a YXAddCommentReponseBean. The inherited response field it fills is
 * the one CommentBaseRequest later checks for result codes and the auth retry.
 */
package com.yixia.comment.request;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;
import com.yixia.comment.bean.paramsBean.YXAddCommentParamsBean;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.bean.responseBean.YXAddCommentReponseBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 新增评论请求
 */
@ApiPath(path = "/comments/api", action = "save")
class AddCommentRequest extends CommentBaseRequest<YXAddCommentReponseBean> {

    @Override
    protected String getPath() {
        return "/comments/api/save";
    }

    /**
     * 通过reader解析body
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested
        // data as YXAddCommentReponseBean instead of a generic map.
        Type type = new TypeToken<ResponseBean<YXAddCommentReponseBean>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * Common parameters are added first. When the create-info bean is null, only its six keys are
     * left out and the rest are still sent. The final addApiId maps type 0 to api_id 1 and any
     * other type, e.g. 2, to api_id 2.
     */
    void addCommentParams(@NonNull YXAddCommentParamsBean yxAddCommentParamsBean) {
        //添加通用参数
        super.addCommonParams();
        //YXCommentInfoGenerateBean 实体的参数
        if (yxAddCommentParamsBean.getYxCommentCreateInfo() != null) {
            YXCommentInfoGenerateBean yxCommentInfoGenerateBean = yxAddCommentParamsBean.getYxCommentCreateInfo();
            //内容id
            addParam("content_id", yxCommentInfoGenerateBean.getContentId());
            //作者
            addParam("author", yxCommentInfoGenerateBean.getAuthor());
            //作者id
            addParam("author_id", yxCommentInfoGenerateBean.getAuthorId());
            //封面图
            addParam("cover_img", yxCommentInfoGenerateBean.getCoverImg());
            //设置是否机器人
            addParam("is_robot", "" + yxCommentInfoGenerateBean.getIsRobot());
            //排序
            addParam("sort", "" + yxCommentInfoGenerateBean.getSort());
        }
        //文本内容
        addParam("contents", yxAddCommentParamsBean.getContents());
        //评论类型
        addParam("type", "" + yxAddCommentParamsBean.getType());
        //停留时长（毫秒）
        addParam("staytime_ms", "" + yxAddCommentParamsBean.getStayTimeMs());
        //当前时间（秒）
        addParam("current_time_seconds", "" + yxAddCommentParamsBean.getCurrentTimeSeconds());
        //回复的评论id
        addParam("comment_id", "" + yxAddCommentParamsBean.getCommentId());
        //被回复人id
        addParam("to_member_id", "" + yxAddCommentParamsBean.getToMemberId());
        //根据类型设置api_id
        addApiId(yxAddCommentParamsBean.getType());
    }
}
