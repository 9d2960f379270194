/*
 * Full-screen home ad that opens a web page, a deep link or an APK download when its image is
 * tapped, and fades out when closed. onAdClicked parses the ad's link_data JSON and picks one of
 * three branches by its type. The web and deep-link branches fade the ad out through dismissAd,
 * which notifies the AdDismissListener at the end. The download branch swaps the image for a
 * progress panel and downloads on a new thread. It relays throttled progress to the views through
 * handler, then launches the system installer.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.WebActivity;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.play.bean.AdBean;

/**
 * 首页广告
 */

public class IndexAdView extends RelativeLayout {

    /**
     * Called once the fade-out in dismissAd has finished. setListener must supply it before any
     * dismissal starts.
     */
    public interface AdDismissListener {
        void onDismissed();
    }

    private RelativeLayout advLayout;
    private SimpleDraweeView adImage;
    private ImageView closeButton;
    private Context context;
    private LinearLayout closeLayout;
    private RelativeLayout progressLayout;
    private TextView progressHintText;
    private TextView progressText;
    private TextView progressNumText;
    private DownloadProgressView progressView;
    /**
     * Source of the link_data and ext_data that onAdClicked reads.
     */
    private AdBean adBean;
    private AdDismissListener listener;

    public IndexAdView(Context context) {
        super(context);
        init(context);
    }

    public IndexAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_index_ad, this);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        advLayout = (RelativeLayout) findViewById(R.id.layout_adv);
        adImage = (SimpleDraweeView) findViewById(R.id.iv_adv);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeLayout = (LinearLayout) findViewById(R.id.layout_close);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progerss);
        progressHintText = (TextView) findViewById(R.id.tv_hint);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressNumText = (TextView) findViewById(R.id.tv_progress_num);
        progressView = (DownloadProgressView) findViewById(R.id.view_progress);
    }

    private void setListeners() {
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAd();
            }
        });
    }

    /**
     * Fades advLayout from opaque to transparent over 200 ms. It stops the layout taking clicks as
     * soon as the fade begins, and reports the dismissal only when the fade ends.
     */
    private void dismissAd() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(advLayout, "alpha", 1.0f, 0.0f);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                advLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onDismissed();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        oa.setDuration(200).start();
    }

    /**
     * link_data holds an object with t (type), d (data) and an optional s (share url). If t or d
     * is missing, the ad stays on screen and nothing happens. A JSON parse error is only printed.
     */
    private void onAdClicked() {

        if (!TextUtils.isEmpty(adBean.getLink_data())) {
            try {
                JSONObject jsonObject = new JSONObject(adBean.getLink_data());
                String type = jsonObject.optString("t");
                String dataStr = jsonObject.optString("d");
                String shareUrl = jsonObject.optString("s");
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(dataStr)) return;

                // Type 0 opens WebActivity with secdata appended after ? or &, as needed. For
                // example, d = page?id=1 becomes page?id=1&secdata=..., and d = page becomes
                // page?secdata=.... The share url falls back to d without secdata.
                if ("0".equals(type)) { //link
                    dismissAd();
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", dataStr + (dataStr.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
                    intent.putExtra("share_url", TextUtils.isEmpty(shareUrl) ? dataStr : shareUrl);
                    // ext_data is optional. Each share field gets a default when it is absent, and
                    // is_share defaults to 0.
                    if (!TextUtils.isEmpty(adBean.getExt_data())) {
                        JSONObject data = new JSONObject(adBean.getExt_data());
                        intent.putExtra("is_share", data.optString("state", "0"));
                        intent.putExtra("cover", data.optString("cover", ""));
                        intent.putExtra("weibo_other", data.optString("weibo", ""));
                        intent.putExtra("weixin_other", data.optString("weixin", ""));
                        intent.putExtra("weixinCircle_other", data.optString("weixinCircle", ""));
                        intent.putExtra("qq_other", data.optString("qq", ""));
                        intent.putExtra("qZone_other", data.optString("qZone", ""));
                    }
                    context.startActivity(intent);

                } else if ("16".equals(type)) { //打开下载界面
                    closeLayout.setVisibility(View.GONE);
                    adImage.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadApk(dataStr);
                } else { //page
                    dismissAd();
                    Uri uri = Uri.parse(String.format("xktv://jump?type=%s&dataStr=%s", type, dataStr));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes in MB, written by the download callbacks and read by updateProgress on the handler's
     * thread.
     */
    private float totalSizeMb;
    private float downloadedMb;
    /**
     * Created with the Looper of the thread that builds the view, normally the main thread. A
     * message with what 0x11 therefore runs updateProgress where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x11) {
                updateProgress();
            }
        }
    };
    /**
     * Time of the last forwarded progress update. Because it starts at 0, the first progress event
     * always gets through.
     */
    private long lastUpdateTime;

    /**
     * Without external storage, the user gets a toast and the ad is dismissed. Otherwise the APK
     * goes to a fixed file name in the public Downloads folder.
     */
    protected void downloadApk(String urlStr) {
        FileUtils fileUtil = new FileUtils();
        if (!fileUtil.hasExternalStorage()) {
            ToastUtil.showToast(context, "存储卡不存在,请到应用商店升级");
            dismissAd();
            return;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "valvivio.apk");
        // deleteOnExit only schedules deletion for when the VM exits; it does not remove the
        // existing file here.
        if (file.exists()) {
            file.deleteOnExit();
        }

        final File apkFile = file;
        downloadFile(urlStr, apkFile, new DownloadProgressListener() {
            @Override
            public void onTotalSize(long totalSize) {
                // Converts bytes to MB: 23068672 bytes gives 22.0.
                totalSizeMb = (float) totalSize / 1024 / 1024;
            }

            @Override
            public void onProgressChanged(long downloadedSize) {
                // Progress is forwarded at most once per 200 ms. Views are updated through handler
                // rather than from this callback.
                if (System.currentTimeMillis() - lastUpdateTime > 200) {
                    lastUpdateTime = System.currentTimeMillis();
                    downloadedMb = (float) downloadedSize / 1024 / 1024;
                    handler.sendEmptyMessage(0x11);
                }
            }

            @Override
            public void onFinish(boolean isCanceled) {
                // Whether or not the download was cancelled, after 300 ms the installer is
                // launched, the image comes back and the progress panel is hidden. The close
                // controls stay hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installApk(apkFile);
                        adImage.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
    }

    protected void installApk(File urlStr) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = null;
        //兼容Android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.yixia.zhansha.fileprovider", urlStr);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(urlStr);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Runs the request on a new thread, so the download does not block the caller's thread.
     */
    private void downloadFile(final String urlStr, final File file, final DownloadProgressListener listener) {
        new Thread() {
            @Override
            public void run() {
                DownloadRequest request = new DownloadRequest() {
                    @Override
                    public String getRequestUrl() {
                        return urlStr;
                    }
                };
                request.download(null, file, listener);
            }
        }.start();
    }

    /**
     * Returns early until the total size is known, which avoids dividing by zero. With 5.5 of 22
     * MB, per is 25, giving the text 25% and 5.50MB/22.00MB. per is capped at 100.
     */
    private void updateProgress() {
        if (totalSizeMb <= 0) return;
        float per = downloadedMb * 100 / totalSizeMb;
        if (per > 100) per = 100;
        progressText.setText(((int) per) + "%");
        progressView.setProgressValue(per);
        DecimalFormat df = new DecimalFormat("0.00");
        progressNumText.setText(df.format(downloadedMb) + "MB/" + df.format(totalSizeMb) + "MB");
    }
}
