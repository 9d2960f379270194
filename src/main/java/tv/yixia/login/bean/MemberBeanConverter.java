/*
 * Copies an account-service login result into a new MemberBean one field at a time; a null input
 * gives an empty MemberBean rather than null.
 */
package tv.yixia.login.bean;

import com.yixia.account.bean.response.YXLoginBean;

import tv.garvoza.base.bean.MemberBean;

/**
 * 把账号接口返回的登录信息转成会员
 */
public class MemberBeanConverter {

    /**
     * Any field not copied below keeps the default of a fresh MemberBean, so a field added to
     * either bean needs its own line here.
     */
    public static MemberBean covert(YXLoginBean bean) {
        MemberBean member = new MemberBean();
        if (bean == null) {
            return member;
        }
        member.setMemberid(bean.getMemberid());
        member.setNickname(bean.getNickname());
        member.setAvatar(bean.getAvatar());
        member.setMobile(bean.getMobile());
        member.setCountry(bean.getCountry());
        member.setSex(bean.getSex());
        member.setAccesstoken(bean.getAccesstoken());
        member.setType(bean.getType());
        member.setCheckmobile(bean.getCheckmobile());
        member.setLevel(bean.getLevel());
        member.setDesc(bean.getDesc());
        member.setConstellation(bean.getConstellation());
        return member;
    }
}
