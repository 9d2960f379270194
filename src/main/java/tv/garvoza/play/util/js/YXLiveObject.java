/*
 * A single shared bridge that pages call through a JavaScript interface. Each interface method
 * parses its JSON argument on the calling thread. It then posts a Runnable to the main looper,
 * which reads the current listener field and calls it if set. Each listener is one field that its
 * setter overwrites, except shop listeners, which are kept in a list. Empty or malformed JSON
 * becomes an empty object, so callbacks never receive null data. The field is read when the
 * Runnable runs, so a listener swapped in before then gets the event.
 */
package tv.garvoza.play.util.js;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.garvoza.play.overlay2.AnchorTaskView;
import tv.garvoza.play.overlay2.H5PageView;
import tv.garvoza.play.overlay2.PopularityRankView;
import tv.garvoza.play.util.events.ShopSwitchListener;

/**
 * 挂到 H5 页面上的 window.YXLiveObject。页面调用这里的方法（参数是 json 字符串），
 * 结果在主线程交给当前页面注册的回调。
 */
public class YXLiveObject {

    /** 关闭页面 */
    public interface ClosePageListener {
        void onClosePage();
    }

    /** 购买课程 */
    public interface CourseBuyListener {
        void onCourseBuy(JSONObject json);
    }

    /** 上传图片 */
    public interface OnUpLoadImageListener {
        void onUpLoadImage(String name);
    }

    /** 请求定位，定位结果回调页面的 callback */
    public interface OpenLocationListener {
        void onOpenLocation(String callback);
    }

    private static final String TAG = "YXLiveObject";
    /**
     * Eagerly created singleton returned by getInstance, so every caller that uses it shares the
     * listener fields below.
     */
    private static final YXLiveObject instance = new YXLiveObject();

    /**
     * Bound to the main looper so callbacks run on the UI thread, even though WebView invokes
     * JavaScript interface methods on a background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so shopEvent can iterate on the main thread while regist or unregist change
     * the list, without a ConcurrentModificationException.
     */
    private final List<ShopSwitchListener> shopListeners = new CopyOnWriteArrayList<>();

    private WebListener webListener;
    private OnWebListener onWebListener;
    private DrawListener drawListener;
    private ClosePageListener closePageListener;
    private CourseBuyListener courseBuyListener;
    private OnUpLoadImageListener upLoadImageListener;
    private OpenLocationListener openLocationListener;
    private H5PageView.PageDataCallback checkCurAnchorLevel;
    private AnchorTaskView.AnchorTaskCallback openAnchorLevel;
    private PopularityRankView.PopularityCallback closeDailyRank;
    private PopularityRankView.PopularityClickListener jumpUserHomePage;

    public static YXLiveObject getInstance() {
        return instance;
    }

    // 页面注册的回调

    public void setWebListener(WebListener listener) {
        // Nothing in this class clears these fields, so a listener stays registered until it is
        // replaced or set to null.
        this.webListener = listener;
    }

    /**
     * Overloaded by parameter type. An OnWebListener is stored separately from a WebListener, so
     * both can be set at once and both receive close and data events.
     */
    public void setWebListener(OnWebListener listener) {
        this.onWebListener = listener;
    }

    public void setDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public void setClosePageListener(ClosePageListener listener) {
        this.closePageListener = listener;
    }

    public void setOnCourseBuyListener(CourseBuyListener listener) {
        this.courseBuyListener = listener;
    }

    public void setOnUpLoadImageListener(OnUpLoadImageListener listener) {
        this.upLoadImageListener = listener;
    }

    public void setOpenLocationListener(OpenLocationListener listener) {
        this.openLocationListener = listener;
    }

    public void setCheckCurAnchorLevel(H5PageView.PageDataCallback callback) {
        this.checkCurAnchorLevel = callback;
    }

    public void setOpenAnchorLevel(AnchorTaskView.AnchorTaskCallback callback) {
        this.openAnchorLevel = callback;
    }

    public void setCloseDailyRank(PopularityRankView.PopularityCallback callback) {
        this.closeDailyRank = callback;
    }

    public void setJumpUserHomePage(PopularityRankView.PopularityClickListener listener) {
        this.jumpUserHomePage = listener;
    }

    public PopularityRankView.PopularityClickListener getJumpUserHomePage() {
        return jumpUserHomePage;
    }

    /** 直播间购物面板监听 */
    public void regist(ShopSwitchListener listener) {
        // Ignores null and duplicates (by equals), so a listener registered twice still gets each
        // event once.
        if (listener != null && !shopListeners.contains(listener)) {
            shopListeners.add(listener);
        }
    }

    public void unregist(ShopSwitchListener listener) {
        // Removing a listener that was never registered changes nothing.
        shopListeners.remove(listener);
    }

    // 页面调用的方法

    @JavascriptInterface
    public void onLoad() {
        // Only the WebListener hears about page load, because OnWebListener has no load callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (webListener != null) webListener.onLoad();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        // Close fans out to all three close-type listeners, in this order: WebListener,
        // OnWebListener, then ClosePageListener.
        post(new Runnable() {
            @Override
            public void run() {
                if (webListener != null) webListener.onClose();
                if (onWebListener != null) onWebListener.onClose();
                if (closePageListener != null) closePageListener.onClosePage();
            }
        });
    }

    @JavascriptInterface
    public void sendData(final String json) {
        // Parsed before posting, so both data listeners receive the same JSONObject instance, and
        // a change one listener makes is visible to the next.
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (webListener != null) webListener.onData(data);
                if (onWebListener != null) onWebListener.onCallback(data);
            }
        });
    }

    @JavascriptInterface
    public void setShareState(final String json) {
        // Only the WebListener receives share state.
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (webListener != null) webListener.onShareState(data);
            }
        });
    }

    @JavascriptInterface
    public void drawFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                if (drawListener != null) drawListener.onDrawFinished();
            }
        });
    }

    @JavascriptInterface
    public void buyCourse(final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (courseBuyListener != null) courseBuyListener.onCourseBuy(data);
            }
        });
    }

    @JavascriptInterface
    public void uploadImage(final String name) {
        post(new Runnable() {
            @Override
            public void run() {
                if (upLoadImageListener != null) upLoadImageListener.onUpLoadImage(name);
            }
        });
    }

    @JavascriptInterface
    public void openLocation(final String callback) {
        // The callback string is forwarded unparsed, unlike the JSON-taking methods.
        post(new Runnable() {
            @Override
            public void run() {
                if (openLocationListener != null) openLocationListener.onOpenLocation(callback);
            }
        });
    }

    /**
     * Each of the next four page methods forwards its parsed JSON to the onResult of exactly one
     * callback typed by an overlay view class.
     */
    @JavascriptInterface
    public void checkCurAnchorLevel(final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (checkCurAnchorLevel != null) checkCurAnchorLevel.onResult(data);
            }
        });
    }

    @JavascriptInterface
    public void openAnchorLevel(final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (openAnchorLevel != null) openAnchorLevel.onResult(data);
            }
        });
    }

    @JavascriptInterface
    public void closeDailyRank(final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (closeDailyRank != null) closeDailyRank.onResult(data);
            }
        });
    }

    @JavascriptInterface
    public void jumpUserHomePage(final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                if (jumpUserHomePage != null) jumpUserHomePage.onResult(data);
            }
        });
    }

    /**
     * 购物面板：type 为 card（商品卡片）、buy（购买）、message（消息）、close（关闭）
     */
    @JavascriptInterface
    public void shopEvent(final String type, final String json) {
        final JSONObject data = parse(json);
        post(new Runnable() {
            @Override
            public void run() {
                // Every registered listener gets the same event. A null or unknown type matches no
                // branch, so nobody is called, and close ignores the parsed data. Example:
                // shopEvent("buy", "{\"id\":1}") calls onBuyGoods with {"id":1} on each listener.
                for (ShopSwitchListener listener : shopListeners) {
                    if ("card".equals(type)) {
                        listener.onShowGoodsCard(data);
                    } else if ("buy".equals(type)) {
                        listener.onBuyGoods(data);
                    } else if ("message".equals(type)) {
                        listener.onShopMessage(data);
                    } else if ("close".equals(type)) {
                        listener.onShopClosed();
                    }
                }
            }
        });
    }

    /**
     * Every page call goes through here, so listener code runs on the UI thread and the page's
     * call returns at once.
     */
    private void post(Runnable r) {
        handler.post(r);
    }

    private static JSONObject parse(String json) {
        try {
            // Null or empty input yields an empty object without logging. Malformed text such as
            // abc, or an array such as [1], is logged and also yields an empty object, so callers
            // cannot tell bad input from none.
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad json from page: " + json);
            return new JSONObject();
        }
    }
}
