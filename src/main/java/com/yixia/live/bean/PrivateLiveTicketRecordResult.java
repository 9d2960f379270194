/*
 * Pairs the month's ticket income with one page of PrivateLiveTicketRecordBean entries.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 私密直播门票收入：本月收入（金币）与记录分页
 */
public class PrivateLiveTicketRecordResult {

    /**
     * diamondmonth is a separate field, not summed from list, which holds only one page of
     * records.
     */
    private int diamondmonth;
    private List<PrivateLiveTicketRecordBean> list;

    public int getDiamondmonth() {
        return diamondmonth;
    }

    public void setDiamondmonth(int diamondmonth) {
        this.diamondmonth = diamondmonth;
    }

    public List<PrivateLiveTicketRecordBean> getList() {
        return list;
    }

    public void setList(List<PrivateLiveTicketRecordBean> list) {
        this.list = list;
    }
}
