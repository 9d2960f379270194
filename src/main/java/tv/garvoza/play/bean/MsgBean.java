/*
 * Models one live-room message as a flat record of sender details, content, type codes, styling
 * strings and extra payloads, with three nested beans for sender and anchor data. When the bean is
 * read with Gson, each field is matched to the JSON key of the same name, except where
 * @SerializedName names another key, so renaming a field quietly stops it from being filled.
 * Primitive fields read 0 when their key is absent, while the boxed Float and Integer fields stay
 * null, which lets callers tell a missing value from zero.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 直播间的一条消息（聊天、系统、礼物、公告...）
 */
public class MsgBean implements Serializable {

    /**
     * The sender id is a long, and an absent id reads 0.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    /**
     * sex and level are plain ints that read 0 when absent, and no range is checked.
     */
    private int sex;
    private int level;
    /**
     * ytypevt and ytypename are stored exactly as received and are not checked against each other.
     */
    private int ytypevt;
    private String ytypename;
    private String scid;
    private String content;
    /**
     * msgType and mtype are two independent int codes, and setting one leaves the other unchanged.
     */
    private int msgType;
    private int mtype;
    /**
     * Filled from the JSON key noble_level rather than nobleLevel.
     */
    @SerializedName("noble_level")
    private int nobleLevel;
    private int iscontrol;
    /**
     * Underscore fields match their JSON keys directly, and their accessors keep the underscore,
     * as in getGroup_name.
     */
    private String group_name;
    private int group_level;
    /**
     * The key matched here is preffix exactly as spelled, so the field and its accessors must keep
     * that spelling.
     */
    private String preffix;
    private String suffix;
    /**
     * All colour values are raw strings, and nothing here parses or validates them.
     */
    private String preffix_color;
    private String suffix_color;
    private String message_color;
    /**
     * at_members is a single string, not a list, so any splitting is up to whoever reads it.
     */
    private String at_members;
    private String at_color;
    private String bg_color;
    /**
     * A boxed Float, so it is null when absent, and unboxing that null into a float throws
     * NullPointerException.
     */
    private Float bg_alpha;
    private String button;
    /**
     * count is text, not a number.
     */
    private String count;
    private String url;
    private String extra_h5;
    /**
     * sec is a boxed Integer, so null means the value was not sent, which is distinct from 0.
     */
    private Integer sec;
    /**
     * giftid is a primitive int, so an absent id reads 0.
     */
    private int giftid;
    @SerializedName("ext_pic")
    private String extPic;
    /**
     * ext_pic_long fills extPicHeight and ext_pic_wide fills extPicWidth. Both stay strings and
     * need parsing before they are used as sizes.
     */
    @SerializedName("ext_pic_long")
    private String extPicHeight;
    @SerializedName("ext_pic_wide")
    private String extPicWidth;
    /**
     * Filled from the JSON key shadow_color.
     */
    @SerializedName("shadow_color")
    private String shadowColor;
    /**
     * num is boxed like sec, so check it for null before unboxing.
     */
    private Integer num;
    private int needMobile;
    /**
     * The nested viewer bean, which is null when the message carries none.
     */
    private UserBean bean;
    private AnchorUpgradeMsgBean anchorUpgradeMsg;
    /**
     * Written fully qualified because the type lives in tv.garvoza.base.bean, which this file does
     * not import.
     */
    private tv.garvoza.base.bean.AnchorLevelInfoBean anchorLevelInfo;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public String getPreffix() {
        return preffix;
    }

    public void setPreffix(String preffix) {
        this.preffix = preffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreffix_color() {
        return preffix_color;
    }

    public void setPreffix_color(String preffix_color) {
        this.preffix_color = preffix_color;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public String getAt_members() {
        return at_members;
    }

    public void setAt_members(String at_members) {
        this.at_members = at_members;
    }

    public String getAt_color() {
        return at_color;
    }

    public void setAt_color(String at_color) {
        this.at_color = at_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    /**
     * Returns the boxed value as stored, null included, so callers must choose their own default.
     */
    public Float getBg_alpha() {
        return bg_alpha;
    }

    public void setBg_alpha(Float bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra_h5() {
        return extra_h5;
    }

    public void setExtra_h5(String extra_h5) {
        this.extra_h5 = extra_h5;
    }

    /**
     * Returns null when sec was never set.
     */
    public Integer getSec() {
        return sec;
    }

    public void setSec(Integer sec) {
        this.sec = sec;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getExtPic() {
        return extPic;
    }

    public void setExtPic(String extPic) {
        this.extPic = extPic;
    }

    public String getExtPicHeight() {
        return extPicHeight;
    }

    public void setExtPicHeight(String extPicHeight) {
        this.extPicHeight = extPicHeight;
    }

    public String getExtPicWidth() {
        return extPicWidth;
    }

    public void setExtPicWidth(String extPicWidth) {
        this.extPicWidth = extPicWidth;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Like getSec, this may return null.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public int getNeedMobile() {
        return needMobile;
    }

    public void setNeedMobile(int needMobile) {
        this.needMobile = needMobile;
    }

    /**
     * Returns the nested viewer bean itself, not a copy, so changes made to it show in this
     * message.
     */
    public UserBean getBean() {
        return bean;
    }

    public void setBean(UserBean bean) {
        this.bean = bean;
    }

    public AnchorUpgradeMsgBean getAnchorUpgradeMsg() {
        return anchorUpgradeMsg;
    }

    public void setAnchorUpgradeMsg(AnchorUpgradeMsgBean anchorUpgradeMsg) {
        this.anchorUpgradeMsg = anchorUpgradeMsg;
    }

    public tv.garvoza.base.bean.AnchorLevelInfoBean getAnchorLevelInfo() {
        return anchorLevelInfo;
    }

    public void setAnchorLevelInfo(tv.garvoza.base.bean.AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
    }
}
