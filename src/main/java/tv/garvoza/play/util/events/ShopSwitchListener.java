/*
 * Receives shop-panel events that YXLiveObject.shopEvent dispatches on the main thread, one method
 * per event type.
 */
package tv.garvoza.play.util.events;

import org.json.JSONObject;

/**
 * 直播间购物面板的事件
 */
public interface ShopSwitchListener {

    void onShowGoodsCard(JSONObject obj);

    void onBuyGoods(JSONObject obj);

    void onShopMessage(JSONObject obj);

    void onShopClosed();
}
