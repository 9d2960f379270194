/*
 * Event carrying a single tab index, stored as given with no range check.
 */
package tv.garvoza.play.bean.event;

/**
 * 切换首页标签
 */
public class ChangeFragementEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
