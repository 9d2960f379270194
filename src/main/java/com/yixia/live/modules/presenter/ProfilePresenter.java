/*
 * Turns a member's profile into the ordered list of typed section entries that the profile view
 * renders. ProfileLoader fetches the profile. This presenter's callback then builds one
 * PersonalProfileContainerBean per section, each tagged with a type code and holding only that
 * section's fields, and passes the list to the view. The loader can answer more than once, so a
 * single loadProfile call may send the view several lists, each built from scratch.
 */
package com.yixia.live.modules.presenter;

import com.yixia.live.bean.PersonalProfileBean;
import com.yixia.live.bean.PersonalProfileContainerBean;
import com.yixia.live.bean.VideoModel;
import com.yixia.live.modules.base.BaseUserPresenter;
import com.yixia.live.modules.profile.ProfileLoader;
import com.yixia.live.modules.view.PersonalProfileView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;

public class ProfilePresenter extends BaseUserPresenter {

    private PersonalProfileView view;

    private ProfileLoader loader;

    private MemberBean member;

    public ProfilePresenter(MemberBean member) {
        this.member = member;
        // The loader stays bound to this member for the presenter's whole lifetime; the member is
        // also kept to supply the id of the user-info entry.
        loader = new ProfileLoader(member);
    }

    public void setView(PersonalProfileView view) {
        this.view = view;
    }

    public void loadProfile() {
        loader.loadProfile(new ProfileLoader.ProfileCallback() {
            @Override
            public void onProfileLoaded(PersonalProfileBean bean, List<VideoModel> videos) {
                // Each answer gets a new list, so the view always receives a complete list and
                // never a partial update.
                List<PersonalProfileContainerBean> temp = new ArrayList<>();

                // A null profile produces an empty list, and that empty list is still sent to the
                // view.
                if(bean != null) {
                    /*守护用户头像列表*/
                    if (bean.getWatchmembers() != null && !bean.getWatchmembers().isEmpty()) {
                        PersonalProfileContainerBean avatarBean = new PersonalProfileContainerBean();
                        avatarBean.setType(2);
                        avatarBean.setWatchmembers(bean.getWatchmembers());
                        avatarBean.setGuardCount(bean.getWatch_members_total());
                        temp.add(avatarBean);
                    } else {
                        PersonalProfileContainerBean avatarBean = new PersonalProfileContainerBean();
                        avatarBean.setType(2);
                        avatarBean.setGuardCount(bean.getWatch_members_total());
                        temp.add(avatarBean);
                    }

                    /*粉丝群信息container bean*/
                    if (bean.getGroup_fans_list() != null) {
                        PersonalProfileContainerBean fansGroupBean = new PersonalProfileContainerBean();
                        fansGroupBean.setType(3);
                        fansGroupBean.setGroup_fans_list(bean.getGroup_fans_list());
                        fansGroupBean.setGroup_fans_total(bean.getGroup_fans_total());
                        fansGroupBean.setGroup_name(bean.getGroup_name());
                        fansGroupBean.setGroup_level(bean.getGroup_level());
                        temp.add(fansGroupBean);
                    }

                    /*videos*/
                    if (videos != null && !videos.isEmpty()) {
                        PersonalProfileContainerBean videoGroupBean = new PersonalProfileContainerBean();
                        videoGroupBean.setType(4);
                        temp.add(videoGroupBean);
                    }

                    /*标签*/
                    List<PersonalProfileBean.Tag> tagList = bean.getTags();
                    if (tagList != null && !tagList.isEmpty()) {
                        PersonalProfileContainerBean tagsBean = new PersonalProfileContainerBean();
                        tagsBean.setType(5);
                        tagsBean.setTags(tagList);
                        temp.add(tagsBean);
                    }

                    /*用户信息*/
                    PersonalProfileContainerBean userInfoBean = new PersonalProfileContainerBean();
                    userInfoBean.setType(6);
                    userInfoBean.setMemberId(String.valueOf(member.getMemberid()));
                    userInfoBean.setEnumber(bean.getEnumber());
                    userInfoBean.setIsenumber(bean.getIsenumber());
                    temp.add(userInfoBean);

                    /*等级信息*/
                    PersonalProfileBean.AnchorLevelInfoBean anchorLevelInfoBean = bean.getAnchor_level_info();
                    // Type 8 is always added with the user level; anchor level info is attached
                    // only when it is present and its level is above zero. Example: a profile with
                    // no watch members, a null fans list, no videos, no tags and anchor level 0
                    // yields entries of types 2, 6 and 8 in that order, and the type 8 entry has
                    // no anchor info.
                    if (anchorLevelInfoBean != null && anchorLevelInfoBean.getAnchor_level() > 0) {
                        System.out.println("111");
                        PersonalProfileContainerBean userLevelBean = new PersonalProfileContainerBean();
                        userLevelBean.setType(8);
                        userLevelBean.setAnchor_level_info(anchorLevelInfoBean);
                        userLevelBean.setUserLevel(bean.getLevel());
                        temp.add(userLevelBean);
                    } else {
                        System.out.println("222");
                        System.out.println("level = " + bean.getLevel());
                        PersonalProfileContainerBean userLevelBean = new PersonalProfileContainerBean();
                        userLevelBean.setType(8);
                        userLevelBean.setUserLevel(bean.getLevel());
                        temp.add(userLevelBean);
                    }
                }

                // Runs even when the profile was null, so the view always receives a list.
                view.onProfileLoaded(temp);
            }
        });
    }
}
