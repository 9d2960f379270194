/*
 * Holds a version-check result and can be passed between Android components as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order and the Parcel constructor reads them
 * back in that same order, so adding, removing or reordering a field means changing both together.
 * CREATOR is what rebuilds instances from a parcel and builds typed arrays of them.
 */
package com.yixia.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本检测结果：新版本号、安装包地址及升级提示文字，force 为 1 时强制升级
 */
public class CheckVersionBean implements Parcelable {

    private String version;
    private String url;
    private String title;
    private String message;
    private String confirmtitle;
    private String cancletitle;
    /**
     * Plain int; the parcel code writes and reads it with writeInt and readInt.
     */
    private int force;

    /**
     * Creates an empty instance to be filled by the setters.
     */
    public CheckVersionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reading two strings in
     * swapped order would silently swap their values.
     */
    protected CheckVersionBean(Parcel in) {
        version = in.readString();
        url = in.readString();
        title = in.readString();
        message = in.readString();
        confirmtitle = in.readString();
        cancletitle = in.readString();
        force = in.readInt();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConfirmtitle() {
        return confirmtitle;
    }

    public void setConfirmtitle(String confirmtitle) {
        this.confirmtitle = confirmtitle;
    }

    public String getCancletitle() {
        return cancletitle;
    }

    public void setCancletitle(String cancletitle) {
        this.cancletitle = cancletitle;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    /**
     * 0 means the parcel holds no file descriptors, which is true since only strings and an int
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are not used; each field is written in the order the Parcel constructor expects to
     * read it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(confirmtitle);
        dest.writeString(cancletitle);
        dest.writeInt(force);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<CheckVersionBean> CREATOR = new Creator<CheckVersionBean>() {
        @Override
        public CheckVersionBean createFromParcel(Parcel in) {
            return new CheckVersionBean(in);
        }

        @Override
        public CheckVersionBean[] newArray(int size) {
            // Returns an array with every slot null, of the requested size.
            return new CheckVersionBean[size];
        }
    };
}
