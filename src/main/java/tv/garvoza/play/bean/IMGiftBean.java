/*
 * Represents a gift message pushed over IM, adding sender, count, combo and timing fields to
 * BaseGiftBean and optionally linking a GiftBean. compareTo sets the queue order: higher GiftBean
 * priority first, then a true natvieGift flag, then earlier receive time. Parceling defers to the
 * base class and then appends amount and giftBean, so the read and write overrides keep that
 * order.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.valvivio.gift.bean.BaseGiftBean;

/**
 * IM 推送 礼物消息
 */
public class IMGiftBean extends BaseGiftBean implements Comparable<IMGiftBean> {

    /**
     * compareTo returns these: -1 puts this gift ahead in an ascending sort or at a priority
     * queue's head, and 1 puts it behind.
     */
    private static final int QUEUE_FRONT = -1;
    private static final int QUEUE_BACK = 1;
    private int combonum;

    private long memberId;

    private String nickName;
    private Integer senderGender;

    private Integer cdtime;

    /**
     * Set from the system clock when the object is built and never changed, so an instance rebuilt
     * through CREATOR carries its rebuild time; compareTo uses it as the last tie-break.
     */
    private long mReceiveTime = System.currentTimeMillis();

    /**
     * 礼物动画等级,1为低,2为高
     */
    private int animation;
    private static final int SUPER_EGG_ANIMATION_LOW_LEVEL = 1;
    private static final int SUPER_EGG_ANIMATION_HIGH_LEVEL = 2;

    /**
     * Any other value, including the default 0, makes both level checks false.
     */
    public boolean isAnimationLowLevel(){
        return animation == SUPER_EGG_ANIMATION_LOW_LEVEL;
    }

    public boolean isAnimationHighLevel(){
        return animation == SUPER_EGG_ANIMATION_HIGH_LEVEL;
    }

    private int amount;        //赠送礼物数量
    private GiftBean giftBean;

    private boolean natvieGift;

    private String giftname;
    private Integer anchorLevel;


    private long beginTime;

    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNatvieGift() {
        return natvieGift;
    }

    public void setNatvieGift(boolean natvieGift) {
        this.natvieGift = natvieGift;
    }

    public Integer getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(Integer senderGender) {
        this.senderGender = senderGender;
    }



    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Only exactly 1 counts; 0 or 5 return false.
     */
    public boolean isSingleGift() {
        return amount == 1;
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

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public Integer getCdtime() {
        return cdtime;
    }

    public void setCdtime(Integer cdtime) {
        this.cdtime = cdtime;
    }

    public Integer getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(Integer anchorLevel) {
        this.anchorLevel = anchorLevel;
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

    /**
     * 获取到礼物接收的时间戳，用于排序
     */
    public long getReceiveTime(){
        return mReceiveTime;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public IMGiftBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(@NonNull IMGiftBean another) {
        int result;
        GiftBean anotherGiftBean = another.getGiftBean();
        // Priority is compared only when both sides hold a GiftBean; if either is null, ordering
        // falls to the later steps. Priorities 5 and 3 return -1, so this gift goes first.
        if (giftBean != null && another.getGiftBean() != null) {
            if (giftBean.getPriority() > anotherGiftBean.getPriority()) {
                return QUEUE_FRONT;
            }else if (giftBean.getPriority() < anotherGiftBean.getPriority()){
                return QUEUE_BACK;
            }
        }

        // Reached on equal or missing priority. When the flags differ and this one is false, the
        // other must be true, so the second branch always returns.
        if (isNatvieGift() != another.isNatvieGift()) {
            if (isNatvieGift()) {
                return QUEUE_FRONT;
            }else if (another.isNatvieGift()){
                return QUEUE_BACK;
            }
        }

        // Times 1000 and 1200 give -1, so the earlier message goes first; equal times give 0.
        result = this.getReceiveTime() < another.getReceiveTime() ? QUEUE_FRONT
                : (this.getReceiveTime() > another.getReceiveTime() ? QUEUE_BACK : 0);

        return result;
    }

    public static final Parcelable.Creator<IMGiftBean> CREATOR = new Parcelable.Creator<IMGiftBean>() {
        @Override
        public IMGiftBean createFromParcel(Parcel in) {
            IMGiftBean bean = new IMGiftBean(in);
            return bean;
        }

        @Override
        public IMGiftBean[] newArray(int size) {
            return new IMGiftBean[size];
        }
    };

    protected IMGiftBean(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base data comes first, then amount, then giftBean, matching writeToParcel; reordering
        // either override misreads the parcel.
        super.readFromParcel(in);
        amount = in.readInt();
        giftBean = in.readParcelable(GiftBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only amount and giftBean are appended here; combonum, nickName, memberId, animation and
        // the other fields are not written by this method.
        super.writeToParcel(dest, flags);
        dest.writeInt(amount);
        dest.writeParcelable(giftBean, flags);
    }
}
