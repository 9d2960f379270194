/*
 * Gson model of fan-group data: anchor and fan levels, group info, members, pay options, medals,
 * banners, and daily, monthly and total fan statistics. Most yes/no and status fields arrive as
 * int codes rather than booleans, and their getters return the raw code, so callers compare
 * against the values noted on each field. Lists, the map and nested beans are handed out by
 * reference with no copying.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * describe：粉丝团相关
 */
public class LoveFansBean {

    /**
     * The same LoveFansLevelBean type is used for key level and key fans_level. Keep the two
     * SerializedName keys distinct, because Gson rejects two fields that map to one JSON name.
     */
    @SerializedName("level")
    private LoveFansLevelBean anchorLevelBean;   //主播等级

    @SerializedName("group")
    private LoveFansGroupBean loveFansGroupBean;    //粉丝团信息

    @SerializedName("fans_level")
    private LoveFansLevelBean fansLevelBean;    //用户(粉丝)等级

    /**
     * liveTime and needTime are plain ints with no unit stated here, and both default to 0 if
     * their keys are absent.
     */
    @SerializedName("live_time")
    private int liveTime;    //直播时长

    @SerializedName("need_time")
    private int needTime;    //需要时长

    /**
     * Null when the key fans_list is absent, and getFansList returns this list itself rather than
     * a copy.
     */
    @SerializedName("fans_list")
    private List<MemberBean> fansList;    //粉丝团成员列表

    @SerializedName("pay_config")
    private FansPayBean fansPayBean;//粉丝团类型(普通，高级)信息

    /**
     * These are codes, not booleans: callers test isFans == 1 and isAnchor == 1. Any other value,
     * including the default 0 for a missing key, means no.
     */
    @SerializedName("is_fans")
    private int isFans;//是否是粉丝1是，0不是

    @SerializedName("is_anchor")
    private int isAnchor;//是否是本主播1是，0不是

    @SerializedName("sign_in_days")
    private int signInDays;//签到天数

    @SerializedName("today_sign")
    private int todaySign;//今日是否签过到1是，0否

    /**
     * A three-way code rather than a flag, so 0, 1 and 2 must be handled separately, and a missing
     * key reads as 0.
     */
    @SerializedName("is_default_group")
    private int isDefaultGroup;//0表示没有粉丝团。1表示默认粉丝团。2表示高级粉丝团

    /**
     * No SerializedName here, so Gson matches the JSON keys medal_list and anchor_medal_list by
     * field name. Renaming these fields breaks parsing.
     */
    private List<MedalListBean> medal_list;//粉丝勋章
    private List<MedalListBean> anchor_medal_list;//主播勋章

    /**
     * fans_count : 1083
     * fans_count_today : 0
     * fans_score_today : 0
     * fans_task_today : {"1016":0,"1018":0}
     */

    @SerializedName("fans_count")
    private int fansCount;//总的粉丝

    @SerializedName("fans_count_today")
    private int fansCountToday;//今日新增粉丝

    @SerializedName("fans_score_today")
    private int fansScoreToday;//今日粉丝值

    /**
     * Package-private, unlike its siblings. Gson builds it from a JSON object, so the sample
     * {"1016":0,"1018":0} gives two entries keyed by those strings, each with value 0, and a
     * missing key leaves the map null.
     */
    @SerializedName("fans_task_today")
    Map<String, Integer> fansTaskToday;//今日粉丝argID任务

    @SerializedName("fans_score_month")
    private int fansScoreMonth;//本月粉丝值

    @SerializedName("fans_score_total")
    private int fansScoreTotal;//总粉丝值

    @SerializedName("fans_defend_score_month")
    private int fansDefendScoreMonth;//本月粉丝获得的守护值

    @SerializedName("fans_group_month_rank")
    private int fansGroupRankMonth;//本月本粉丝团在所有个人粉丝团排名

    /**
     * Compared against the listed codes 0, 50 and 100. It has no JSON key override, so it is read
     * from the key status.
     */
    private int status;//当前粉丝状态：00->非守护 ; 50->普通守护 ; 100->高级守护

    @SerializedName("expire_day")
    private int expireDay;//守护过期剩余天数

    /**
     * Read by field name from the key banner, and null if absent.
     */
    private List<AdBean> banner;


    /**
     * The accessors below are plain pass-throughs with no validation, and the int getters expose
     * the raw server codes.
     */
    public LoveFansLevelBean getFansLevelBean() {
        return fansLevelBean;
    }

    public void setFansLevelBean(LoveFansLevelBean fansLevelBean) {
        this.fansLevelBean = fansLevelBean;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public int getNeedTime() {
        return needTime;
    }

    public void setNeedTime(int needTime) {
        this.needTime = needTime;
    }

    public List<MemberBean> getFansList() {
        return fansList;
    }

    public void setFansList(List<MemberBean> fansList) {
        this.fansList = fansList;
    }

    public FansPayBean getFansPayBean() {
        return fansPayBean;
    }

    public void setFansPayBean(FansPayBean fansPayBean) {
        this.fansPayBean = fansPayBean;
    }

    public LoveFansLevelBean getAnchorLevelBean() {
        return anchorLevelBean;
    }

    public void setAnchorLevelBean(LoveFansLevelBean anchorLevelBean) {
        this.anchorLevelBean = anchorLevelBean;
    }

    public LoveFansGroupBean getLoveFansGroupBean() {
        return loveFansGroupBean;
    }

    public void setLoveFansGroupBean(LoveFansGroupBean loveFansGroupBean) {
        this.loveFansGroupBean = loveFansGroupBean;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getSignInDays() {
        return signInDays;
    }

    public void setSignInDays(int signInDays) {
        this.signInDays = signInDays;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public int getIsDefaultGroup() {
        return isDefaultGroup;
    }

    public void setIsDefaultGroup(int isDefaultGroup) {
        this.isDefaultGroup = isDefaultGroup;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFansCountToday() {
        return fansCountToday;
    }

    public void setFansCountToday(int fansCountToday) {
        this.fansCountToday = fansCountToday;
    }

    public int getFansScoreToday() {
        return fansScoreToday;
    }

    public void setFansScoreToday(int fansScoreToday) {
        this.fansScoreToday = fansScoreToday;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this bean's state.
     */
    public Map<String, Integer> getFansTaskToday() {
        return fansTaskToday;
    }

    public void setFansTaskToday(Map<String, Integer> fansTaskToday) {
        this.fansTaskToday = fansTaskToday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public int getFansScoreMonth() {
        return fansScoreMonth;
    }

    public void setFansScoreMonth(int fansScoreMonth) {
        this.fansScoreMonth = fansScoreMonth;
    }

    public int getFansGroupRankMonth() {
        return fansGroupRankMonth;
    }

    public void setFansGroupRankMonth(int fansGroupRankMonth) {
        this.fansGroupRankMonth = fansGroupRankMonth;
    }

    public List<AdBean> getBanner() {
        return banner;
    }

    public void setBanner(List<AdBean> banner) {
        this.banner = banner;
    }

    /**
     * Returns the list parsed from medal_list, or null when that key is absent.
     */
    public List<MedalListBean> getMedal_list() {
        return medal_list;
    }

    public void setMedal_list(List<MedalListBean> medal_list) {
        this.medal_list = medal_list;
    }

    public List<MedalListBean> getAnchor_medal_list() {
        return anchor_medal_list;
    }

    public void setAnchor_medal_list(List<MedalListBean> anchor_medal_list) {
        this.anchor_medal_list = anchor_medal_list;
    }

    public int getFansDefendScoreMonth() {
        return fansDefendScoreMonth;
    }

    public void setFansDefendScoreMonth(int fansDefendScoreMonth) {
        this.fansDefendScoreMonth = fansDefendScoreMonth;
    }

    public int getFansScoreTotal() {
        return fansScoreTotal;
    }

    public void setFansScoreTotal(int fansScoreTotal) {
        this.fansScoreTotal = fansScoreTotal;
    }

    /**
     * A non-static inner class, so in Java each instance holds a reference to an enclosing
     * LoveFansBean. Its three strings map by field name to the keys name, img and text.
     */
    public class MedalListBean {
        /**
         * name : 粉丝勋章
         * text : 用户成为该主播粉丝>=7天，该粉丝的粉丝勋章：粉丝勋章
         */

        private String name;
        private String img;
        private String text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }
}
