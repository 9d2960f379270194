/*
 * Carries one stream's data as a flat set of Gson-mapped fields plus a few nested beans, and
 * passes itself between Android components by turning the whole object into a single JSON string.
 * writeToParcel writes that string and CREATOR parses it back into a new instance, so every field,
 * nested ones included, survives the trip only if Gson can write and read it. The bean does no
 * checks or derivations of its own: each setter stores its argument as given and each getter
 * returns the stored value, so unset fields read as 0, false or null.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.valvivio.framework.bean.NobleInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A live stream or a replay (status 10 live, above 10 replay) with its anchor, play addresses,
 * counts and pay state. It goes into Intents as a Parcelable, carried as its JSON.
 */
public class LiveBean implements Parcelable {

    /**
     * No field has a renaming annotation, so Gson uses each name, such as paid_active_statrtime or
     * category_id, as the JSON key itself; renaming a field leaves it unfilled by any data that
     * still uses the old key.
     */
    private long memberid;
    /**
     * scid is also what getRealId() returns; rcid and micHouseScid are separate keys and are not
     * derived from it.
     */
    private String scid;
    private String rcid;
    private String nickname;
    private String avatar;
    /**
     * cover, carouselCover and covers are three independent picture sources, two plain strings and
     * one CoverBean with sizes; nothing here falls back from one to another.
     */
    private String cover;
    private String carouselCover;
    private CoverBean covers;
    private String desc;
    private String title;
    private String address;
    /**
     * status, type, play_type and livetype are four separate ints with no link between them here;
     * showtype is a String, so Gson stores a JSON number given for it as its text.
     */
    private int status;
    private int type;
    private int play_type;
    private int livetype;
    private String showtype;
    private String source;
    private int category_id;
    /**
     * The three play addresses are kept side by side; this class does not choose between them or
     * fill one from another.
     */
    private String playurl;
    private String m3u8url;
    private String rtmpurl;
    private String share_link;
    private String shareDesc;
    private String secretkey;
    /**
     * show_watermark is an int flag kept apart from the watermark string; setting one does not
     * touch the other.
     */
    private String watermark;
    private int show_watermark;
    /**
     * These are separate longs; starttime and start_time in particular are different keys, each
     * filled only from its own, and this class fixes no unit for any of them.
     */
    private long createtime;
    private long starttime;
    private long systime;
    private long start_time;
    private long end_time;
    private long duration;
    /**
     * online and onlines, like hits and views, are distinct keys. Counts here are ints except
     * praise_count, a long; a JSON number beyond int range in an int field makes the whole Gson
     * parse fail.
     */
    private int online;
    private int onlines;
    private int hits;
    private int views;
    private long praise_count;
    private int comment_count;
    /**
     * These two booleans take JSON true or false; a JSON number here, such as 1, makes the parse
     * fail.
     */
    private boolean has_praise;
    private boolean has_comment;
    /**
     * Both are stored as given and a missing key leaves 0, so code that divides one by the other
     * has to handle zero.
     */
    private int width;
    private int height;
    private int level;
    private int ytypevt;
    private String ytypename;
    /**
     * isfocus, isblack, iscontrol and yourfans are ints rather than booleans; any number is stored
     * as given, and this class gives no value a meaning.
     */
    private int isfocus;
    private int isblack;
    private int iscontrol;
    private int yourfans;
    private int fansExpiry;
    /**
     * Amounts here are longs, so large totals fit; they are stored as received and never summed or
     * checked.
     */
    private long goldcoins;
    private long receive_diamond;
    private long sent_diamond;
    private long achieve_value;
    private long enumber;
    private int medal_number;
    /**
     * product_link and with_product sit beside product as separate keys; with_product is not
     * derived from whether product is set.
     */
    private String product;
    private String product_link;
    private int with_product;
    private String topic;
    private String topicid;
    private String bgm;
    private int ktv_switch;
    private int can_linkmic;
    private String msg_linkmic;
    private int can_preview;
    private String micHouseScid;
    /**
     * carouselMemberid is a String while memberid is a long, so the two ids cannot be compared
     * without a conversion.
     */
    private String carouselMemberid;
    private int live_total;
    /**
     * The pay state is spread over several independent ints (is_paid, is_paid_pkg, is_purchased,
     * pay_status, pay_status_pkg, pay_live_status, livePayType); nothing here keeps them
     * consistent, so code that changes one has to set the related ones itself.
     */
    private int is_paid;
    private int is_paid_pkg;
    private int is_purchased;
    private int pay_status;
    private int pay_status_pkg;
    private int pay_live_status;
    private int livePayType;
    /**
     * live_price is a long while price, str_price, real_fee_pkg and discount_fee are strings; the
     * text forms are kept as delivered and are not computed from live_price.
     */
    private long live_price;
    private String price;
    private String str_price;
    private int sell_num;
    private String buy_note;
    /**
     * free_watch_seconds and yzb_free_watch_seconds are ints, while remain_seconds and
     * yzb_remain_seconds are longs; each is its own key.
     */
    private int free_watch_seconds;
    private int yzb_free_watch_seconds;
    private long remain_seconds;
    private long yzb_remain_seconds;
    private long paid_active_statrtime;
    /**
     * These two plain longs bound a paid period; no check keeps the start before the end.
     */
    private long paid_active_endtime;
    private String str_pkg_buy_time;
    private String str_pkg_remain_time;
    private String real_fee_pkg;
    /**
     * course_id and liveCourseId are distinct keys, and the course_ strings sit beside the nested
     * courseInfo without being copied from it.
     */
    private long course_id;
    private long liveCourseId;
    private String discount_fee;
    private String course_title;
    private String course_summary;
    private String course_tag;
    private int course_stage;
    private CourseInfo courseInfo;
    private int commerce_recruit;
    /**
     * These nested beans travel inside this bean's JSON when it is parceled, so each has to stay
     * mappable by Gson; a field Gson cannot write or read breaks the whole round trip, and their
     * Serializable marker plays no part in that path.
     */
    private AnchorLevelInfoBean anchorLevelInfo;
    private NobleInfoBean nobleInfo;
    private MemberBean.PkLevelInfoBean pkLevelInfoBean;
    private MemberBean.FansGroupBean group;
    /**
     * Null, not empty, when the key is absent; the getter hands back the list itself, so callers
     * share it with this bean.
     */
    private List<LiveTagBean> liveTagList;

    /**
     * Gson calls this no-argument constructor when it builds instances, including in
     * createFromParcel.
     */
    public LiveBean() {
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getLivetype() {
        return livetype;
    }

    public void setLivetype(int livetype) {
        this.livetype = livetype;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getM3u8url() {
        return m3u8url;
    }

    public void setM3u8url(String m3u8url) {
        this.m3u8url = m3u8url;
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public void setRtmpurl(String rtmpurl) {
        this.rtmpurl = rtmpurl;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public int getShow_watermark() {
        return show_watermark;
    }

    public void setShow_watermark(int show_watermark) {
        this.show_watermark = show_watermark;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlines() {
        return onlines;
    }

    public void setOnlines(int onlines) {
        this.onlines = onlines;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public long getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(long praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isHas_praise() {
        return has_praise;
    }

    public void setHas_praise(boolean has_praise) {
        this.has_praise = has_praise;
    }

    public boolean isHas_comment() {
        return has_comment;
    }

    public void setHas_comment(boolean has_comment) {
        this.has_comment = has_comment;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getYourfans() {
        return yourfans;
    }

    public void setYourfans(int yourfans) {
        this.yourfans = yourfans;
    }

    public int getFansExpiry() {
        return fansExpiry;
    }

    public void setFansExpiry(int fansExpiry) {
        this.fansExpiry = fansExpiry;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getReceive_diamond() {
        return receive_diamond;
    }

    public void setReceive_diamond(long receive_diamond) {
        this.receive_diamond = receive_diamond;
    }

    public long getSent_diamond() {
        return sent_diamond;
    }

    public void setSent_diamond(long sent_diamond) {
        this.sent_diamond = sent_diamond;
    }

    public long getAchieve_value() {
        return achieve_value;
    }

    public void setAchieve_value(long achieve_value) {
        this.achieve_value = achieve_value;
    }

    public long getEnumber() {
        return enumber;
    }

    public void setEnumber(long enumber) {
        this.enumber = enumber;
    }

    public int getMedal_number() {
        return medal_number;
    }

    public void setMedal_number(int medal_number) {
        this.medal_number = medal_number;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_link() {
        return product_link;
    }

    public void setProduct_link(String product_link) {
        this.product_link = product_link;
    }

    public int getWith_product() {
        return with_product;
    }

    public void setWith_product(int with_product) {
        this.with_product = with_product;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public int getKtv_switch() {
        return ktv_switch;
    }

    public void setKtv_switch(int ktv_switch) {
        this.ktv_switch = ktv_switch;
    }

    public int getCan_linkmic() {
        return can_linkmic;
    }

    public void setCan_linkmic(int can_linkmic) {
        this.can_linkmic = can_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }

    public void setMsg_linkmic(String msg_linkmic) {
        this.msg_linkmic = msg_linkmic;
    }

    public int getCan_preview() {
        return can_preview;
    }

    public void setCan_preview(int can_preview) {
        this.can_preview = can_preview;
    }

    public String getMicHouseScid() {
        return micHouseScid;
    }

    public void setMicHouseScid(String micHouseScid) {
        this.micHouseScid = micHouseScid;
    }

    public String getCarouselMemberid() {
        return carouselMemberid;
    }

    public void setCarouselMemberid(String carouselMemberid) {
        this.carouselMemberid = carouselMemberid;
    }

    /**
     * Returns scid, the same value as getScid(); no separate field lies behind it.
     */
    public String getRealId() {
        return scid;
    }

    public int getLive_total() {
        return live_total;
    }

    public void setLive_total(int live_total) {
        this.live_total = live_total;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getIs_paid_pkg() {
        return is_paid_pkg;
    }

    public void setIs_paid_pkg(int is_paid_pkg) {
        this.is_paid_pkg = is_paid_pkg;
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(int is_purchased) {
        this.is_purchased = is_purchased;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getPay_status_pkg() {
        return pay_status_pkg;
    }

    public void setPay_status_pkg(int pay_status_pkg) {
        this.pay_status_pkg = pay_status_pkg;
    }

    public int getPay_live_status() {
        return pay_live_status;
    }

    public void setPay_live_status(int pay_live_status) {
        this.pay_live_status = pay_live_status;
    }

    public int getLivePayType() {
        return livePayType;
    }

    public void setLivePayType(int livePayType) {
        this.livePayType = livePayType;
    }

    public long getLive_price() {
        return live_price;
    }

    public void setLive_price(long live_price) {
        this.live_price = live_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStr_price() {
        return str_price;
    }

    public void setStr_price(String str_price) {
        this.str_price = str_price;
    }

    public int getSell_num() {
        return sell_num;
    }

    public void setSell_num(int sell_num) {
        this.sell_num = sell_num;
    }

    public String getBuy_note() {
        return buy_note;
    }

    public void setBuy_note(String buy_note) {
        this.buy_note = buy_note;
    }

    public int getFree_watch_seconds() {
        return free_watch_seconds;
    }

    public void setFree_watch_seconds(int free_watch_seconds) {
        this.free_watch_seconds = free_watch_seconds;
    }

    public long getRemain_seconds() {
        return remain_seconds;
    }

    public void setRemain_seconds(long remain_seconds) {
        this.remain_seconds = remain_seconds;
    }

    public long getYzb_remain_seconds() {
        return yzb_remain_seconds;
    }

    public void setYzb_remain_seconds(long yzb_remain_seconds) {
        this.yzb_remain_seconds = yzb_remain_seconds;
    }

    public long getPaid_active_statrtime() {
        return paid_active_statrtime;
    }

    public void setPaid_active_statrtime(long paid_active_statrtime) {
        this.paid_active_statrtime = paid_active_statrtime;
    }

    public long getPaid_active_endtime() {
        return paid_active_endtime;
    }

    public void setPaid_active_endtime(long paid_active_endtime) {
        this.paid_active_endtime = paid_active_endtime;
    }

    public String getStr_pkg_buy_time() {
        return str_pkg_buy_time;
    }

    public void setStr_pkg_buy_time(String str_pkg_buy_time) {
        this.str_pkg_buy_time = str_pkg_buy_time;
    }

    public String getStr_pkg_remain_time() {
        return str_pkg_remain_time;
    }

    public void setStr_pkg_remain_time(String str_pkg_remain_time) {
        this.str_pkg_remain_time = str_pkg_remain_time;
    }

    public String getReal_fee_pkg() {
        return real_fee_pkg;
    }

    public void setReal_fee_pkg(String real_fee_pkg) {
        this.real_fee_pkg = real_fee_pkg;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_summary() {
        return course_summary;
    }

    public void setCourse_summary(String course_summary) {
        this.course_summary = course_summary;
    }

    public String getCourse_tag() {
        return course_tag;
    }

    public void setCourse_tag(String course_tag) {
        this.course_tag = course_tag;
    }

    public int getCourse_stage() {
        return course_stage;
    }

    public void setCourse_stage(int course_stage) {
        this.course_stage = course_stage;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public int getCommerce_recruit() {
        return commerce_recruit;
    }

    public void setCommerce_recruit(int commerce_recruit) {
        this.commerce_recruit = commerce_recruit;
    }

    public AnchorLevelInfoBean getAnchorLevelInfo() {
        return anchorLevelInfo;
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
    }

    public NobleInfoBean getNobleInfo() {
        return nobleInfo;
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }

    public MemberBean.PkLevelInfoBean getPkLevelInfoBean() {
        return pkLevelInfoBean;
    }

    public void setPkLevelInfoBean(MemberBean.PkLevelInfoBean pkLevelInfoBean) {
        this.pkLevelInfoBean = pkLevelInfoBean;
    }

    public MemberBean.FansGroupBean getGroup() {
        return group;
    }

    public void setGroup(MemberBean.FansGroupBean group) {
        this.group = group;
    }

    public List<LiveTagBean> getLiveTagList() {
        return liveTagList;
    }

    public void setLiveTagList(List<LiveTagBean> liveTagList) {
        this.liveTagList = liveTagList;
    }

    public String getCarouselCover() {
        return carouselCover;
    }

    public void setCarouselCover(String carouselCover) {
        this.carouselCover = carouselCover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLiveCourseId() {
        return liveCourseId;
    }

    public void setLiveCourseId(long liveCourseId) {
        this.liveCourseId = liveCourseId;
    }

    public String getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(String discount_fee) {
        this.discount_fee = discount_fee;
    }

    public int getYzb_free_watch_seconds() {
        return yzb_free_watch_seconds;
    }

    public void setYzb_free_watch_seconds(int yzb_free_watch_seconds) {
        this.yzb_free_watch_seconds = yzb_free_watch_seconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole bean, nested beans included, goes in as one JSON string and flags are ignored;
        // a large bean makes a large string, which counts toward the binder transaction size when
        // sent in an Intent.
        dest.writeString(new Gson().toJson(this, LiveBean.class));
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the bean from a Parcel, so
     * renaming it breaks unparceling.
     */
    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote and parses it into a fresh instance,
            // so the receiver holds a copy, and changes on either side do not reach the other.
            return new Gson().fromJson(source.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            // Only sizes the array; its slots start as null.
            return new LiveBean[size];
        }
    };

    /**
     * The course a paid live belongs to.
     */
    public static class CourseInfo implements Serializable {

        /**
         * The fixed UID matters only to Java serialization; when a LiveBean is parceled, this
         * class goes through Gson and the UID is not used.
         */
        private static final long serialVersionUID = 1L;

        private String title;
        private int lessonNum;
        private String aboutPath;
        /**
         * Here cover is a Cover object, unlike LiveBean's String cover, so a JSON key cover has to
         * hold an object inside a course and a string on the live; the other shape fails the
         * parse.
         */
        private Cover cover;
        private long createdTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLessonNum() {
            return lessonNum;
        }

        public void setLessonNum(int lessonNum) {
            this.lessonNum = lessonNum;
        }

        public String getAboutPath() {
            return aboutPath;
        }

        public void setAboutPath(String aboutPath) {
            this.aboutPath = aboutPath;
        }

        public Cover getCover() {
            return cover;
        }

        public void setCover(Cover cover) {
            this.cover = cover;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }
    }

    /**
     * A course's cover picture.
     */
    public static class Cover implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The only field; a course cover without largePicture reads back as null.
         */
        private String largePicture;

        public String getLargePicture() {
            return largePicture;
        }

        public void setLargePicture(String largePicture) {
            this.largePicture = largePicture;
        }
    }
}
