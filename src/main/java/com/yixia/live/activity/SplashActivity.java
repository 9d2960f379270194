/*
 * Runs the launch screen: it restores the saved location and deep-link state, reports startup, and
 * once write-storage permission is held it starts the gift download service, requests the app
 * config and checks for a newer version. Moving on to PrepareActivity goes through the handler and
 * the shared canJump flag. The config result posts a delayed jump message, while the version check
 * can remove that message, clear canJump and show an update dialog instead. Accepting the update
 * downloads an APK on a background thread with a progress dialog, and installs it only if its
 * package and signatures match this app.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.CheckVersionBean;
import com.yixia.live.api.CheckVersionRequest;
import com.yixia.live.network.ReportLocationRequest;
import com.yixia.live.utils.LocationUtil;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.DownloadListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.VersionInfo;
import tv.garvoza.base.util.FormatUtil;
import tv.garvoza.base.util.StorageUtil;
import tv.garvoza.base.view.DownloadProgressDialog;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.request.AppConfigRequest;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.util.AppDataManager;
import com.dueeeke.videoplayer.player.IjkVideoView;
import tv.yixia.login.util.LocationStore;

public class SplashActivity extends BaseActivity {
    public static String appId = "221";
    /**
     * 延迟隐藏系统栏，进入全屏沉浸模式。
     * */
    private final Runnable hideSystemUiRunnable = new Runnable() {

        // The flags hide the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them
        // briefly before they hide again. onPostCreate posts this 300 ms after creation, by which
        // point findView has set splashView.
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private final int timeoutMillis = 5000;
    /**
     * Gate for the handler: while false, every message is dropped. initData sets it true; the skip
     * button, a declined update and a back key on the dialog set it true again. It is cleared by
     * jumpToPrepareActivity, by a pending update and by onDestroy.
     */
    private boolean canJump;

    // 闪屏视频
    private IjkVideoView videoView;
    private SimpleDraweeView splashView;
    /**
     * msgPermission also serves as the request code for the storage permission request.
     */
    private final int msgJump = 11, msgPermission = 12, msgShowSkip = 13;
    /**
     * Built with the no-argument Handler constructor during construction, so it uses the main
     * looper and its callbacks can touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            synchronized (this) {
                // A message that arrives while canJump is false is discarded, but it still counts
                // as handled because the method returns true.
                if (canJump)
                    synchronized (this) {
                        if (msg.what == msgJump) {

                            jumpToPrepareActivity();
                        } else if (msg.what == msgPermission) {
                            // Opens PrepareActivity first and then the launch-ad target, passing
                            // msg.arg1 as the ad type.
                            jumpToPrepareActivity();
                            jumpToLaunchPage(msg.arg1);
                        } else if (msg.what == msgShowSkip) {
                            // Shows the skip button and hides the splash image.
                            findViewById(R.id.btn_jump_over)
                                    .setVisibility(View.VISIBLE);
                            splashView.setVisibility(View.GONE);
                        }

                    }
            }
            return true;
        }
    });
    private final int msgCheckUpdate = 12;
    private AlertDialog updateDialog;
    private final String lastCheckTimeKey = "SX_VERSION_LAST_CHECK_TIME";
    private DownloadProgressDialog progressDialog;
    /**
     * Set only by a successful config response with a non-null bean, so it stays null after a
     * failed request.
     */
    private APPConfigBean appConfig;

    private void jumpToLaunchPage(int type) {
        // A type of -1 means no launch target. Logged-out users are skipped too. Past this check,
        // appConfig must be non-null.
        if (type == -1 || !MemberBean.isLogin()) return;
        APPConfigBean.Launch adInfo = appConfig.getLaunch();
        String url = "";
        try {
            // The target URL is the "d" field of the launch data JSON. If that JSON fails to
            // parse, url stays empty.
            url = new JSONObject(adInfo.getData()).getString("d");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 0) {
            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
            intent.putExtra("cover", adInfo.getSmallcover());
            intent.putExtra("url", url + (url.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
            intent.putExtra("share_url", url);
            intent.putExtra("is_share", "1");
            startActivity(intent);
        } else {
            IndexActivity.jumpFromSplash = true;
            Uri uri = Uri.parse(String.format("xktv://jump?type=%s&dataStr=%s", type, url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void saveUniqId(String uniqId) {
        SharedPreferences sp = getSharedPreferences("SHAREPREFERENCE_SAVE_UID", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UNIQID", uniqId);
        // commit writes synchronously on the calling thread. This runs inside the MLink callback.
        editor.commit();
    }

    private void downloadFile(final String filePath, final File file,
                              final DownloadListener downloadListener) {
        // The download runs on a plain new thread, so the listener callbacks arrive off the UI
        // thread. downloadUpdate uses runOnUiThread for its dismissal and its text updates.
        new Thread() {
            @Override
            public void run() {
                final DownloadRequest lTask = new DownloadRequest() {
                    @Override
                    public String getRequestUrl() {
                        return filePath;
                    }
                };
                lTask.download(null, file, downloadListener
                );

            }
        }.start();
    }

    @TargetApi(23)
    private void initAfterPermission() {
        // Runtime permissions exist only from API 23. Below that, or when already granted,
        // initialisation goes straight on. Otherwise the request result comes back through
        // onRequestPermissionsResult, which calls this method again on grant.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, msgPermission);
        } else {
            // Drops any jump already queued, so only the one that requestAppConfig posts can open
            // the next screen.
            handler.removeMessages(msgJump);
            startGiftService();
            requestAppConfig();
            checkUpdate();
        }
    }

    private void startGiftService() {
        Intent intent = new Intent(context, DownloadGiftServer.class);
        // Starts the gift download service with isClean set to true.
        intent.putExtra("isClean", true);
        startService(intent);

    }

    /**
     * 请求app配置结构
     */
    private void requestAppConfig() {
        Map<String, String> params = new HashMap<>();
        // Sends the config data stored by AppDataManager, which initData initialised first.
        params.put("data", AppDataManager.getInstance(getApplicationContext()).getConfigData());
        new AppConfigRequest() {

            @Override
            public void onFinish(boolean isSuccess, String message,
                                 APPConfigBean bean) {
                super.onFinish(isSuccess, message, bean);
                Message msg = Message.obtain();
                msg.what = msgJump;
                // On failure the jump is still posted after 1500 ms with obj "A". appConfig stays
                // null, so the app moves on without a config.
                if (!isSuccess) {
                    msg.obj = "A";
                    handler.sendMessageDelayed(msg, 1500);
                    return;
                }
                // A successful response with a null bean posts no jump message.
                if (bean != null) {
                    appConfig = bean;
                    // GetNGBServer is started only when ws_ngb_enable is 1 and a URL list is
                    // present.
                    if (bean.getWs_ngb_enable() == 1 && bean.getWs_play_urls() != null) {
                        Intent intent = new Intent(SplashActivity.this.context, GetNGBServer.class);
                        intent.putStringArrayListExtra("urls", bean.getWs_play_urls());
                        startService(intent);
                    }
                    // During these 1500 ms, a version-check response that finds a different
                    // version can remove this message and show the update dialog instead.
                    handler.sendEmptyMessageDelayed(msgJump, 1500);
                }
            }
        }.requestConfig(params);
    }

    /**
     * 解除dialog的显示
     */
    private void dismissUpdateDialog() {
        // Both dismiss helpers check for null and for showing, so onDestroy can call them even if
        // no dialog was ever created.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 初始化ZxInsight
     */
    private void initZxInsight() {
        MWConfiguration config = new MWConfiguration(getApplicationContext());
        config.setDebugModel(false).setPageTrackWithFragment(true).setSharePlatform(0);
        // Sets up the MagicWindow SDK that the MLink listener and deferredRouter in initData rely
        // on.
        MagicWindowSDK.initSDK(config);
    }

    /**
     * Starts as the launch intent's data and is replaced whenever the MLink callback supplies a
     * non-null Uri. It becomes the data of the PrepareActivity intent.
     */
    private Uri pendingUri;

    private void initMlinkListener() {
        // Registers the default route callback. initData registers it before calling
        // deferredRouter, so the callback exists when a deferred link is routed.
        MLink.getInstance(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map map, Uri uri, Context context) {
                if (uri != null) pendingUri = uri;
                String uniqId = MLink.getInstance(context).getParam("u_id");

                // An empty or null u_id is not saved, so an earlier stored value is kept.
                if (!TextUtils.isEmpty(uniqId)) saveUniqId(uniqId);
            }
        });
    }

    private void initLoginInfo() {
        // 本地保存的位置信息
        Map<String, Object> dataMap = LocationUtil
                .getLocation(context);
        // Expects the saved map to hold non-null longitude, latitude, city and address. The
        // coordinates go to LocationStore as strings and to SecDataHelper as parsed doubles.
        if (dataMap != null) {
            LocationStore.setLocation(dataMap.get(LocationUtil.KEY_LONGITUDE).toString(), dataMap.get(LocationUtil.KEY_LATITUDE)
                    .toString());
            SecDataHelper.longitude = Double.parseDouble(dataMap.get(LocationUtil.KEY_LONGITUDE).toString());
            SecDataHelper.latitude = Double.parseDouble(dataMap.get(LocationUtil.KEY_LATITUDE).toString());

            new ReportLocationRequest().report(context, dataMap.get(LocationUtil.KEY_CITY).toString(),
                    dataMap.get(LocationUtil.KEY_ADDRESS).toString());
        } else
            new ReportLocationRequest().report(context, "", "");
    }

    private void jumpToPrepareActivity() {
        // Skipped when the intent was brought to front; onCreate finishes the activity in that
        // case.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            // Clearing canJump makes the handler drop every later message, so a delayed jump that
            // is still queued cannot start a second transition.
            canJump = false;
            Intent intent = new Intent();
            intent.setClassName("com.yixia.live.activity", "PrepareActivity");
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
            // The activity is looked up by class name alone. PrepareActivity is started
            // explicitly, carrying pendingUri, and the splash finishes only when that lookup
            // returns null.
            if (resolveInfo == null) {
                intent = new Intent(context, PrepareActivity.class);
                intent.setData(pendingUri);
                startActivity(intent);
                finish();
            }
        }
    }

    private void reportStartup() {
        // 启动统计
        new tv.garvoza.play.network.StartupReportRequest(context).report();
    }

    @Override
    protected void findView() {
        // The full-screen splash image. hideSystemUiRunnable and the skip handling both use it.
        splashView = (SimpleDraweeView) findViewById(R.id.fullscreen_content);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean initData() {
        AppDataManager.getInstance(getApplicationContext()).init();
        // Captured before the MLink listener is registered, so a Uri from MLink can replace it
        // afterwards.
        pendingUri = getIntent().getData();
        // Must be true before initAfterPermission, or the handler would drop the jump that the
        // config response posts.
        canJump = true;
        // 友盟日志统计
        UmengUtil.reportToUmengByType(context, "HomePage", "HomePage");

        initLoginInfo();
        reportStartup();
        initZxInsight();
        initMlinkListener();
        MLink.getInstance(this).deferredRouter();
        initAfterPermission();

        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jump_over:
                // Jumps at once without waiting for the delayed message. That message is dropped
                // later because jumpToPrepareActivity clears canJump.
                canJump = true;
                handler.sendEmptyMessage(msgJump);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to front, this duplicate splash closes straight after
        // creation.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
            finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing canJump and removing all callbacks and messages stops delayed jumps and
        // hideSystemUiRunnable from running on a destroyed activity. Dismissing the dialogs keeps
        // their windows from outliving it.
        canJump = false;
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) videoView.release();
        dismissUpdateDialog();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. An empty grantResults, as from a cancelled request,
        // counts as a denial and closes the activity.
        if (requestCode == msgPermission) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initAfterPermission();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // google渠道不检测更新
        String channel = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The channel comes from the UMENG_CHANNEL manifest metadata. The "google" channel
            // skips the check entirely.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if ("google".equals(channel)) return;
        // 只有版本号不同才给与升级提示
        new CheckVersionRequest() {

            public void onFinish(boolean isSuccess, String msg,
                                 CheckVersionBean bean) {
                // The response is ignored once canJump is false, for example after the app has
                // already moved on or the activity was destroyed.
                if (isSuccess && bean != null && canJump) {
                    String oldVersionName = new VersionInfo(SplashActivity.this.getApplication()).getVersionName();
                    // An exact string comparison, so any difference in version name, older or
                    // newer, triggers the dialog.
                    if (!oldVersionName.equals(bean.getVersion())) {
                        // Removing the queued jump and clearing canJump keeps the splash in place
                        // while the dialog is open.
                        handler.removeMessages(msgJump);
                        canJump = false;
                        showUpdateDialog(bean);
                    }
                }
            }
        }.fetch();
    }

    protected void downloadUpdate(int force, final CheckVersionBean bean) {
        // Needs external storage. The APK always goes to the same file name in the public
        // Downloads folder, and any earlier copy is deleted first.
        if (new StorageUtil().isExternalStorageAvailable()) {
            final File apkFile = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "valvivio.apk");
            if (apkFile.exists()) apkFile.delete();
            progressDialog = new DownloadProgressDialog(
                    context);
            if (force == 1) {
                // For a forced update (force 1) the progress dialog cannot be cancelled.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
            downloadFile(
                    bean.getUrl(), apkFile,
                    new DownloadListener() {
                        private long totalSize = 0;
                        private int percent = 0;
                        private String totalText;

                        @Override
                        public void onFinish(final boolean isSuccess) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Installs only after a successful download whose
                                            // package and signatures match this app. The activity
                                            // finishes 300 ms later in either case.
                                            if (isSuccess && isSignedLikeThisApp(apkFile)) {
                                                installApk(apkFile);
                                            }
                                            finish();
                                        }
                                    }, 300);
                                }
                            });
                        }

                        @Override
                        public void onProgressChanged(long progress) {
                            progressDialog.setProgress((int) progress);
                            // Percent is progress over total times 100. For example, 512000 of
                            // 1024000 bytes gives 50.0, shown as "50.00%". Before onTotalSize
                            // arrives totalSize is 0, so a positive progress divides to Infinity
                            // and is clamped to 100.
                            double thanProgress = progress / (double) totalSize * 100;
                            if (thanProgress > 100) thanProgress = 100;
                            final String label = String.format("%s / %s",
                                    FormatUtil.formatSize(progress), totalText);
                            final double percentTemp = thanProgress;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Locale.CHINA fixes the decimal separator to a dot.
                                    progressDialog.setPercentText(String.format(Locale.CHINA, "%.2f%%", percentTemp));
                                    progressDialog.setSizeText(label);
                                }
                            });
                        }

                        @Override
                        public void onTotalSize(long progress) {
                            // Stores the size used by the percent calculation and the formatted
                            // total shown in the size label.
                            totalSize = progress;
                            progressDialog.setMax((int) progress);
                            totalText = FormatUtil.formatSize(totalSize);
                        }
                    });

        } else {
            // Without external storage there is no download; a toast is shown instead.
            ToastUtil.show(context, "存储卡不存在,请到应用商店升级");
        }
    }

    /**
     * 升级弹出框
     */
    public void showUpdateDialog(final CheckVersionBean bean) {

        String title = bean.getTitle();
        String message = bean.getMessage();
        String confirmtitle = bean.getConfirmtitle();
        String cancletitle = bean.getCancletitle();
        final int force = bean.getForce();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(title);
        builder.setCancelable(false);
        // An empty message from the server falls back to the default upgrade text.
        if (StringUtils.isEmpty(message)) {
            message = "版本升级";
        }
        builder.setMessage(message);
        builder.setPositiveButton(confirmtitle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button click, and the download then
                        // shows its own progress dialog.
                        downloadUpdate(force, bean);

                    }
                });
        // A forced update (force 1) gets no cancel button, so the user can only download or use a
        // key to close the dialog.
        if (force != 1) {
            builder.setNegativeButton(cancletitle,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissUpdateDialog();
                            // Declining restores canJump and jumps at once.
                            canJump = true;
                            handler.sendEmptyMessage(msgJump);

                        }
                    });
        }

        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Fires for every key event, including key-up, and consumes it. A forced update
                // closes the activity; otherwise the splash moves on as if the user declined.
                dialog.dismiss();
                // 强制升级时关闭页面
                if (force == 1) {
                    finish();
                } else {
                    canJump = true;
                    handler.sendEmptyMessage(msgJump);
                }
                return true;
            }
        });
        updateDialog.show();
    }

    private boolean isSignedLikeThisApp(File apk) {
        // A missing file, an archive that cannot be parsed, an empty signature list or a different
        // package name all give false.
        if (apk == null || !apk.isFile()) return false;
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures in order, so they must match in both count and
            // order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装新的apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // 执行的数据类型
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            uri = FileProvider.getUriForFile(context, "com.yixia.zhansha.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
