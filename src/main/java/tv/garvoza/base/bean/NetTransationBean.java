/*
 * Describes one private chat message as a flat set of fields; only toJson() does any work, turning
 * the object into the JSON text that is sent. One class serves every kind of message, so which
 * fields are filled depends on type, and nothing here checks that they match.
 */
package tv.garvoza.base.bean;

import com.google.gson.Gson;
import java.io.Serializable;

/**
 * A private chat message as it travels: sender, receiver, kind and its text, picture, voice or gift. toJson() is its form on the wire.
 */
public class NetTransationBean implements Serializable {

    /**
     * Fixed at 1 so Java-serialized copies still read back after compatible field changes; the
     * JSON form from toJson() does not depend on it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nothing in this class ties type to the fields below, so a sender must fill the ones its
     * receiver reads for that type.
     */
    private int type;
    private String from;
    private String to;
    private String ackId;
    private String message;
    /**
     * Stored as a long, with no unit fixed here.
     */
    private long time;
    private String nickname;
    private String avatar;
    private int level;
    private int ytypevt;
    private int isFollower;
    private String warning;
    private String sys_account_id;
    /**
     * isSysAccount and isFollower are ints rather than booleans, so they appear in the JSON as
     * numbers.
     */
    private int isSysAccount;
    /**
     * The picture fields, the recoder_ fields and the gift fields (giftid to name) sit side by
     * side; a group not used by a message stays null or 0.
     */
    private String image_url;
    private String thumb_image_url;
    private int pic_width;
    private int pic_height;
    private String recoder_url;
    private int recoder_time;
    private int giftid;
    private String cover;
    private int amount;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(int isFollower) {
        this.isFollower = isFollower;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getSys_account_id() {
        return sys_account_id;
    }

    public void setSys_account_id(String sys_account_id) {
        this.sys_account_id = sys_account_id;
    }

    public int getIsSysAccount() {
        return isSysAccount;
    }

    public void setIsSysAccount(int isSysAccount) {
        this.isSysAccount = isSysAccount;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    public int getPic_width() {
        return pic_width;
    }

    public void setPic_width(int pic_width) {
        this.pic_width = pic_width;
    }

    public int getPic_height() {
        return pic_height;
    }

    public void setPic_height(int pic_height) {
        this.pic_height = pic_height;
    }

    public String getRecoder_url() {
        return recoder_url;
    }

    public void setRecoder_url(String recoder_url) {
        this.recoder_url = recoder_url;
    }

    public int getRecoder_time() {
        return recoder_time;
    }

    public void setRecoder_time(int recoder_time) {
        this.recoder_time = recoder_time;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toJson() {
        // A new Gson with default settings is built on each call; it leaves out null fields and
        // the static serialVersionUID but always writes numbers. Example: with only type 1, from
        // "a", to "b" and message "hi" set, the output holds those four plus time, level, ytypevt,
        // isFollower, isSysAccount, pic_width, pic_height, recoder_time, giftid and amount as 0,
        // and no image_url key.
        return new Gson().toJson(this);
    }
}
