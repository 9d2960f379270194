/*
 * Carries one tab index. It is fixed at construction because there is no setter.
 */
package tv.garvoza.play.bean.event;

public class TabRefreshBean {

    private int index;

    public TabRefreshBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
