/*
 * Holds the data for one section of a personal profile, filled through setters and read back
 * through getters with no checks or derived values. The int type field says which kind of section
 * an instance is, using the TYPE_ constants, and starts at TYPE_INVALID, so an instance whose type
 * is never set reads as 0. List and object fields reuse nested classes of PersonalProfileBean and
 * are stored and returned by reference, so a list changed after it is set is also changed here.
 */
package com.yixia.live.bean;

import java.util.List;

public class PersonalProfileContainerBean {
    /**
     * The TYPE_ values are distinct ints from 0 to 8, declared in name order rather than numeric
     * order; TYPE_INVALID and TYPE_VIDEO carry no label.
     */
    public static final int TYPE_ACCOUNT_LEVEL = 8;   // 账户等级
    public static final int TYPE_ACHIEVEMENT = 7;     // 勋章墙
    public static final int TYPE_FANS = 3;            // 粉丝团
    public static final int TYPE_GUARD = 2;           // 守护团
    public static final int TYPE_ID = 6;              // ID展示
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_SHOP = 1;            // 道具
    public static final int TYPE_TAG = 5;             // tag展示
    public static final int TYPE_VIDEO = 4;

    /**
     * Every reference field is null until its setter runs, since the constructor assigns nothing,
     * so callers should check for null before iterating a list.
     */
    private List<PersonalProfileBean.Achievement> achievements;
    private PersonalProfileBean.AnchorLevelInfoBean anchor_level_info;
    private int enumber;
    private int isenumber;
    private List<PersonalProfileBean.GroupFansListBean> group_fans_list;
    private int group_fans_total;
    private int group_level;
    private String group_name;
    private int guardCount;
    private int medal_number;
    private String memberId;
    private List<PersonalProfileBean.ShopListBean> shop_list;
    private List<PersonalProfileBean.Tag> tags;
    /**
     * The explicit 0 is the value of TYPE_INVALID.
     */
    private int type = 0;
    private int userLevel;
    private List<PersonalProfileBean.WatchmembersBean> watchmembers;

    public PersonalProfileContainerBean() {
    }

    /**
     * enumber and isenumber are independent ints, and setting one does not change the other.
     */
    public int getEnumber() {
        return this.enumber;
    }

    public void setEnumber(int enumber) {
        this.enumber = enumber;
    }

    public int getIsenumber() {
        return this.isenumber;
    }

    public void setIsenumber(int isenumber) {
        this.isenumber = isenumber;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public int getMedal_number() {
        return this.medal_number;
    }

    public void setMedal_number(int medal_number) {
        this.medal_number = medal_number;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_level() {
        return this.group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public int getGroup_fans_total() {
        return this.group_fans_total;
    }

    public void setGroup_fans_total(int group_fans_total) {
        this.group_fans_total = group_fans_total;
    }

    public int getGuardCount() {
        return this.guardCount;
    }

    public void setGuardCount(int guardCount) {
        this.guardCount = guardCount;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Accepts any int, and nothing here checks that the value is one of the TYPE_ constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    public List<PersonalProfileBean.ShopListBean> getShop_list() {
        return this.shop_list;
    }

    /**
     * Keeps the caller's list itself; this and the other list setters make no copy.
     */
    public void setShop_list(List<PersonalProfileBean.ShopListBean> shop_list) {
        this.shop_list = shop_list;
    }

    public List<PersonalProfileBean.WatchmembersBean> getWatchmembers() {
        return this.watchmembers;
    }


    public void setWatchmembers(List<PersonalProfileBean.WatchmembersBean> watchmembers) {
        this.watchmembers = watchmembers;
    }

    public List<PersonalProfileBean.GroupFansListBean> getGroup_fans_list() {
        return this.group_fans_list;
    }

    public void setGroup_fans_list(List<PersonalProfileBean.GroupFansListBean> group_fans_list) {
        this.group_fans_list = group_fans_list;
    }

    public List<PersonalProfileBean.Achievement> getAchievements() {
        return this.achievements;
    }


    public void setAchievements(List<PersonalProfileBean.Achievement> achievements) {
        this.achievements = achievements;
    }
    public PersonalProfileBean.AnchorLevelInfoBean getAnchor_level_info() {
        return this.anchor_level_info;
    }


    public void setAnchor_level_info(PersonalProfileBean.AnchorLevelInfoBean anchor_level_info) {
        this.anchor_level_info = anchor_level_info;
    }
    public String getMemberId() {
        return this.memberId;
    }


    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
    public int getUserLevel() {
        return this.userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public List<PersonalProfileBean.Tag> getTags() {
        return this.tags;
    }

    public void setTags(List<PersonalProfileBean.Tag> tags) {
        this.tags = tags;
    }
}
