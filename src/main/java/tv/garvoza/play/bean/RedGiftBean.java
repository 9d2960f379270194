/*
 * Adds no fields to BaseGiftBean. It only gives the type its own constructors and its own
 * Parcelable CREATOR.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvivio.gift.bean.BaseGiftBean;

/**
 * 红包消息(IM礼物消息 type 7),只带送礼的公共部分
 */
public class RedGiftBean extends BaseGiftBean {

    public RedGiftBean() {
    }

    protected RedGiftBean(Parcel in) {
        super(in);
    }

    /**
     * Android reads this static field by name to unparcel the type, and each parcel is then read
     * by BaseGiftBean's constructor through super(in).
     */
    public static final Parcelable.Creator<RedGiftBean> CREATOR = new Parcelable.Creator<RedGiftBean>() {
        @Override
        public RedGiftBean createFromParcel(Parcel in) {
            return new RedGiftBean(in);
        }

        @Override
        public RedGiftBean[] newArray(int size) {
            return new RedGiftBean[size];
        }
    };
}
