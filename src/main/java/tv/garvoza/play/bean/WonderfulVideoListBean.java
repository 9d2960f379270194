/*
 * Groups a list of WonderfulVideoBean items with a vidoid string as Gson parses them; the list
 * stays null when its key is absent.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 精彩视频列表
 *
 */
public class WonderfulVideoListBean {

    private String vidoid;
    private List<WonderfulVideoBean> list;

    public String getVidoid() {
        return vidoid;
    }

    public void setVidoid(String vidoid) {
        this.vidoid = vidoid;
    }

    public List<WonderfulVideoBean> getList() {
        return list;
    }

    public void setList(List<WonderfulVideoBean> list) {
        this.list = list;
    }
}
