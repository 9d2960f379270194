/*
 * Describes one video item: Gson fills it from JSON, and Android components pass it between each
 * other as a Parcelable. Most fields take their JSON key from the field name, while
 * video_duration, focus and playLinkUrl use the names in their SerializedName annotations. The
 * fields position, isLocalVideo, uploadProgress and hasRecommend are written to the parcel as
 * well. writeToParcel and the Parcel constructor share one fixed order, and WonderfulVideoBean
 * appends its own fields after that order, so the two classes must change together.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户个人截屏视频Bean
 */

public class VideoBean implements Parcelable{

	/**
	 * The video id is numeric, but memberid below is a String.
	 */
	private long videoid;
    private String scid;
    /**
     * Kept as a String, whereas RoomMemberBean keeps its member id as a long.
     */
    private String memberid;
    private String title;
    /**
     * status is a String here, so compare it as text, not as a number.
     */
    private String status;
    private String desc;
    /**
     * Mapped from the JSON key duration; nothing here states its unit.
     */
    @SerializedName("duration")
    private long video_duration;
    private long hits;
    private long createtime;
    private long updatetime;
    /**
     * createip is held as a long; this class does not format it.
     */
    private long createip;
    private String cover;
    private String avatar;
    private String nickname;
    private String tags;
    private String context;
    private String linkurl;
    
    /**
     * Has no annotation, so it maps from the JSON key comment_sum.
     */
    private long comment_sum;
    
    /**
     * Reads the JSON key carousel_isfocus into an int flag.
     */
    @SerializedName("carousel_isfocus")
    private int focus;
    
    /**
     * Reads play_linkurl, which is a separate field from linkurl.
     */
    @SerializedName("play_linkurl")
    private String playLinkUrl;
    private long create_timestamp;
    private int is_praise;
    private int is_collection;
    private int is_tread;
    private long praise_sum;
    private long tread_sum;
    private String gameid;
    private String gamename;
    
    /**
     * isLocalVideo, position and uploadProgress have no annotation, so Gson still matches them to
     * same-named JSON keys if present. In the parcel, position comes first and the other two come
     * last.
     */
    private boolean isLocalVideo;
    
    /**
     * Protected, so subclasses such as WonderfulVideoBean can reach it directly; it is the first
     * int in the parcel.
     */
    protected int position;
    
    /**
     * Stored as a plain int with no bounds check.
     */
    private int uploadProgress;
    
	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	/**
	 * The setter name drops the is prefix of the field.
	 */
	public void setLocalVideo(boolean isLocalVideo) {
		this.isLocalVideo = isLocalVideo;
	}

	public String getPlayLinkUrl() {
		return playLinkUrl;
	}

	public void setPlayLinkUrl(String playLinkUrl) {
		this.playLinkUrl = playLinkUrl;
	}
    
    public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(long video_duration) {
		this.video_duration = video_duration;
	}

	public long getHits() {
		return hits;
	}

	public void setHits(long hits) {
		this.hits = hits;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public long getCreateip() {
		return createip;
	}

	public void setCreateip(long createip) {
		this.createip = createip;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}
	
	public long getComment_sum() {
		return comment_sum;
	}

	public void setComment_sum(long comment_sum) {
		this.comment_sum = comment_sum;
	}

	/**
	 * The no-argument constructor leaves numbers at 0, booleans false and strings null; Gson uses
	 * it when parsing.
	 */
	public VideoBean() {
    }

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	

	public long getCreate_timestamp() {
		return create_timestamp;
	}

	public void setCreate_timestamp(long create_timestamp) {
		this.create_timestamp = create_timestamp;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public int getIs_tread() {
		return is_tread;
	}

	public void setIs_tread(int is_tread) {
		this.is_tread = is_tread;
	}

	public long getPraise_sum() {
		return praise_sum;
	}

	public void setPraise_sum(long praise_sum) {
		this.praise_sum = praise_sum;
	}

	public long getTread_sum() {
		return tread_sum;
	}

	public void setTread_sum(long tread_sum) {
		this.tread_sum = tread_sum;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	
	/**
	 * Declared after the accessors, but written to the parcel as the byte just after gamename and
	 * before isLocalVideo.
	 */
	private boolean hasRecommend;
	
	

	public boolean isHasRecommend() {
		return hasRecommend;
	}

	public void setHasRecommend(boolean hasRecommend) {
		this.hasRecommend = hasRecommend;
	}

	@Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // position goes first, ahead of videoid, so the constructor must read it first too.
        dest.writeInt(this.position);
        dest.writeLong(this.videoid);
        dest.writeString(this.scid);
        dest.writeString(this.memberid);
        dest.writeString(this.title);
        dest.writeString(this.status);
        dest.writeString(this.desc);
        dest.writeLong(this.video_duration);
        dest.writeLong(this.hits);
        dest.writeLong(this.createtime);
        dest.writeLong(this.updatetime);
        dest.writeLong(this.createip);
        dest.writeString(this.cover);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.tags);
        dest.writeString(this.context);
        dest.writeString(this.linkurl);
        dest.writeLong(this.comment_sum);
        dest.writeInt(this.focus);
        dest.writeString(this.playLinkUrl);
        dest.writeLong(this.create_timestamp);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.is_collection);
        dest.writeInt(this.is_tread);
        dest.writeLong(this.praise_sum);
        dest.writeLong(this.tread_sum);
        dest.writeString(this.gameid);
        dest.writeString(this.gamename);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(hasRecommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLocalVideo ? (byte) 1 : (byte) 0);
        // uploadProgress is this class's last value; WonderfulVideoBean writes its own fields
        // right after it.
        dest.writeInt(this.uploadProgress);
        
    }

    /**
     * Reads in the same order writeToParcel writes. For example, moving hasRecommend after
     * isLocalVideo in only one of the two methods would swap those two flags when a bean is
     * rebuilt.
     */
    protected VideoBean(Parcel in) {
        this.position = in.readInt();
        this.videoid = in.readLong();
        this.scid = in.readString();
        this.memberid = in.readString();
        this.title = in.readString();
        this.status = in.readString();
        this.desc = in.readString();
        this.video_duration = in.readLong();
        this.hits = in.readLong();
        this.createtime = in.readLong();
        this.updatetime = in.readLong();
        this.createip = in.readLong();
        this.cover = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.tags = in.readString();
        this.context = in.readString();
        this.linkurl = in.readString();
        this.comment_sum = in.readLong();
        this.focus = in.readInt();
        this.playLinkUrl = in.readString();
        this.create_timestamp = in.readLong();
        this.is_praise = in.readInt();
        this.is_collection = in.readInt();
        this.is_tread = in.readInt();
        this.praise_sum = in.readLong();
        this.tread_sum = in.readLong();
        this.gameid = in.readString();
        this.gamename = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.hasRecommend = in.readByte() != 0;
        this.isLocalVideo = in.readByte() != 0;
        this.uploadProgress=in.readInt();
        
    }

    /**
     * This CREATOR builds a plain VideoBean; subclasses declare their own CREATOR so their extra
     * fields get read.
     */
    public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
