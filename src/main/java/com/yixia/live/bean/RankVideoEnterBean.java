/*
 * Extends SliderBean with a display title, a description and a cover image, which Gson fills from
 * the JSON keys in the SerializedName annotations. It also defines an ordering, so sorting puts
 * entries in descending display order.
 */
package com.yixia.live.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RankVideoEnterBean extends SliderBean implements Comparable {

    @SerializedName("title_show")
    private String showTitle;

    @SerializedName("desc")
    private String desc;

    @SerializedName("cover_android")
    private String androidCover;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAndroidCover() {
        return androidCover;
    }

    public void setAndroidCover(String androidCover) {
        this.androidCover = androidCover;
    }

    // Higher display order sorts first
    @Override
    public int compareTo(@NonNull Object o) {
        // The cast needs the other object to be a RankVideoEnterBean; any other type throws
        // ClassCastException.
        RankVideoEnterBean bean = (RankVideoEnterBean)o;
        // Starting at 1 covers a lower display order and also an equal order with an older
        // updatetime, because both cases skip the branches below.
        int ret = 1;
        // Example: display orders 5 and 3 give -1. With equal orders, a newer updatetime gives -1,
        // an equal one gives 0; an older one gives 1 and sorts after.
        if (this.getDisplayorder() >= bean.getDisplayorder()) {
            if (this.getDisplayorder() > bean.getDisplayorder()) {
                ret = -1;
            } else if (this.getUpdatetime() >= bean.getUpdatetime()) {
                ret = this.getUpdatetime() > bean.getUpdatetime() ? -1 : 0;
            }
        }

        return ret;
    }
}
