/*
 * Pairs the SectionBean channels with expiretime. This class does not record when the list was
 * received, so the caller has to track that to apply the expiry.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 频道列表，expiretime 毫秒后重新请求
 */
public class SectionListBean {

    private List<SectionBean> list;
    private long expiretime;

    public List<SectionBean> getList() {
        return list;
    }

    public void setList(List<SectionBean> list) {
        this.list = list;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }
}
