/*
 * Keeps one shared signed-in member in a static field: getInstance() loads it lazily from the
 * preferences as Gson JSON, login() swaps it and writes it back, and isLogin() reads memberid from
 * it. getInstance and login share the class lock, so two threads cannot both run load() for the
 * first call. Setters change only the object in memory, so a change to the signed-in member lasts
 * across launches only after login() is called with it again. The nested beans are written into
 * the same JSON string as the plain fields.
 */
package tv.garvoza.base.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valvivio.framework.bean.NobleInfoBean;

import java.io.Serializable;
import java.util.List;

import tv.garvoza.base.util.AppContext;

/**
 * A member as the server describes it. getInstance() is the signed-in member, kept across launches
 * in the preferences file "member_info"; login() replaces it, and login(new MemberBean()) signs
 * out.
 */
public class MemberBean implements Serializable {

    /**
     * Fixed at 1 so Java-serialized copies keep reading back after compatible changes; the stored
     * preference copy is Gson JSON and does not depend on it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Renaming PREFS or KEY_MEMBER makes load() miss the stored JSON, so users would start signed
     * out on the next launch.
     */
    private static final String PREFS = "member_info";
    private static final String KEY_MEMBER = "member";

    /**
     * Null until the first getInstance() or login(), and changed only inside those synchronized
     * methods. Gson skips static fields, so this reference is never written into the stored JSON.
     */
    private static MemberBean instance;

    /**
     * isLogin() treats any value above zero as signed in; a fresh MemberBean has 0 here, which is
     * how an empty member means signed out.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private String icon;
    private String mobile;
    private int checkmobile;
    private String country;
    private int check_weibo;
    private String weibo_token;
    private String weibo_openid;
    private String weibo_refreshtoken;
    private long weibo_expiretime;
    private String weibo_nickname;
    private String accesstoken;
    private int type;
    private String lastloginip;
    private int sex;
    private int level;
    private String desc;
    private String constellation;
    private long birthday;
    private int fanstotal;
    private int focustotal;
    private int isfocus;
    private int iscontrol;
    private int isblack;
    private int ytypevt;
    private String ytypename;
    /**
     * Nested objects are written and read as JSON objects inside the same preference string; each
     * is null when none was sent, so check before reading its fields.
     */
    private FansGroupBean group;
    private AnchorLevelInfoBean anchorLevelInfo;
    /**
     * NobleInfoBean comes from another package; its own fields decide what Gson stores for it.
     */
    private NobleInfoBean nobleInfo;
    private PkLevelInfoBean pkLevelInfoBean;
    private int master_progress;
    private int check;
    private int code;
    private int progress;
    /**
     * The balances are longs, so values beyond the int range still round-trip through the stored
     * JSON.
     */
    private long goldcoin;
    private long diamond;
    private long sent_diamond;
    private long receive_diamond;
    private long totalcash;
    private int focus;
    private int praise;
    private int collection;
    private int history;
    /**
     * No initializer, so this is null rather than an empty list when the data has no such key;
     * check before iterating.
     */
    private List<WatchMember> watchmembers;
    private long enumber;
    private int isenumber;
    private String truename;
    private int verified_type;
    private String verified_reason;
    private int verified_level;
    private String prize_url;
    private String auth_url;
    private String product_link;
    private int with_product;
    private long achieve_value;
    private int status;

    /**
     * The first call reads and parses the preferences on the calling thread. Whatever load()
     * returns is cached, even an empty member when AppContext was not ready, so later calls do not
     * re-read the file; only login() replaces the cached object.
     */
    public static synchronized MemberBean getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * Sets the reference before saving, so readers see the new member even when save() writes
     * nothing. A null argument becomes an empty member; for example, login(null) leaves memberid
     * 0, isLogin() then returns false, and the stored JSON holds only default values.
     */
    public static synchronized void login(MemberBean bean) {
        instance = bean != null ? bean : new MemberBean();
        save(instance);
    }

    /**
     * Not synchronized itself, but getInstance() is. Example: memberid 0 or -1 gives false, and
     * 1024 gives true.
     */
    public static boolean isLogin() {
        return getInstance().getMemberid() > 0;
    }

    /**
     * Four cases fall back to a new, signed-out member: no context, no stored string, text Gson
     * cannot parse (its JsonSyntaxException is a RuntimeException, caught below), and JSON that
     * parses to null, such as the literal null.
     */
    private static MemberBean load() {
        Context context = AppContext.get();
        if (context != null) {
            // The same name and MODE_PRIVATE are used in save(), so both methods reach the same
            // file.
            String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MEMBER, null);
            if (json != null) {
                try {
                    // Keys in the JSON that this class no longer has are ignored, and fields added
                    // since the last save stay at their defaults, so a stored member survives
                    // field additions.
                    MemberBean bean = new Gson().fromJson(json, MemberBean.class);
                    if (bean != null) {
                        return bean;
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return new MemberBean();
    }

    /**
     * Writes the whole object, nested beans included, as one JSON string; Gson leaves out null
     * fields and the static instance. apply() returns at once and writes in the background. With
     * no context nothing is stored, and the member lasts only until the process ends.
     */
    private static void save(MemberBean bean) {
        Context context = AppContext.get();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_MEMBER, new Gson().toJson(bean)).apply();
        }
    }

    public long getMemberid() {
        return memberid;
    }

    /**
     * Changes only this object; to keep a new id for the signed-in member across launches, pass
     * the object to login() afterwards.
     */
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCheckmobile() {
        return checkmobile;
    }

    public void setCheckmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCheck_weibo() {
        return check_weibo;
    }

    public void setCheck_weibo(int check_weibo) {
        this.check_weibo = check_weibo;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }

    public String getWeibo_openid() {
        return weibo_openid;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public String getWeibo_refreshtoken() {
        return weibo_refreshtoken;
    }

    public void setWeibo_refreshtoken(String weibo_refreshtoken) {
        this.weibo_refreshtoken = weibo_refreshtoken;
    }

    public long getWeibo_expiretime() {
        return weibo_expiretime;
    }

    public void setWeibo_expiretime(long weibo_expiretime) {
        this.weibo_expiretime = weibo_expiretime;
    }

    public String getWeibo_nickname() {
        return weibo_nickname;
    }

    public void setWeibo_nickname(String weibo_nickname) {
        this.weibo_nickname = weibo_nickname;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    /**
     * Like every setter here, this does not call save(); the preference copy keeps the old token
     * until login() runs with this object.
     */
    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public void setFanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    public int getFocustotal() {
        return focustotal;
    }

    public void setFocustotal(int focustotal) {
        this.focustotal = focustotal;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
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

    /**
     * Returns the nested object itself, so changes made through it affect this member.
     */
    public FansGroupBean getGroup() {
        return group;
    }

    public void setGroup(FansGroupBean group) {
        this.group = group;
    }

    public AnchorLevelInfoBean getAnchorLevelInfo() {
        return anchorLevelInfo;
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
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

    public long getSent_diamond() {
        return sent_diamond;
    }

    public void setSent_diamond(long sent_diamond) {
        this.sent_diamond = sent_diamond;
    }

    public long getReceive_diamond() {
        return receive_diamond;
    }

    public void setReceive_diamond(long receive_diamond) {
        this.receive_diamond = receive_diamond;
    }

    public long getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(long totalcash) {
        this.totalcash = totalcash;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this member.
     */
    public List<WatchMember> getWatchmembers() {
        return watchmembers;
    }

    public void setWatchmembers(List<WatchMember> watchmembers) {
        this.watchmembers = watchmembers;
    }

    public long getEnumber() {
        return enumber;
    }

    public void setEnumber(long enumber) {
        this.enumber = enumber;
    }

    public int getIsenumber() {
        return isenumber;
    }

    public void setIsenumber(int isenumber) {
        this.isenumber = isenumber;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public int getVerified_type() {
        return verified_type;
    }

    public void setVerified_type(int verified_type) {
        this.verified_type = verified_type;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public int getVerified_level() {
        return verified_level;
    }

    public void setVerified_level(int verified_level) {
        this.verified_level = verified_level;
    }

    public String getPrize_url() {
        return prize_url;
    }

    public void setPrize_url(String prize_url) {
        this.prize_url = prize_url;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public void setAuth_url(String auth_url) {
        this.auth_url = auth_url;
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

    public long getAchieve_value() {
        return achieve_value;
    }

    public void setAchieve_value(long achieve_value) {
        this.achieve_value = achieve_value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NobleInfoBean getNobleInfo() {
        return nobleInfo;
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }

    public PkLevelInfoBean getPkLevelInfoBean() {
        return pkLevelInfoBean;
    }

    public void setPkLevelInfoBean(PkLevelInfoBean pkLevelInfoBean) {
        this.pkLevelInfoBean = pkLevelInfoBean;
    }

    public int getMaster_progress() {
        return master_progress;
    }

    public void setMaster_progress(int master_progress) {
        this.master_progress = master_progress;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The member's PK level badge.
     */
    public static class PkLevelInfoBean implements Serializable {

        /**
         * Nested classes need their own id because Java serialization checks each class
         * separately.
         */
        private static final long serialVersionUID = 1L;

        private int pkLevel;
        private String pkIcon;

        public int getPkLevel() {
            return pkLevel;
        }

        public void setPkLevel(int pkLevel) {
            this.pkLevel = pkLevel;
        }

        public String getPkIcon() {
            return pkIcon;
        }

        public void setPkIcon(String pkIcon) {
            this.pkIcon = pkIcon;
        }
    }

    /**
     * The member's fans group: whether they lead one, how many they joined and its level.
     */
    public static class FansGroupBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Public, unlike the other fields, so it can be read directly as well as through
         * getHasGroup(); Gson treats it the same either way.
         */
        public int hasGroup;
        private int groupCount;
        private int inGroup;
        private int groupLevel;
        private String groupName;
        /**
         * Null when absent, like watchmembers above.
         */
        private List<WatchMember> fansList;

        public int getHasGroup() {
            return hasGroup;
        }

        public void setHasGroup(int hasGroup) {
            this.hasGroup = hasGroup;
        }

        public int getGroupCount() {
            return groupCount;
        }

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public int getInGroup() {
            return inGroup;
        }

        public void setInGroup(int inGroup) {
            this.inGroup = inGroup;
        }

        public int getGroupLevel() {
            return groupLevel;
        }

        public void setGroupLevel(int groupLevel) {
            this.groupLevel = groupLevel;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<WatchMember> getFansList() {
            return fansList;
        }

        public void setFansList(List<WatchMember> fansList) {
            this.fansList = fansList;
        }
    }
}
