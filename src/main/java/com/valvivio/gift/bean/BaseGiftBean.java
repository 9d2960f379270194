/*
 * Carries the shared fields of a room gift message and moves them through an Android Parcel. The
 * protected parcel constructor hands off to readFromParcel. A subclass can therefore call
 * super(in) and then read its own fields in the order it wrote them after super.writeToParcel.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of the gift messages a room receives: who sent it, which gift, and the anchor's
 * coin total after it. writeToParcel and readFromParcel list the same fields in the same order;
 * subclasses append theirs after the base part.
 */
public class BaseGiftBean implements Parcelable {

    private String scid;

    private long memberid;

    private String nickname;

    private String avatar;

    private int level;

    private int ytypevt;

    private String ytypename;

    private int giftid;

    /**
     * 主播当前金币数(送礼后)
     */
    private long goldcoins;

    /**
     * 金币数的版本号,大于0时按版本先后更新
     */
    private int version;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public BaseGiftBean() {
    }

    protected BaseGiftBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order and types here must match readFromParcel exactly. A parcel has no field names, so
     * swapping two writes of the same type silently swaps their values, and a type mismatch
     * misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scid);
        dest.writeLong(this.memberid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.level);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeInt(this.giftid);
        dest.writeLong(this.goldcoins);
        dest.writeInt(this.version);
    }

    /**
     * Public so the base part can be refilled from a parcel; a subclass must call it before
     * reading its own appended fields.
     */
    public void readFromParcel(Parcel in) {
        this.scid = in.readString();
        this.memberid = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.level = in.readInt();
        this.ytypevt = in.readInt();
        this.ytypename = in.readString();
        this.giftid = in.readInt();
        this.goldcoins = in.readLong();
        this.version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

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

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Always builds a plain BaseGiftBean; a subclass that appends fields needs its own creator to
     * get its own type and fields back.
     */
    public static final Creator<BaseGiftBean> CREATOR = new Creator<BaseGiftBean>() {
        @Override
        public BaseGiftBean createFromParcel(Parcel source) {
            return new BaseGiftBean(source);
        }

        @Override
        public BaseGiftBean[] newArray(int size) {
            return new BaseGiftBean[size];
        }
    };
}
