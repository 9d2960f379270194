/*
 * Carries one change to a video's collection state: the video id, its list position, an
 * is_collection value, a delete-all flag and which of three actions happened. The constructor
 * fills all five fields, and setters let a receiver change any of them afterwards.
 */
package tv.garvoza.play.bean.event;

public class CollectionEvent {
    private int is_collection;
    private int position;
    private CollectionType type;
    private long videoid;

    private boolean isDeleteAll;

    /**
     * The parameter order is not the field order: videoid, position, is_collection, isDeleteAll,
     * type. Swapping the two int arguments would still compile.
     */
    public CollectionEvent(long videoid, int position, int is_collection,boolean isDeleteAll, CollectionType type) {
        this.videoid = videoid;
        this.position = position;
        this.is_collection = is_collection;
        this.isDeleteAll = isDeleteAll;
        this.type = type;
    }

    public enum CollectionType {
        ADD,
        CANCEL,
        DELETE
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isDeleteAll() {
        return isDeleteAll;
    }

    public void setDeleteAll(boolean deleteAll) {
        isDeleteAll = deleteAll;
    }

    public CollectionType getType() {
        return type;
    }

    public void setType(CollectionType type) {
        this.type = type;
    }
}
