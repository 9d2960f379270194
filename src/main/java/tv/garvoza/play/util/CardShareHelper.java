/*
 * Loads share-card data for a live stream. loadCardInfo sends the stream's member id and scid
 * through ShareCardRequest and, on success, passes the qr and bg entries of the returned map to
 * whichever listeners are set.
 */
package tv.garvoza.play.util;

import android.content.Context;

import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.request.ShareCardRequest;

/**
 * 直播分享卡片：取二维码内容和背景图
 */
public class CardShareHelper {

    /**
     * 二维码内容就绪
     */
    public interface QrListener {
        void onQrReady(String uid);
    }

    /**
     * 背景图就绪
     */
    public interface BgListener {
        void onBgReady(String bg);
    }

    private final LiveBean liveBean;
    private QrListener qrListener;
    private BgListener bgListener;

    public CardShareHelper(LiveBean liveBean, Context context) {
        this.liveBean = liveBean;
    }

    public void setQrListener(QrListener listener) {
        this.qrListener = listener;
    }

    public void setBgListener(BgListener listener) {
        this.bgListener = listener;
    }

    public void loadCardInfo() {
        new ShareCardRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Map<String, String> info) {
                // Failure or a null map ends silently, so neither listener hears of it. Listeners
                // are read when the reply arrives, so they can be set after the call as long as
                // that happens before the reply.
                if (!isSuccess || info == null) {
                    return;
                }
                if (qrListener != null) {
                    qrListener.onQrReady(info.get("qr"));
                }
                if (bgListener != null) {
                    bgListener.onBgReady(info.get("bg"));
                }
            }
        }.request(liveBean.getMemberid(), liveBean.getScid());
    }
}
