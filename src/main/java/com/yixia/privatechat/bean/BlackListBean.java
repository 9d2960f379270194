package com.yixia.privatechat.bean;

/**
 * 黑名单里的一个用户: the private chat's name for com.yixia.live.bean.BlackListBean, the same
 * row of the same list (/member/api/get_blacks).
 */
public class BlackListBean extends com.yixia.live.bean.BlackListBean {
}
