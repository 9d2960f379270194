/*
 * Wraps the room's ads as a list of AdBean; the list is null until set.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间广告
 */
public class AdListBean implements Serializable {

    private List<AdBean> list;

    public List<AdBean> getList() {
        return list;
    }

    public void setList(List<AdBean> list) {
        this.list = list;
    }
}
