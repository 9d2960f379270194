package tv.garvoza.play.util.js;

import org.json.JSONObject;

/**
 * H5 页面通过 YXLiveObject 发来的事件，按需实现
 */
public interface WebListener {

    /** 页面加载完 */
    default void onLoad() {
    }

    /** 页面要关闭 */
    default void onClose() {
    }

    /** 页面交回数据 */
    default void onData(JSONObject data) {
    }

    /** 页面的分享设置 */
    default void onShareState(JSONObject json) {
    }
}
