/*
 * Serializable snapshot of a live room's status, view and online counts and totals, with no checks
 * on any value. The counters hits, online and onlines are ints, capped at 2,147,483,647, while
 * goldcoins, diamonds and starttime are longs.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 直播间实时数据：状态、观看、在线、金币
 */
public class LiveRoomInfoBean implements Serializable {

    private String scid;
    private int status;
    private int hits;
    /**
     * online and onlines are separate fields, and nothing here relates one to the other.
     */
    private int online;
    private int onlines;
    private long goldcoins;
    private long diamonds;
    /**
     * starttime is stored as a raw long; this class neither states nor converts its unit.
     */
    private long starttime;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlines() {
        return onlines;
    }

    public void setOnlines(int onlines) {
        this.onlines = onlines;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }
}
