package tv.garvoza.play.bean;

import com.valvivio.gift.bean.GiftBean;

/**
 * 小礼物面板上的礼物(快捷送出的那一个)
 */
public class SmallGiftBean extends GiftBean {
}
