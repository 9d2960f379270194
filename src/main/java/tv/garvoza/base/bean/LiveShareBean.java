/*
 * Holds one share payload and moves it between components as a single JSON string: writeToParcel
 * turns the whole object into JSON with Gson, and CREATOR's createFromParcel parses that string
 * back into a new instance. Because Gson maps fields by name, a field added to this class, or a
 * non-transient field inherited from ShareBean, travels with no change to the parcel code.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import tv.garvoza.play.bean.ShareBean;

/**
 * What to share for a live or replay: a title, the text for each share channel and the link
 * (with ShareBean's text for each platform). Parcelable: the share dialog reads it so.
 */
public class LiveShareBean extends ShareBean implements Parcelable {

    private String title;
    private String weiboContent;
    private String weiXinFriendContent;
    private String weiXinCircleContent;
    private String QQContent;
    private String QZoneContent;
    private String targetUrl;
    private String imageUrl;

    /**
     * Gson uses this no-argument constructor when createFromParcel rebuilds an instance, so the
     * fields start null and are then filled from the JSON.
     */
    public LiveShareBean() {
    }

    /**
     * All eight parameters are Strings in the same order as the fields, so the compiler cannot
     * catch two swapped arguments; check the order at each call.
     */
    public LiveShareBean(String title, String weiboContent, String weiXinFriendContent, String weiXinCircleContent, String QQContent, String QZoneContent, String targetUrl, String imageUrl) {
        this.title = title;
        this.weiboContent = weiboContent;
        this.weiXinFriendContent = weiXinFriendContent;
        this.weiXinCircleContent = weiXinCircleContent;
        this.QQContent = QQContent;
        this.QZoneContent = QZoneContent;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getWeiXinFriendContent() {
        return weiXinFriendContent;
    }

    public void setWeiXinFriendContent(String weiXinFriendContent) {
        this.weiXinFriendContent = weiXinFriendContent;
    }

    public String getWeiXinCircleContent() {
        return weiXinCircleContent;
    }

    public void setWeiXinCircleContent(String weiXinCircleContent) {
        this.weiXinCircleContent = weiXinCircleContent;
    }

    public String getQQContent() {
        return QQContent;
    }

    public void setQQContent(String QQContent) {
        this.QQContent = QQContent;
    }

    public String getQZoneContent() {
        return QZoneContent;
    }

    public void setQZoneContent(String QZoneContent) {
        this.QZoneContent = QZoneContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The object goes in as exactly one string, so createFromParcel must read exactly one
        // string back; writing anything else before or after it would shift what the reader sees.
        dest.writeString(new Gson().toJson(this, LiveShareBean.class));
    }

    public static final Creator<LiveShareBean> CREATOR = new Creator<LiveShareBean>() {
        @Override
        public LiveShareBean createFromParcel(Parcel source) {
            // Reads the single JSON string written above; fields missing from it stay null, and
            // Gson ignores keys this class does not know.
            return new Gson().fromJson(source.readString(), LiveShareBean.class);
        }

        @Override
        public LiveShareBean[] newArray(int size) {
            return new LiveShareBean[size];
        }
    };
}
