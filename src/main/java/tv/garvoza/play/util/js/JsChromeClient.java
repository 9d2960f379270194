/*
 * A BaseJsChromeClient limited to a YXLiveObject bridge, which also keeps a Context in a protected
 * field for subclasses.
 */
package tv.garvoza.play.util.js;

import android.content.Context;

/**
 * 挂上 YXLiveObject 的 WebChromeClient（直播间面板、商城、等级页）
 */
public class JsChromeClient extends BaseJsChromeClient {

    protected final Context context;

    public JsChromeClient(String injectedName, YXLiveObject object, Context context) {
        super(injectedName, object);
        this.context = context;
    }
}
