/*
 * Holds one game that can be streamed, and can be passed between Android components as a
 * Parcelable. writeToParcel writes the four string fields in a fixed order and the Parcel
 * constructor reads them back in that order, so a field change must update both. CREATOR rebuilds
 * instances from a parcel.
 */
package com.yixia.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可开播的热门游戏；orientation "1" 横屏，"0" 竖屏
 */
public class HotGameBean implements Parcelable {

    private String id;
    private String title;
    private String icon;
    /**
     * Kept as a string, so compare it with "1" and "0" as strings, not as numbers.
     */
    private String orientation;

    public HotGameBean() {
    }

    /**
     * Reads id, title, icon and orientation in the order writeToParcel wrote them.
     */
    protected HotGameBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        icon = in.readString();
        orientation = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are not used; the write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(orientation);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<HotGameBean> CREATOR = new Creator<HotGameBean>() {
        @Override
        public HotGameBean createFromParcel(Parcel in) {
            return new HotGameBean(in);
        }

        @Override
        public HotGameBean[] newArray(int size) {
            return new HotGameBean[size];
        }
    };
}
