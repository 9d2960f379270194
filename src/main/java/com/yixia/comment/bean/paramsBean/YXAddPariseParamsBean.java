/*
 * A mutable holder for the parameters of a like request: the target id, whether the target is a
 * comment or a reply, and an isRobot flag kept as an int.
 */
package com.yixia.comment.bean.paramsBean;

/**
 * 点赞入参: type 0 评论, 1 回复
 */
public class YXAddPariseParamsBean {

    private String id;

    private int type;

    private int isRobot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }
}
