/*
 * Holds the fields of one add-comment request: the content's creation bean, a type, the text, a
 * comment id, a target member id and two timing values. It can travel between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in one shared order, and
 * toString prints them all for logging.
 */
package com.yixia.comment.bean.paramsBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 添加评论的请求参数
 */

public class YXAddCommentParamsBean implements Parcelable {
    @NonNull
    private YXCommentInfoGenerateBean yxCommentCreateInfo;//创建时候的信息对象
    private int type;
    @NonNull
    private String contents;
    private String commentId;
    private String toMemberId;
    private long currentTimeSeconds;
    private long stayTimeMs;

    public long getStayTimeMs() {
        return stayTimeMs;
    }

    public void setStayTimeMs(long stayTimeMs) {
        this.stayTimeMs = stayTimeMs;
    }

    public YXCommentInfoGenerateBean getYxCommentCreateInfo() {
        return yxCommentCreateInfo;
    }

    public void setYxCommentCreateInfo(YXCommentInfoGenerateBean yxCommentCreateInfo) {
        this.yxCommentCreateInfo = yxCommentCreateInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getToMemberId() {
        return toMemberId;
    }

    public void setToMemberId(String toMemberId) {
        this.toMemberId = toMemberId;
    }

    public long getCurrentTimeSeconds() {
        return currentTimeSeconds;
    }

    public void setCurrentTimeSeconds(long currentTimeSeconds) {
        this.currentTimeSeconds = currentTimeSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The constructor below reads yxCommentCreateInfo, type,
        // contents, commentId, toMemberId, currentTimeSeconds and stayTimeMs in exactly this
        // sequence, so inserting or moving a field on only one side shifts every later read.
        dest.writeParcelable(this.yxCommentCreateInfo, flags);
        dest.writeInt(this.type);
        dest.writeString(this.contents);
        dest.writeString(this.commentId);
        dest.writeString(this.toMemberId);
        dest.writeLong(this.currentTimeSeconds);
        dest.writeLong(this.stayTimeMs);
    }

    public YXAddCommentParamsBean() {
    }

    protected YXAddCommentParamsBean(Parcel in) {
        // Uses the creation bean's class loader so that its CREATOR can be found when the parcel
        // is read in another context.
        this.yxCommentCreateInfo = in.readParcelable(YXCommentInfoGenerateBean.class.getClassLoader());
        this.type = in.readInt();
        this.contents = in.readString();
        this.commentId = in.readString();
        this.toMemberId = in.readString();
        this.currentTimeSeconds = in.readLong();
        this.stayTimeMs = in.readLong();
    }

    /**
     * The framework looks up this static CREATOR field to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<YXAddCommentParamsBean> CREATOR = new Creator<YXAddCommentParamsBean>() {
        @Override
        public YXAddCommentParamsBean createFromParcel(Parcel in) {
            return new YXAddCommentParamsBean(in);
        }

        @Override
        public YXAddCommentParamsBean[] newArray(int size) {
            return new YXAddCommentParamsBean[size];
        }
    };

    @Override
    public String toString() {
        return "YXAddCommentParamsBean{" +
                "yxCommentCreateInfo=" + (yxCommentCreateInfo!=null?yxCommentCreateInfo.toString():null) +
                ", type=" + type +
                ", contents='" + contents + '\'' +
                ", commentId='" + commentId + '\'' +
                ", toMemberId='" + toMemberId + '\'' +
                ", currentTimeSeconds=" + currentTimeSeconds +
                ", stayTimeMs=" + stayTimeMs +
                '}';
    }
}
