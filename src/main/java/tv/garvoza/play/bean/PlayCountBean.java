/*
 * Holds the three profile-page counts: collections, likes and watch history.
 */
package tv.garvoza.play.bean;

/**
 * 我的页的计数：收藏、点赞、观看历史
 */
public class PlayCountBean {

    /**
     * The counts are strings, so null is possible and any arithmetic needs a parse first.
     */
    private String collection;
    private String praise;
    private String history;

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
