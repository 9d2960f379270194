/*
 * A BaseJsChromeClient that only accepts a YXLiveObject as its bridge and adds no behaviour.
 */
package tv.garvoza.play.util.js;

/**
 * 挂上 YXLiveObject 的 WebChromeClient
 */
public class JsBridgeChromeClient extends BaseJsChromeClient {

    public JsBridgeChromeClient(String injectedName, YXLiveObject object) {
        super(injectedName, object);
    }
}
