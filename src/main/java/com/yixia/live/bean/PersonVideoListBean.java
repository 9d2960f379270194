/*
 * One page of a user's videos: the current page number, the total page count and the VideoBean
 * list.
 */
package com.yixia.live.bean;

import java.util.List;
import tv.garvoza.play.bean.VideoBean;

/**
 * 个人主页的视频分页
 */
public class PersonVideoListBean {

    /**
     * page and totalPage together decide whether more pages exist: page 2 of 3 means another
     * request is due, and page 3 of 3 means none.
     */
    private int page;
    private int totalPage;
    private List<VideoBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<VideoBean> getList() {
        return list;
    }

    public void setList(List<VideoBean> list) {
        this.list = list;
    }
}
