/*
 * Holds one room member's profile as Gson parses it from JSON: identity, counters, flags, card
 * styling, a picture wall, anchor level and fan-group data. Most fields map to JSON keys with the
 * same name, underscore names included. mAnchorLevelInfo and cardBean take the names given in
 * their SerializedName annotations instead. No logic runs here: each getter returns the stored
 * field and each setter overwrites it, so callers do any null or range checks themselves.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.MemberBean.FansGroupBean;
import tv.garvoza.base.bean.LiveBean;

public class RoomMemberBean{
	/**
	 * No constructor sets this, so when the JSON key is absent the member id stays 0.
	 */
	private long memberid;
	private String nickname;
	private String avatar;
	/**
	 * mtype, status and sex are stored as the raw integers from the server; nothing in this class
	 * maps them to named values.
	 */
	private int mtype;
	private String desc;
	private int status;
	private int sex;
	/**
	 * isblack, isfocus, and the later iscontrol and isenumber are kept as ints rather than
	 * booleans, so a caller compares them against the server's numbers itself.
	 */
	private int isblack;
	private int isfocus;
	private int level;//等级
	private long fanstotal;//粉丝总数
	private long focustotal;//关注总数
	/**
	 * Stored as a float with no bounds check; whatever the server sends is kept unchanged.
	 */
	private float progress;	
	private int iscontrol;
	/**
	 * The coin, diamond and experience totals are longs, so large counts do not overflow as an int
	 * would.
	 */
	private long sent_goldcoin;
	private long receive_diamond;
	private long experience;
	private long receive_goldcoin;
	/**
	 * ytypename and ytypevt are related by name only; this class neither links nor validates them.
	 */
	private String ytypename;
	private int ytypevt;
	private String card_background_map;
	private String prize_url;
	private long enumber;
	private int isenumber;

	/** 用户卡成就图片墙*/
	private List<LiveBean> pictures;
	/** 用户的开播信息支持图标显示**/
	@SerializedName( "anchor_level_info" )
	private AnchorLevelInfoBean mAnchorLevelInfo;
	/**
	 * Fan-group data uses the nested FansGroupBean type from MemberBean and maps from the JSON key
	 * group.
	 */
	private FansGroupBean group;

	/**
	 * Card details come from the card_info key; when that key is missing the field stays null, so
	 * callers of getCardBean must handle null.
	 */
	@SerializedName("card_info")
	private UserInfoCardBean cardBean;
	
	public UserInfoCardBean getCardBean() {
		return cardBean;
	}

	public void setCardBean(UserInfoCardBean cardBean) {
		this.cardBean = cardBean;
	}
	public FansGroupBean getGroup() {
		return group;
	}

	public void setGroup(FansGroupBean group) {
		this.group = group;
	}
	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}
	public long getMemberid() {
		return memberid;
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
	public int getMtype() {
		return mtype;
	}
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public int getIsblack() {
		return isblack;
	}

	public void setIsblack(int isblack) {
		this.isblack = isblack;
	}

	public int getIsfocus() {
		return isfocus;
	}
	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}
	/**
	 * Returns the stored list reference itself, so any change a caller makes to it is seen by this
	 * bean too.
	 */
	public List<LiveBean> getPictures() {
		return pictures;
	}

	public void setPictures(List<LiveBean> pictures) {
		this.pictures = pictures;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public long getFanstotal() {
		return fanstotal;
	}
	public void setFanstotal(long fanstotal) {
		this.fanstotal = fanstotal;
	}
	public long getFocustotal() {
		return focustotal;
	}
	public void setFocustotal(long focustotal) {
		this.focustotal = focustotal;
	}
	public long getSent_goldcoin() {
		return sent_goldcoin;
	}
	public void setSent_goldcoin(long sent_goldcoin) {
		this.sent_goldcoin = sent_goldcoin;
	}
	public long getReceive_diamond() {
		return receive_diamond;
	}
	public void setReceive_diamond(long receive_diamond) {
		this.receive_diamond = receive_diamond;
	}
	public long getExperience() {
		return experience;
	}
	public void setExperience(long experience) {
		this.experience = experience;
	}
	public long getReceive_goldcoin() {
		return receive_goldcoin;
	}
	public void setReceive_goldcoin(long receive_goldcoin) {
		this.receive_goldcoin = receive_goldcoin;
	}
	public int getIscontrol() {
		return iscontrol;
	}

	public void setIscontrol(int iscontrol) {
		this.iscontrol = iscontrol;
	}

	public String getYtypename() {
		return ytypename;
	}

	public void setYtypename(String ytypename) {
		this.ytypename = ytypename;
	}

	public int getYtypevt() {
		return ytypevt;
	}

	public void setYtypevt(int ytypevt) {
		this.ytypevt = ytypevt;
	}

	public String getCard_background_map() {
		return card_background_map;
	}

	public void setCard_background_map(String card_background_map) {
		this.card_background_map = card_background_map;
	}

	public String getPrize_url() {
		return prize_url;
	}

	public void setPrize_url(String prize_url) {
		this.prize_url = prize_url;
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

	/**
	 * The getter and setter drop the m prefix of the field; Gson takes the JSON name from the
	 * annotation on the field, not from these method names.
	 */
	public AnchorLevelInfoBean getAnchorLevelInfo() {
		return mAnchorLevelInfo;
	}

	public void setAnchorLevelInfo(AnchorLevelInfoBean mAnchorLevelInfo) {
		this.mAnchorLevelInfo = mAnchorLevelInfo;
	}
}
