/*
 * Adds three read-only counts to LiveBean and replaces its parcelling with a single JSON string
 * built by Gson.
 */
package tv.garvoza.publish.bean;

import android.os.Parcel;

import com.google.gson.Gson;

import tv.garvoza.base.bean.LiveBean;

/**
 * 创建直播后服务器返回的直播间: 直播信息加上推流画面宽度和主播的关注/粉丝数
 */
public class PublishLiveBean extends LiveBean {

    private int videowidth;
    private int fanstotal;
    private int focustotal;

    public int getVideowidth() {
        return videowidth;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public int getFocustotal() {
        return focustotal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes this object's fields, including those inherited from LiveBean, as one
        // string; CREATOR parses it back, so both sides must use this class.
        dest.writeString(new Gson().toJson(this, PublishLiveBean.class));
    }

    public static final Creator<PublishLiveBean> CREATOR = new Creator<PublishLiveBean>() {
        @Override
        public PublishLiveBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), PublishLiveBean.class);
        }

        @Override
        public PublishLiveBean[] newArray(int size) {
            return new PublishLiveBean[size];
        }
    };
}
