/*
 * Builds a plain-text diagnostic report about the device, the app and the network, shows it in a
 * scrolling text view, and lets the user copy or share it. initData writes the device, permission
 * and DHCP sections synchronously. It then queues four network probes on a one-thread executor, so
 * they run one after another off the main thread. Each probe appends to the shared report under
 * its lock and posts message 0, which the main-thread handler turns into a text refresh followed
 * by a scroll. The last probe posts message 2 to copy the report to the clipboard.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.Response;

import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.R;
import com.yixia.live.utils.PingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.http.HttpManager;

public class DiagnoseActivity extends AppBaseActivity {

    private ScrollView scrollView;
    private TextView messageView;
    /**
     * Shared by the main thread and the executor thread; once the probes start, every append and
     * every read for display goes through synchronized (report).
     */
    private StringBuilder report;
    /**
     * A single thread means the four submitted tasks run strictly in submission order.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Created as a field initializer on the main thread, so its messages are handled there.
     * Message 0 refreshes the text, 1 scrolls to the bottom, and any other value copies the text
     * to the clipboard.
     */
    final private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (report) {
                    // Reading the builder under the lock keeps a probe from appending while
                    // toString copies it.
                    messageView.setText(report.toString());
                }
                // The scroll is posted as a separate message, so it runs in a later pass after the
                // text view has taken the new text.
                handler.sendEmptyMessage(1);
            } else if (msg.what == 1) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever is on screen, which is a partial report if a long press triggers
                // it before the probes finish.
                cmb.setText(messageView.getText());
                ToastUtil.show(context, "诊断完毕，成功复制到剪切板");
            }
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_diagnose;
    }

    @Override
    protected String setTitle() {
        return "诊断信息";
    }

    @Override
    protected boolean initData() {
        // The report exists before any task is queued, so the unlocked appends below cannot
        // overlap with the executor thread.
        report = new StringBuilder();
        report.append("Android:");
        report.append("\n终端类型：" + (isTablet(context) ? "平板" : "手机"));
        report.append("\nAPI版本：" + getApiLevel());
        report.append("\n应用版本号：" + getVersionCode(context));
        report.append("\n应用版本名：" + getVersionName(context));
        report.append("\n应用渠道：" + getChannel());
        report.append("\n是否允许使用网络：" + (hasPermission(Manifest.permission.INTERNET) ? "是" : "否"));
        report.append("\n是否允许使用摄像头：" + (hasPermission(Manifest.permission.CAMERA) ? "是" : "否"));
        report.append("\n是否允许使用麦克风：" + (hasPermission(Manifest.permission.RECORD_AUDIO) ? "是" : "否"));
        // From API 23 the contacts line checks GET_ACCOUNTS; before that it checks READ_CONTACTS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            report.append("\n是否允许使用通讯录：" + (hasPermission(Manifest.permission.GET_ACCOUNTS) ? "是" : "否"));
        } else {
            report.append("\n是否允许使用通讯录：" + (hasPermission(Manifest.permission.READ_CONTACTS) ? "是" : "否"));
        }
        report.append("\n是否允许使用相册：" + (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "是" : "否"));
        report.append("\n是否允许push通知：" + (isPushNotificationEnabled() ? "是" : "否"));
        report.append("\n是否允许粗略定位：" + (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ? "是" : "否"));
        report.append("\n是否允许精确定位：" + (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? "是" : "否"));
        report.append("\n是否为新浪微博流量卡终端：" + (isKingRecordEnabled() ? "是" : "否"));
        report.append("\n");
        // DHCP values from the Wi-Fi manager are appended before the first refresh is posted.
        appendNetworkInfo();
        this.handler.sendEmptyMessage(0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each probe first pings the host twice, then fetches the URL with up to three
                // attempts. Type 0 reports the response body.
                appendReport("\nping url:" + PingUtil.ping("myip.ipip.net", 2, new StringBuffer()));
                pingUrl(0, 3, "ipip.net出口IP", "http://myip.ipip.net");
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendReport("\nping url:" + PingUtil.ping("httpbin.org", 2, new StringBuffer()));
                pingUrl(0, 3, "httpbin.org出口IP", "http://httpbin.org/get");
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendReport("\nping url:" + PingUtil.ping("cdn-a.example", 2, new StringBuffer()));
                // Type 1 reports the response headers instead of the body.
                pingUrl(1, 3, "http://cdn-a.example/live_test.swf", "http://cdn-a.example/live_test.swf");
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendReport("\nping url:" + PingUtil.ping("cdn-b.example", 2, new StringBuffer()));
                pingUrl(1, 3, "https://cdn-b.example/live_test.swf", "https://cdn-b.example/live_test.swf");
                // Only the last task posts this, so the clipboard copy happens after the earlier
                // probes, which run first on the single thread, have appended their results.
                handler.sendEmptyMessage(2);
            }
        });
        // shutdown refuses new submissions but lets the four queued tasks run to completion.
        executor.shutdown();
        return true;
    }

    @Override
    protected void findView() {
        messageView = (TextView) findViewById(R.id.msg_tv);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    protected void initView() {
        mHeadView.setLeftButton(R.drawable.btn_back);
    }

    @Override
    protected void setListener() {
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                handler.sendEmptyMessage(2);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Saves the report to a file, then offers a chooser to open it as text/plain.
        if (view.getId() == R.id.share_tv) {
            File file = saveLogToFile();
            if (file == null) {
                ToastUtil.show(context, "保存信息到文件失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "text/plain");
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    private boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; both large and xlarge count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getVersionName(Context context) {
        return getPackageInfo2(context).versionName;
    }

    public int getVersionCode(Context context) {
        return getPackageInfo2(context).versionCode;
    }

    /**
     * Looks up this app's package info. If the lookup throws, it prints the trace and returns
     * null.
     */
    private PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {

            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private String getChannel() {
        ChannelHelper helper = new ChannelHelper();
        String userChannel = helper.getChannel(getApplicationContext());
        return userChannel;
    }

    private boolean hasPermission(String permission) {
        // Asks the package manager whether the fixed package name holds the given permission.
        return getPackageManager().checkPermission(permission, "tv.garvoza.live") == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isPushNotificationEnabled() {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // Reaches checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection. The
            // field is static, so the argument passed to get is ignored. A returned mode of 0
            // (MODE_ALLOWED) counts as enabled, and any reflection failure yields false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method ppm = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = Integer.valueOf(opPostNotificationValue.get(Integer.class).toString());
            return (Integer) ppm.invoke(mAppOps, value, uid, "tv.garvoza.live") == 0;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isKingRecordEnabled() {
        // True only when the stored long is exactly 1; a missing key defaults to 0 and reads as
        // false.
        return PreferenceHelper.getInstance().getLong("KingRecord", 0L) == 1L;
    }

    @SuppressLint("WifiManagerLeak")
    private void appendNetworkInfo() {
        WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
        DhcpInfo info = manager.getDhcpInfo();
        report.append("\n网络信息：");
        report.append("\nipAddress：" + intToIp(info.ipAddress));
        report.append("\nnetmask：" + intToIp(info.netmask));
        report.append("\ngateway：" + intToIp(info.gateway));
        report.append("\nserverAddress：" + intToIp(info.serverAddress));
        report.append("\ndns1：" + intToIp(info.dns1));
        report.append("\ndns2：" + intToIp(info.dns2));
        report.append("\n");
    }

    private String intToIp(int ip) {
        // The DHCP ints hold the address low byte first, so the lowest byte prints first:
        // 0x0101A8C0 gives 192.168.1.1. Masking after >>24 removes sign extension, so a negative
        // int still gives a last octet from 0 to 255.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    private void appendReport(String text) {
        synchronized (report) {
            report.append(text);
        }
    }

    /**
     * Tries url up to count times, recursing with count minus one after each failure. With count 3
     * and every attempt failing, it writes two "retrying" lines and then one "failed" line, with
     * no fourth request. A count of 0 or less writes "failed" without making any request.
     */
    private void pingUrl(int type, int count, String desc, String url) {
        appendReport("\n" + desc + ":连接中...");
        this.handler.sendEmptyMessage(0);
        if (count > 0) {
            int temp = count - 1;
            String[] resp = requestUrl(url);
            // resp[0] stays empty when the response was unsuccessful or the request threw, so both
            // cases count as failure, and so does a successful empty body.
            if (TextUtils.isEmpty(resp[0])) {
                if (temp == 0) {
                    appendReport("\n" + desc + ":连接失败");
                } else {
                    appendReport("\n" + desc + ":连接失败,正在重试...");
                }
                this.handler.sendEmptyMessage(0);
                if (temp > 0) {
                    pingUrl(type, temp, desc, url);
                }
            } else {
                if (type == 0) {
                    appendReport("\n" + desc + ":\n" + resp[0]);
                } else {
                    appendReport("\n" + desc + ":\n" + resp[1]);
                }
                this.handler.sendEmptyMessage(0);
            }
        } else {
            appendReport("\n" + desc + ":连接失败");
        }
    }

    /**
     * Returns {body, headers}. Both stay null unless the response is successful, and the response
     * is closed on both branches.
     */
    private String[] requestUrl(final String url) {
        String[] header = new String[2];
        HttpManager mHttpClient = HttpManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        try {
            Response response = mHttpClient.request(url, params);
            if (!response.isSuccessful()) {
                response.close();
            } else {
                header[0] = response.body().string();
                header[1] = response.headers().toString();
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return header;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != this.handler) {
            // shutdownNow interrupts the running probe and drops any queued ones. Removing
            // callbacks and messages discards refreshes and copies that are still pending.
            executor.shutdownNow();
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private File saveLogToFile() {
        // Reports go to a logs directory under the app's external cache; if that directory cannot
        // be created, the method returns null.
        File file = new File(getExternalCacheDir(), "/logs/");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        // The file name is the member id, then a dash, then the month, day, hour, minute and
        // second joined by underscores, then .txt.
        file = new File(file, MemberBean.getInstance().getMemberid() + new SimpleDateFormat("-MM_dd_HH_mm_ss", Locale.CHINA).format(System.currentTimeMillis())
                + ".txt");
        // An existing file with the same name is deleted first; if the delete fails, nothing is
        // written and null is returned.
        if (file.exists()) {
            if (!file.delete()) {
                return null;
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes the report's current text, encoded with the platform default charset.
            fileOutputStream.write(report.toString().getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure returns null, so onClick shows its failure toast; the finally
            // block still closes the stream.
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

}
