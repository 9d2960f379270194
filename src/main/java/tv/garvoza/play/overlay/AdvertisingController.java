/*
 * Tears down the advertising banner: detaches the view if one exists and removes the listener from
 * SystemMsgBus for commands 15 and 30.
 */
package tv.garvoza.play.overlay;

import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.service.SystemMsgBus;
import tv.garvoza.play.view.pay.AdvertisingView;

/**
 * 广告飘条通知（本类别看到广告飘条）
 */
public class AdvertisingController {

    private AdvertisingView advertisingView;

    private MessageListener messageListener;

    public void release() {
        if (advertisingView != null) {
            advertisingView.onDetachedFromWindow();
        }
        SystemMsgBus.getInstance().unregisterCommands(new int[]{15, 30}, messageListener);
    }

}
