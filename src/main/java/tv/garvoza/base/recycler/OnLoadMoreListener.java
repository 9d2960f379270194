package tv.garvoza.base.recycler;

/**
 * Hears that a list was scrolled to its end and has more to load.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
