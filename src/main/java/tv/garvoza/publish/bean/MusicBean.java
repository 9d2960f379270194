/*
 * Parcelable track record passed between components, for example as an Intent extra to the
 * download service. Identity is the id alone: equals and hashCode ignore every other field, so a
 * server copy and a database copy with the same id are interchangeable in lists and maps. The
 * name, singer and desc getters turn null into an empty string, while the path and URL getters
 * return null unchanged.
 */
package tv.garvoza.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首伴奏: 服务器给出的信息和下载后的本地文件. 同一 id 即同一首
 */
public class MusicBean implements Parcelable {
    private long id;
    private String name;
    private String singer;
    private String desc;
    private String download_url;
    private long totalsize;
    private String filepath;
    /**
     * SearchMusicFragment treats 1 as downloaded.
     */
    private int isdownover;
    private String musicpath;
    private String lrcpath;

    public MusicBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    protected MusicBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        desc = in.readString();
        download_url = in.readString();
        totalsize = in.readLong();
        filepath = in.readString();
        isdownover = in.readInt();
        musicpath = in.readString();
        lrcpath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeString(desc);
        dest.writeString(download_url);
        dest.writeLong(totalsize);
        dest.writeString(filepath);
        dest.writeInt(isdownover);
        dest.writeString(musicpath);
        dest.writeString(lrcpath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // The same id means equal whatever the name or paths; e.g. two beans with id 7 match even
        // if only one has a musicpath.
        return o instanceof MusicBean && ((MusicBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, which keeps it consistent
        // with equals.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        // Never null, so it can go straight into setText.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer == null ? "" : singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownload_url() {
        // Unlike the text getters, this may return null.
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getIsdownover() {
        return isdownover;
    }

    public void setIsdownover(int isdownover) {
        this.isdownover = isdownover;
    }

    public String getMusicpath() {
        return musicpath;
    }

    public void setMusicpath(String musicpath) {
        this.musicpath = musicpath;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }
}
