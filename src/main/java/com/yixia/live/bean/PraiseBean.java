/*
 * Carries one praise record on top of the fields inherited from LiveBean, using plain getters and
 * setters with no logic. It keeps two separate MemberBean references, praise_member_info and
 * memberBean, which no method links, so setting one leaves the other unchanged.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

public class PraiseBean extends LiveBean {
    private String videoid;
    private String praise_member_avatar;
    private MemberBean praise_member_info;
    private String praise_member_name;
    /**
     * The praise time is kept as a String, and no parsing or format check happens here.
     */
    private String praise_time;

    private MemberBean memberBean;

    public String getVideoid() {
        return this.videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getPraise_member_avatar() {
        return this.praise_member_avatar;
    }

    public void setPraise_member_avatar(String praise_member_avatar) {
        this.praise_member_avatar = praise_member_avatar;
    }

    public MemberBean getPraise_member_info() {
        return this.praise_member_info;
    }

    /**
     * The parameter is named memberinfo, but the value goes into praise_member_info.
     */
    public void setPraise_member_info(MemberBean memberinfo) {
        this.praise_member_info = memberinfo;
    }

    public String getPraise_member_name() {
        return this.praise_member_name;
    }

    public void setPraise_member_name(String praise_member_name) {
        this.praise_member_name = praise_member_name;
    }

    public String getPraise_time() {
        return this.praise_time;
    }

    public void setPraise_time(String praise_time) {
        this.praise_time = praise_time;
    }

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public void setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
    }
}
