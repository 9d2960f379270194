package tv.garvoza.play.util;

import android.view.View;

/**
 * 轮播直播间里每个播放器容器的 id，不会和布局里的 id 冲突
 */
public class PlayerIdGenerator {

    public static int nextId() {
        return View.generateViewId();
    }
}
