/*
 * Extends the video item with an is_type value and an uploadValue, and appends both to the
 * parent's parcel format.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 精彩视频列表
 * 
 */

public class WonderfulVideoBean extends VideoBean {
    
	@SerializedName("is_type")
	private int isType;

	private int uploadValue;
	
    public int getUploadValue() {
		return uploadValue;
	}

	public void setUploadValue(int uploadValue) {
		this.uploadValue = uploadValue;
	}

	public int getIsType() {
		return isType;
	}

	public void setIsType(int isType) {
		this.isType = isType;
	}

	public WonderfulVideoBean() {
    }
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Parent fields go first, then isType and uploadValue; the Parcel constructor reads them
    	// in that same order after super(in).
    	super.writeToParcel(dest, flags);
    	dest.writeInt(this.isType);
    	dest.writeInt(this.uploadValue);
    }

    protected WonderfulVideoBean(Parcel in) {
    	super(in);
    	this.isType=in.readInt();
    	this.uploadValue=in.readInt();    	
    }

    /**
     * This CREATOR hides the parent's, so a parcel of this type is rebuilt with both extra ints.
     */
    public static final Parcelable.Creator<WonderfulVideoBean> CREATOR = new Parcelable.Creator<WonderfulVideoBean>() {
        @Override
        public WonderfulVideoBean createFromParcel(Parcel source) {
            return new WonderfulVideoBean(source);
        }

        @Override
        public WonderfulVideoBean[] newArray(int size) {
            return new WonderfulVideoBean[size];
        }
    };
}
