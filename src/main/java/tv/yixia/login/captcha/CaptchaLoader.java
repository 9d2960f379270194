/*
 * Fetches a captcha image for a fresh random key and shows it in an ImageView, keeping that key so
 * the login request can send it along with what the user typed. One shared instance holds the key.
 * Each loadCaptcha call replaces the key before the download starts, downloads on a new thread,
 * and posts the decoded bitmap back to the main thread, because the view may only be touched
 * there.
 */
package tv.yixia.login.captcha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图形验证码: 每次加载生成新的 key 随地址发出, 登录时把 key 和用户输入一起提交
 */
public class CaptchaLoader {
    private static final String TAG = "CaptchaLoader";

    private static CaptchaLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until the first loadCaptcha; after that it holds the key of the latest request, even
     * if that download failed.
     */
    private String captchaKey = "";

    public static synchronized CaptchaLoader getInstance() {
        if (instance == null) {
            instance = new CaptchaLoader();
        }
        return instance;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public void loadCaptcha(String url, final ImageView imageView) {
        // A UUID with its dashes removed gives a 32-character hex key.
        captchaKey = UUID.randomUUID().toString().replace("-", "");
        // Example: "/captcha" becomes "/captcha?key=<key>", while "/captcha?t=1" becomes
        // "/captcha?t=1&key=<key>".
        final String fullUrl = url + (url.contains("?") ? "&" : "?") + "key=" + captchaKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(fullUrl).build()).execute();
                    byte[] bytes = response.body() != null ? response.body().bytes() : null;
                    response.close();
                    if (bytes == null) {
                        return;
                    }
                    // If the bytes are not an image, decodeByteArray returns null and the
                    // ImageView keeps its old content.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, "captcha not loaded: " + fullUrl, e);
                }
            }
        }).start();
    }
}
