/*
 * Holds one gift's catalogue attributes (ids, prices, type and animation codes, image URLs,
 * display flags) and carries them across Android component boundaries as a Parcelable. Predicate
 * methods turn the raw integer codes in type, animationtype, isfold, isChecked and giftid into
 * yes/no answers. Parceling relies on one fixed field order: writeToParcel writes it, and both the
 * protected Parcel constructor (used by CREATOR) and readFromParcel read it back. Any field that
 * is added or moved must change identically in all three places, or every later value is misread.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBean implements Parcelable {

    /**
     * Sentinel that setGiftInvalid stores in giftid and isGiftInvalid tests for; a gift whose real
     * id equals this value would also read as invalid.
     */
    private static final int INVALID_GIFT_ID = -10000;

    /**
     * Codes for the type field; isCommonGift, isCouponRed, isFreeGift, isSenseTimeGift,
     * isGuardGift and the super egg checks compare type against them, and being private they
     * cannot be used outside this class.
     */
    private static final int GIFT_TYPE_COMMON = 0;       //普通礼物
    private static final int GIFT_TYPE_BARRAGE = 1;      //弹幕
    private static final int GIFT_TYPE_ANCHOR_RED = 2;   //主播发的红包
    private static final int GIFT_TYPE_COUPON_RED = 3;   //优惠券礼物
    private static final int GIFT_TYPE_FREE = 4;         //免费礼物
    private static final int GIFT_TYPE_LOVE = 5;         //爱心
    private static final int GIFT_TYPE_LEVEL = 6;        //等级礼物
    private static final int GIFT_TYPE_DOUBLE_EXPERIENCE = 7;  //双倍经验
    private static final int GIFT_TYPE_DISCOUNTED = 8;   //打折礼物
    private static final int GIFT_TYPE_VIP = 9;          //VIP礼物
    private static final int GIFT_TYPE_SENSETIME = 10;   //商汤贴图
    private static final int GIFT_TYPE_AD_EXCLUSIVE = 11;//广告专属
    private static final int GIFT_TYPE_USER_EXCLUSIVE = 12;//用户专属礼物
    private static final int GIFT_TYPE_GUARD = 13;       //主播守护
    private static final int GIFT_TYPE_WORLD = 14;       //天下
    private static final int GIFT_TYPE_BATTER = 15;
    private static final int GIFT_TYPE_SUPER_EGG = 16;      //超级蛋

    /**
     * Codes for animationtype; only NONE, LEFT_SMALL_GIFT and MIDDLE_BIG_GIFT are public, while
     * isLeftSmallGift, isMiddleBigGift and isRedGift do the comparisons.
     */
    public static final int ANIMATION_TYPE_NONE = 0;     //无动画效果
    public static final int ANIMATION_TYPE_LEFT_SMALL_GIFT = 1; //左侧小礼物
    public static final int ANIMATION_TYPE_MIDDLE_BIG_GIFT = 2; //中间大礼物
    /**
     * isRedGift compares this against animationtype, not type, so it works independently of
     * GIFT_TYPE_ANCHOR_RED.
     */
    private static final int ANIMATION_TYPE_RED = 6;         //抢红包礼物

    /**
     * Identity of the gift; setGiftInvalid overwrites it with INVALID_GIFT_ID.
     */
    private int giftid;
    private int giftamount;
    private String name;
    private long goldcoin;
    /**
     * diamond and diamonds below are separate fields with their own accessors and parcel slots;
     * neither is derived from the other.
     */
    private long diamond;
    private int category;
    /**
     * Holds a GIFT_TYPE_ code; besides the values listed beside it, codes up to 16 are defined
     * above, and isSuperEggGift tests 16.
     */
    private int type;     // 类型:0 普通礼物 1弹幕 2主播发的红包,3优惠券礼物  4免费礼物
    //          5 爱心, 6等级礼物  7双倍经验礼物8打折礼物 9VIP礼物 10商汤贴图
    private int isbursts; //0-不支持爆炸 1-支持爆炸
    private int freeGiftNumber; // 剩余免费礼物数量
    private String cover;     //礼物图标
    private String fileurl;
    private String webpurl;
    private int status;
    /**
     * Kept as an int so it parcels with writeInt; isChecked() treats only 1 as checked, and
     * setChecked writes 1 or 0.
     */
    private int isChecked;
    private int isfold;   //是否隐藏面板 0不隐藏 1隐藏
    private int animationtype; //1左侧小面板动画
    private int childtype;
    private long diamonds; //礼物所值金条
    /**
     * IMGiftBean.compareTo reads this through getPriority, so changing it reorders that queue.
     */
    private int priority; //礼物所对应的优先级,数值越大，优先级越高
    private String number; //礼物编号
    private int animationtime;
    private int group_level;
    /**
     * Public, and also reachable through getGroup_name and setGroup_name, so it can be changed
     * without the setter.
     */
    public String group_name;
    private String taburl;
    private int isForbbiden;
    private String tips;
    private String forbbidenTips;
    private String thirdid;
    private int duration;
    private String monochrome;
    private int combonum; //礼物连击数
    private int experience; //送出后获得的经验

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getFreeGiftNumber() {
        return freeGiftNumber;
    }

    public void setFreeGiftNumber(int freeGiftNumber) {
        this.freeGiftNumber = freeGiftNumber;
    }

    public String getMonochrome() {
        return monochrome;
    }

    public void setMonochrome(String monochrome) {
        this.monochrome = monochrome;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    public int getIsForbbiden() {
        return isForbbiden;
    }

    public void setIsForbbiden(int isForbbiden) {
        this.isForbbiden = isForbbiden;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getForbbidenTips() {
        return forbbidenTips;
    }

    public void setForbbidenTips(String forbbidenTips) {
        this.forbbidenTips = forbbidenTips;
    }

    public String getTaburl() {
        return taburl;
    }

    public void setTaburl(String taburl) {
        this.taburl = taburl;
    }

    /**
     * Leaves every field at its default, with zero numbers and null strings; giftid is 0, which is
     * not the invalid sentinel.
     */
    public GiftBean() {
    }

    /**
     * Refills this existing instance in exactly the order writeToParcel uses, as the protected
     * constructor does; Parcel reads from its current position, so the parcel must be positioned
     * at the start of this bean's data.
     */
    public void readFromParcel(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        name = in.readString();
        goldcoin = in.readLong();
        diamond = in.readLong();
        category = in.readInt();
        type = in.readInt();
        isbursts = in.readInt();
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        isChecked = in.readInt();
        isfold = in.readInt();
        animationtype = in.readInt();
        childtype = in.readInt();
        diamonds = in.readLong();
        number = in.readString();
        animationtime = in.readInt();
        webpurl = in.readString();
        group_level = in.readInt();
        group_name = in.readString();
        taburl = in.readString();
        isForbbiden = in.readInt();
        tips = in.readString();
        forbbidenTips = in.readString();
        thirdid = in.readString();
        duration = in.readInt();
        monochrome = in.readString();
        // freeGiftNumber, combonum, priority and experience sit at the end of the order here and
        // in writeToParcel; reading them anywhere else would shift every value.
        freeGiftNumber = in.readInt();
        combonum = in.readInt();
        priority = in.readInt();
        experience = in.readInt();
    }


    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsbursts() {
        return isbursts;
    }

    public void setIsbursts(int isbursts) {
        this.isbursts = isbursts;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Only the stored value 1 gives true, so any other number, such as 2, reads as unchecked.
     */
    public boolean isChecked() {
        return isChecked == 1;
    }

    /**
     * Normalises the flag to 1 or 0, which keeps it consistent with isChecked() and with the int
     * that is parceled.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = (isChecked ? 1 : 0);
    }

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWebpurl() {
        return webpurl;
    }

    public void setWebpurl(String webpurl) {
        this.webpurl = webpurl;
    }

    public int getAnimationtime() {
        return animationtime;
    }

    public void setAnimationtime(int animationtime) {
        this.animationtime = animationtime;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMiddleBigGift() {
        return this.animationtype == ANIMATION_TYPE_MIDDLE_BIG_GIFT;
    }

    public boolean isLeftSmallGift() {
        return this.animationtype == ANIMATION_TYPE_LEFT_SMALL_GIFT;
    }

    /**
     * Tests animationtype against 6, so a gift whose type is GIFT_TYPE_ANCHOR_RED but has a
     * different animation type returns false.
     */
    public boolean isRedGift() {
        return this.animationtype == ANIMATION_TYPE_RED;
    }

    public boolean isSuperEggGift() {
        return this.type == GIFT_TYPE_SUPER_EGG;
    }

    /**
     * True only when type is 16 and goldcoin is exactly 100L; the same type at any other goldcoin
     * value passes isSuperEggGift but not this check.
     */
    public boolean isSuperEggGuideGift() {
        return this.type == GIFT_TYPE_SUPER_EGG && this.goldcoin == 100L;
    }

    public boolean isSenseTimeGift() {
        return this.type == GIFT_TYPE_SENSETIME;
    }

    public boolean isCommonGift() {
        return this.type == GIFT_TYPE_COMMON;
    }

    public boolean isCouponRed() {
        return this.type == GIFT_TYPE_COUPON_RED;
    }

    public boolean isGuardGift(){
        return this.type == GIFT_TYPE_GUARD;
    }

    public boolean isFreeGift(){
        return this.type == GIFT_TYPE_FREE;
    }

    /**
     * Because && binds tighter than ||, this returns true when type is 3, 10 or 13, or when type
     * is 0 and animationtype is 6 at once; for example, type 0 with animationtype 2 gives false.
     */
    public boolean isSupportInVideoRoom() {
        return isCommonGift() && isRedGift() || isCouponRed() || isSenseTimeGift() || isGuardGift();
    }

    /**
     * Only an isfold of exactly 1 hides the panel; 0 or any other value leaves it shown.
     */
    public boolean hidePanel() {
        return this.isfold == 1;
    }

    /**
     * Marks the bean unusable without clearing its other fields; the sentinel is parceled like any
     * other id.
     */
    public void setGiftInvalid() {
        this.giftid = INVALID_GIFT_ID;
    }

    public boolean isGiftInvalid() {
        return this.giftid == INVALID_GIFT_ID;
    }

    /**
     * 0 tells Android that the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens every field in a fixed order, ints with writeInt, longs with writeLong and strings
     * with writeString, which accepts null; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftid);
        dest.writeInt(this.giftamount);
        dest.writeString(this.name);
        dest.writeLong(this.goldcoin);
        dest.writeLong(this.diamond);
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeInt(this.isbursts);
        dest.writeString(this.cover);
        dest.writeString(this.fileurl);
        dest.writeInt(this.status);
        dest.writeInt(this.isChecked);
        dest.writeInt(this.isfold);
        dest.writeInt(this.animationtype);
        dest.writeInt(this.childtype);
        dest.writeLong(this.diamonds);
        dest.writeString(this.number);
        dest.writeInt(this.animationtime);
        dest.writeString(this.webpurl);
        dest.writeInt(this.group_level);
        dest.writeString(this.group_name);
        dest.writeString(this.taburl);
        dest.writeInt(this.isForbbiden);
        dest.writeString(this.tips);
        dest.writeString(this.forbbidenTips);
        dest.writeString(this.thirdid);
        dest.writeInt(this.duration);
        dest.writeString(this.monochrome);
        dest.writeInt(this.freeGiftNumber);
        dest.writeInt(this.combonum);
        dest.writeInt(this.priority);
        dest.writeInt(this.experience);
    }

    /**
     * Reads fields in the same order as writeToParcel and readFromParcel. For example, a value
     * written with writeLong must be read with readLong at the same position, or every following
     * int and string read takes the wrong bytes.
     */
    protected GiftBean(Parcel in) {
        this.giftid = in.readInt();
        this.giftamount = in.readInt();
        this.name = in.readString();
        this.goldcoin = in.readLong();
        this.diamond = in.readLong();
        this.category = in.readInt();
        this.type = in.readInt();
        this.isbursts = in.readInt();
        this.cover = in.readString();
        this.fileurl = in.readString();
        this.status = in.readInt();
        this.isChecked = in.readInt();
        this.isfold = in.readInt();
        this.animationtype = in.readInt();
        this.childtype = in.readInt();
        this.diamonds = in.readLong();
        this.number = in.readString();
        this.animationtime = in.readInt();
        this.webpurl = in.readString();
        this.group_level = in.readInt();
        this.group_name = in.readString();
        this.taburl = in.readString();
        this.isForbbiden = in.readInt();
        this.tips = in.readString();
        this.forbbidenTips = in.readString();
        this.thirdid = in.readString();
        this.duration = in.readInt();
        this.monochrome = in.readString();
        this.freeGiftNumber = in.readInt();
        this.combonum = in.readInt();
        this.priority = in.readInt();
        this.experience = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild GiftBean objects, for
     * example when IMGiftBean calls readParcelable; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
