/*
 * Holds one award-history record: a message, an add time and the prizes granted, each prize a name
 * with one value.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 任务奖励记录
 */
public class AwardHistoryChildBean {

    private String msg;
    private String addTime;
    /**
     * Null until set; each entry is a TaskPrizeBean.
     */
    private List<TaskPrizeBean> taskPrize;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<TaskPrizeBean> getTaskPrize() {
        return taskPrize;
    }

    public void setTaskPrize(List<TaskPrizeBean> taskPrize) {
        this.taskPrize = taskPrize;
    }

    /**
     * Static, so a prize can be created without an enclosing record.
     */
    public static class TaskPrizeBean {

        private String name;
        /**
         * Kept as a string and not parsed here.
         */
        private String v1;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getV1() {
            return v1;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }
    }
}
