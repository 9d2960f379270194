package com.yixia.zhansha.bean;

import tv.garvoza.play.bean.ShareBean;

/**
 * 视频分享信息: 各平台的分享地址和文案 (ShareBean's), the share page and its text
 */
public class VideoShareBean extends ShareBean {
    private String share_html;
    private String share_desc;

    public String getShare_html() {
        return share_html;
    }

    public String getShare_desc() {
        return share_desc;
    }
}
