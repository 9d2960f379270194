/*
 * Receives the data and close calls that YXLiveObject's sendData and close forward, on the main
 * thread.
 */
package tv.garvoza.play.util.js;

import org.json.JSONObject;

/**
 * H5 页面的回调和关闭
 */
public interface OnWebListener {

    void onCallback(JSONObject jsonObject);

    void onClose();
}
