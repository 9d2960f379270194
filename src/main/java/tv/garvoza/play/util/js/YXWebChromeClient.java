/*
 * A BaseJsChromeClient that accepts only a YXLiveObject bridge and adds nothing else.
 */
package tv.garvoza.play.util.js;

/**
 * 挂上 YXLiveObject 的 WebChromeClient
 */
public class YXWebChromeClient extends BaseJsChromeClient {

    public YXWebChromeClient(String injectedName, YXLiveObject object) {
        super(injectedName, object);
    }
}
