/*
 * Describes the content that comments attach to: its id, title, tags, author, author id, cover
 * image, a robot marker, a sort value and a member-info flag. It is passed as a Parcelable. The
 * list activity reads it from the "yxCommentCreateInfo" extra, and it is nested inside the
 * add-comment request bean. Defaults are true for the member-info flag and 0 for isRobot.
 * writeToParcel and the Parcel constructor keep one field order.
 */
package com.yixia.comment.bean.paramsBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 创建时候的信息对象
 */
public class YXCommentInfoGenerateBean implements Parcelable {
    @NonNull
    private String contentId;//内容ID
    /**
     * Defaults to true, so an instance built with the no-argument constructor reports true unless
     * setMemberInfo(false) is called.
     */
    private boolean isMemberInfo = true;
    private String title;//内容标题
    private String tags;
    private String author;
    @NonNull
    private String authorId;
    private String coverImg;//内容封面图
    /**
     * An int rather than a boolean; it starts at 0 and is carried through parceling and toString
     * as a plain number.
     */
    private int isRobot = 0;
    @NonNull
    private int sort;

    public int getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isMemberInfo() {
        return isMemberInfo;
    }

    public void setMemberInfo(boolean memberInfo) {
        isMemberInfo = memberInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        // The flag travels as one byte, with true as 1 and false as 0; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isMemberInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.tags);
        dest.writeString(this.author);
        dest.writeString(this.authorId);
        dest.writeString(this.coverImg);
        dest.writeInt(this.isRobot);
        dest.writeInt(this.sort);
    }

    public YXCommentInfoGenerateBean() {
    }

    protected YXCommentInfoGenerateBean(Parcel in) {
        // Reads in the order writeToParcel wrote: contentId, the member-info byte, title, tags,
        // author, authorId, coverImg, isRobot, sort. A mismatch on either side shifts every
        // following value.
        this.contentId = in.readString();
        this.isMemberInfo = in.readByte() != 0;
        this.title = in.readString();
        this.tags = in.readString();
        this.author = in.readString();
        this.authorId = in.readString();
        this.coverImg = in.readString();
        this.isRobot = in.readInt();
        this.sort = in.readInt();
    }

    public static final Creator<YXCommentInfoGenerateBean> CREATOR = new Creator<YXCommentInfoGenerateBean>() {
        @Override
        public YXCommentInfoGenerateBean createFromParcel(Parcel in) {
            return new YXCommentInfoGenerateBean(in);
        }

        @Override
        public YXCommentInfoGenerateBean[] newArray(int size) {
            return new YXCommentInfoGenerateBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists coverImg last, although it is parceled before isRobot and sort; this order only
        // affects the printed text.
        return "YXCommentInfoGenerateBean{" +
                "contentId='" + contentId + '\'' +
                ", isMemberInfo=" + isMemberInfo +
                ", title='" + title + '\'' +
                ", tags='" + tags + '\'' +
                ", author='" + author + '\'' +
                ", authorId='" + authorId + '\'' +
                ", isRobot='" + isRobot + '\'' +
                ", sort='" + sort + '\'' +
                ", coverImg='" + coverImg + '\'' +
                '}';
    }

}
