/*
 * Called by YXLiveObject on the main thread when a page reports drawFinished.
 */
package tv.garvoza.play.util.js;

/**
 * H5 页面（如实名认证）流程完成
 */
public interface DrawListener {

    void onDrawFinished();
}
