/*
 * Wraps one page of MicAnchorBean entries with the session status and the total page count.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 轮麦主播分页；status 1 进行中，2 已结束
 */
public class MicAnchorsResponseDataBean {

    private int status;
    private int totalPage;
    /**
     * list is null until it is set, so check it before iterating.
     */
    private List<MicAnchorBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<MicAnchorBean> getList() {
        return list;
    }

    public void setList(List<MicAnchorBean> list) {
        this.list = list;
    }
}
