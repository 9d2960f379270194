/*
 * Contract for a component that reacts to gifts: it reports whether a gift is currently showing
 * and is told when a gift is sent, received or dismissed. The sent and received calls may pass
 * null.
 */
package tv.garvoza.play.callback;

import android.support.annotation.Nullable;

import com.valvivio.gift.bean.IMGiftBean;

public interface GiftCallback {

    boolean isGiftShowing();

    void onGiftSent(@Nullable IMGiftBean gift);

    void onGiftReceived(@Nullable IMGiftBean gift);

    void onGiftDismissed(IMGiftBean gift);

}
