/*
 * Holds a local video's path, name and duration and passes them between Android components as a
 * Parcelable. The parcel constructor reads the three values back in the order writeToParcel wrote
 * them.
 */
package com.yixia.videoeditlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideoBean implements Parcelable {

    private String path;
    private String name;
    private long duration;

    public LocalVideoBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.duration);
    }

    protected LocalVideoBean(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Android uses this creator to rebuild instances from a parcel and to allocate typed arrays.
     */
    public static final Creator<LocalVideoBean> CREATOR = new Creator<LocalVideoBean>() {
        @Override
        public LocalVideoBean createFromParcel(Parcel source) {
            return new LocalVideoBean(source);
        }

        @Override
        public LocalVideoBean[] newArray(int size) {
            return new LocalVideoBean[size];
        }
    };
}
