/*
 * Describes one gift event by wrapping a GiftBean together with sender details, amount, combo
 * count and animation level, and gives such events a sort order. Events rank first by the wrapped
 * GiftBean's priority, then by the native flag, then by mReceiveTime, which is stamped when each
 * object is constructed. Parceling builds on the base class: writeToParcel and readFromParcel
 * handle the base data first, then amount, then the nested GiftBean, and the two methods must keep
 * that order.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class IMGiftBean extends BaseGiftBean implements Comparable<IMGiftBean>{

    private int amount;

    private int duration;

    private String nickName;

    private long memberId;

    private long beginTime;

    /**
     * senderGender, anchorLevel and cdtime are boxed Integers, so they stay null when Gson finds
     * no value; unboxing a null into an int throws NullPointerException.
     */
    private Integer senderGender;

    private Integer anchorLevel;

    private String giftname;

    private Integer cdtime;

    /**
     * Second sort key in compareTo: when two events differ in this flag, the one where it is true
     * goes first.
     */
    private boolean natvieGift;

    private int combonum; //礼物连击数

    private int animation;

    /**
     * Gson fills this from the JSON key noble_level instead of from the field name.
     */
    @SerializedName("noble_level")
    private int nobleLevel;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Integer getCdtime() {
        return cdtime;
    }

    public void setCdtime(Integer cdtime) {
        this.cdtime = cdtime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public Integer getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(Integer senderGender) {
        this.senderGender = senderGender;
    }

    public Integer getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(Integer anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    /**
     * Return values of compareTo: -1 puts this event ahead of the other in ascending order, and 1
     * puts it behind.
     */
    private static final int QUEUE_FRONT = -1;
    private static final int QUEUE_BACK = 1;
    /**
     * Values of animation tested by isAnimationLowLevel and isAnimationHighLevel; any other value,
     * including the default 0, matches neither.
     */
    private static final int SUPER_EGG_ANIMATION_LOW_LEVEL = 1;
    private static final int SUPER_EGG_ANIMATION_HIGH_LEVEL = 2;
    /**
     * Set when the object is built, including when it is rebuilt from a Parcel, so it records the
     * local creation time; writeToParcel does not write it.
     */
    private long mReceiveTime = System.currentTimeMillis();

    private GiftBean giftBean;

    public IMGiftBean() {
        super();
    }

    protected IMGiftBean(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first because readFromParcel reads it first; amount follows, then the
        // nested GiftBean, or a null marker if it is null.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.amount);
        dest.writeParcelable(this.giftBean, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.amount = in.readInt();
        // Uses GiftBean's class loader so Android can find GiftBean.CREATOR; a null written by
        // writeToParcel comes back as null.
        this.giftBean = in.readParcelable(GiftBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public boolean isNatvieGift() {
        return natvieGift;
    }

    public void setNatvieGift(boolean natvieGift) {
        this.natvieGift = natvieGift;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public boolean isAnimationLowLevel() {
        return this.animation == SUPER_EGG_ANIMATION_LOW_LEVEL;
    }

    public boolean isAnimationHighLevel() {
        return this.animation == SUPER_EGG_ANIMATION_HIGH_LEVEL;
    }

    /**
     * Only an amount of exactly one counts; zero and larger amounts return false.
     */
    public boolean isSingleGift() {
        return amount == 1;
    }

    public long getReceiveTime(){
        return mReceiveTime;
    }

    // Queue order: higher gift priority first, then native gifts, then earlier receive time
    @Override
    public int compareTo(@NonNull IMGiftBean giftBean) {
        // Priority decides only when both events carry a GiftBean; if either is null, the
        // comparison falls through to the native flag. For example, priorities 5 and 3 return -1,
        // so this event comes first.
        GiftBean otherGift = giftBean.getGiftBean();
        if (this.giftBean != null && giftBean.getGiftBean() != null) {
            if (this.giftBean.getPriority() > otherGift.getPriority()) {
                return QUEUE_FRONT;
            } else if (this.giftBean.getPriority() < otherGift.getPriority()) {
                return QUEUE_BACK;
            }
        }
        // Reached when priorities are equal or missing; the inner tests run only when the flags
        // differ, so exactly one of the two branches returns.
        if (this.isNatvieGift() != giftBean.isNatvieGift()) {
            if (this.isNatvieGift()) {
                return QUEUE_FRONT;
            } else if (giftBean.isNatvieGift()) {
                return QUEUE_BACK;
            }
        }
        // The earlier receive time goes first. Equal times give 0, as does comparing an item with
        // itself.
        return Long.compare(getReceiveTime(), giftBean.getReceiveTime());
    }

    @Override
    public String toString() {
        // GiftBean does not override toString, so the nested bean prints in Object's default
        // class-name-and-hash form.
        return "IMGiftBean{" +
                "amount=" + amount +
                ", giftBean=" + giftBean +
                ", duration=" + duration +
                ", nickName='" + nickName + '\'' +
                ", memberId=" + memberId +
                ", beginTime=" + beginTime +
                ", senderGender=" + senderGender +
                ", anchorLevel=" + anchorLevel +
                ", giftname='" + giftname + '\'' +
                ", cdtime=" + cdtime +
                ", natvieGift=" + natvieGift +
                ", combonum=" + combonum +
                ", animation=" + animation +
                ", nobleLevel=" + nobleLevel +
                ", mReceiveTime=" + mReceiveTime +
                '}';
    }

    /**
     * Android looks this field up by name for IMGiftBean, so it must stay public, static and named
     * CREATOR; createFromParcel goes through the protected constructor.
     */
    public static final Creator<IMGiftBean> CREATOR = new Creator<IMGiftBean>() {
        @Override
        public IMGiftBean createFromParcel(Parcel source) {
            return new IMGiftBean(source);
        }

        @Override
        public IMGiftBean[] newArray(int size) {
            return new IMGiftBean[size];
        }
    };

}
