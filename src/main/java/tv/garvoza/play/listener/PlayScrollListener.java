/*
 * Vertical swipe callbacks; PlayFragment.setScrollListener maps them onto SlideListener.
 */
package tv.garvoza.play.listener;

/**
 * 轮播直播间上下滑动切换
 */
public interface PlayScrollListener {

    void onScrollStart();

    void onScroll(int offsetY);

    void onScrollEnd();
}
