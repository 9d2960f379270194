/*
 * Holds the stats of a finished live session: coins, comments, peak online, hits, new fans and
 * buyers.
 */
package tv.garvoza.play.bean;

/**
 * 结束直播时的本场统计
 */
public class SaveVideoBean {

    /**
     * There are no setters, so these longs stay 0 unless the fields are filled directly.
     */
    private long goldcoins;
    private long comments;
    private long max_online;
    private long hits;
    private long incr_fans;
    private long buyer_total;

    public long getGoldcoins() {
        return goldcoins;
    }

    public long getComments() {
        return comments;
    }

    public long getMax_online() {
        return max_online;
    }

    public long getHits() {
        return hits;
    }

    public long getIncr_fans() {
        return incr_fans;
    }

    public long getBuyer_total() {
        return buyer_total;
    }
}
