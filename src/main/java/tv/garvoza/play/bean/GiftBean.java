/*
 * Describes one gift as plain fields with getters and setters, and carries it between Android
 * components as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel walk the
 * fields in one shared order with matching types, because a Parcel is read back by position, not
 * by name. A few predicates classify the gift: animationtype drives the animation checks, type
 * drives the GIFT_TYPE_SENSETIME and super egg checks, and priority is what IMGiftBean.compareTo
 * reads to put higher-priority gifts first.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBean implements Parcelable {

    private int giftid;
    private int giftamount;
    private String name;//礼物名
    private long goldcoin;//金币
    private long diamond;//钻石
    private int category;
    private int type;
    private int isbursts;
    private String cover;
    private String fileurl;
    private int status;
    /**
     * isChecked and isfold are stored as ints rather than booleans, so callers compare their
     * values, and they travel through the parcel with writeInt and readInt.
     */
    private int isChecked;
    private int isfold;
    //礼物动画类型
    public static final int ANIMATION_TYPE_NONE = 0;
    //小动画
    public static final int ANIMATION_TYPE_LEFT_SMALL_GIFT = 1;
    //大动画
    public static final int ANIMATION_TYPE_MIDDLE_BIG_GIFT = 2;
    /**
     * Unlike the two public animation constants, this one is private, and isRedGift is the only
     * code here that compares against it.
     */
    private static final int ANIMATION_TYPE_RED = 6;
    //类型为十：是sensetime礼物
    private static final int GIFT_TYPE_SENSETIME = 10;
    //类型为十六：是超级蛋
    private static final int GIFT_TYPE_SUPER_EGG = 16;

    //礼物动画类型
    private int animationtype;
    //礼物小类
    private int childtype;
    /**
     * diamonds is a separate long from diamond; this class never derives one from the other, and
     * each has its own slot in the parcel.
     */
    private long diamonds;
    /**
     * number is kept as text, so any arithmetic on it needs the caller to parse it first.
     */
    private String number;
    private int animationtime;
    private String webpurl;

    private int group_level;

    /**
     * group_name is public and also has a getter and setter, so both routes read and write the
     * same field; it is parceled right after group_level.
     */
    public String group_name;

    public String getTaburl() {
        return taburl;
    }

    public void setTaburl(String taburl) {
        this.taburl = taburl;
    }

    private String taburl;

    private int isForbbiden;//是否禁用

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

    private String tips;//域名提示


    public String getForbbidenTips() {
        return forbbidenTips;
    }

    public void setForbbidenTips(String forbbidenTips) {
        this.forbbidenTips = forbbidenTips;
    }

    private String forbbidenTips;//禁用提示

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    private String thirdid;//礼物模型三维id

    private int duration;
    private String monochrome;
    private int freeGiftNumber;
    private int combonum;
    /**
     * In IMGiftBean ordering, this value only counts when both compared messages hold a GiftBean.
     */
    private int priority;//优先级(从大到小排序)

    /**
     * Leaves numbers at 0 and Strings at null, so animationtype equals ANIMATION_TYPE_NONE and
     * every predicate below returns false until fields are set.
     */
    public GiftBean() {
    }

    /**
     * CREATOR calls this to rebuild a gift. Each read matches the write at the same position in
     * writeToParcel, so a new field must be added at the same spot here, in writeToParcel and in
     * readFromParcel.
     */
    protected GiftBean(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        // readString yields null where a null String was written, so unset text fields stay null
        // after a round trip.
        name = in.readString();
        // goldcoin and diamond are longs and must be read with readLong; reading either as an int
        // would misalign every field after it.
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
        freeGiftNumber = in.readInt();
        combonum = in.readInt();
        priority = in.readInt();
    }

    /**
     * 是否是中间的大动画
     */
    public boolean isMiddleBigGift() {
        return animationtype == ANIMATION_TYPE_MIDDLE_BIG_GIFT;
    }

    /**
     * Each animation check compares animationtype with a distinct value (1, 2 or 6), so at most
     * one of the left, middle and red checks is true; any other value makes all three false.
     */
    public boolean isLeftSmallGift() {
        return animationtype == ANIMATION_TYPE_LEFT_SMALL_GIFT;
    }
    public boolean isRedGift(){
        return animationtype == ANIMATION_TYPE_RED;
    }

    /**
     * 是否是三维礼物
     */
    public boolean isSenseTimeGift() {
        // type is independent of animationtype, so a gift can pass this check and an animation
        // check at the same time.
        return type == GIFT_TYPE_SENSETIME;
    }

    public boolean isSuperEggGift() {
        return type == GIFT_TYPE_SUPER_EGG;
    }

    /**
     * 超级蛋第一次的引导礼物
     */
    public boolean isSuperEggGuideGift() {
        // Both conditions must hold: type 16 with goldcoin 100 gives true, while type 16 with
        // goldcoin 200, or type 10 with goldcoin 100, gives false; diamond and diamonds are not
        // consulted.
        return isSuperEggGift() && goldcoin == 100;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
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

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getIsbursts() {
        return isbursts;
    }

    public void setIsbursts(int isbursts) {
        this.isbursts = isbursts;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMonochrome() {
        return monochrome;
    }

    public void setMonochrome(String monochrome) {
		this.monochrome = monochrome;
	}

    public int getFreeGiftNumber() {
        return freeGiftNumber;
    }

    public void setFreeGiftNumber(int freeGiftNumber) {
        this.freeGiftNumber = freeGiftNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: both readers take values back by position, so moving or
        // inserting a write breaks them unless they change in step.
        dest.writeInt(giftid);
        dest.writeInt(giftamount);
        // writeString accepts null, so a gift with no name or cover can still be parceled.
        dest.writeString(name);
        dest.writeLong(goldcoin);
        dest.writeLong(diamond);
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeInt(isbursts);
        dest.writeString(cover);
        dest.writeString(fileurl);
        dest.writeInt(status);
        dest.writeInt(isChecked);
        dest.writeInt(isfold);
        dest.writeInt(animationtype);
        dest.writeInt(childtype);
        dest.writeLong(diamonds);
        dest.writeString(number);
        dest.writeInt(animationtime);
        dest.writeString(webpurl);
        dest.writeInt(group_level);
        dest.writeString(group_name);
        dest.writeString(taburl);
        dest.writeInt(isForbbiden);
        dest.writeString(tips);
        dest.writeString(forbbidenTips);
        dest.writeString(thirdid);
        dest.writeInt(duration);
        dest.writeString(monochrome);
        dest.writeInt(freeGiftNumber);
        dest.writeInt(combonum);
        dest.writeInt(priority);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses createFromParcel to rebuild a gift, for example when IMGiftBean.readFromParcel
     * calls readParcelable with this class's loader; newArray supplies typed arrays of the
     * requested size.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    /**
     * Overwrites this existing instance with the same reads, in the same order, as the Parcel
     * constructor. The two read lists are copies, so any change to one has to be made in the other
     * and in writeToParcel.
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
        freeGiftNumber = in.readInt();
        combonum = in.readInt();
        priority = in.readInt();
    }
}
