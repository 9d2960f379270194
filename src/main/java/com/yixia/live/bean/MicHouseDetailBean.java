/*
 * Holds the details of a mic-linking room as read from JSON. It has four strings for cover, name,
 * description and announcement, plus two lists of MicHouseDetailRankingBean for the audience
 * contribution and anchor income rankings. Each field takes its value from the snake_case key in
 * its SerializedName annotation, so renaming a Java field does not change which JSON key it reads.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 连麦房信息
 *
 */
public class MicHouseDetailBean {
    /**
     * 连麦房封面
     */
    @SerializedName("mic_house_logo")
    private String micHouseLogo;
    /**
     * 连麦房名字
     */
    @SerializedName("mic_house_name")
    private String micHouseName;
    /**
     * 连麦房简介
     */
    @SerializedName("mic_house_desc")
    private String micHouseDesc;
    /**
     * 公告
     */
    @SerializedName("mic_house_announcement")
    private String micHouseAnnouncement;
    /**
     * 贡献榜
     */
    @SerializedName("audience_contribution_ranking")
    private List<MicHouseDetailRankingBean> audienceContributionRanking;
    /**
     * 收益榜
     */
    @SerializedName("anchors_income_ranking")
    private List<MicHouseDetailRankingBean> anchorsIncomeRanking;

    public String getMicHouseLogo() {
        return micHouseLogo;
    }

    public void setMicHouseLogo(String micHouseLogo) {
        this.micHouseLogo = micHouseLogo;
    }

    public String getMicHouseName() {
        return micHouseName;
    }

    public void setMicHouseName(String micHouseName) {
        this.micHouseName = micHouseName;
    }

    public String getMicHouseDesc() {
        return micHouseDesc;
    }

    public void setMicHouseDesc(String micHouseDesc) {
        this.micHouseDesc = micHouseDesc;
    }

    public String getMicHouseAnnouncement() {
        return micHouseAnnouncement;
    }

    public void setMicHouseAnnouncement(String micHouseAnnouncement) {
        this.micHouseAnnouncement = micHouseAnnouncement;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in the bean; it is null
     * when the key was absent.
     */
    public List<MicHouseDetailRankingBean> getAudienceContributionRanking() {
        return audienceContributionRanking;
    }

    public void setAudienceContributionRanking(List<MicHouseDetailRankingBean> audienceContributionRanking) {
        this.audienceContributionRanking = audienceContributionRanking;
    }

    /**
     * Same as above: it returns the stored list, or null when the key was absent.
     */
    public List<MicHouseDetailRankingBean> getAnchorsIncomeRanking() {
        return anchorsIncomeRanking;
    }

    public void setAnchorsIncomeRanking(List<MicHouseDetailRankingBean> anchorsIncomeRanking) {
        this.anchorsIncomeRanking = anchorsIncomeRanking;
    }
}
