/*
 * Developer settings screen that shows the install channel, a build type, a build time and the
 * current server address, and opens the server picker. The server address is filled in onResume,
 * so returning from ChangeSeverActivity shows a newly chosen address. A worker thread looks for a
 * crash folder in the external cache and reveals the share row only when that folder exists and
 * can be listed. Tapping the row sends every file in it through the system share sheet.
 */
package tv.yixia.login.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.base.base.AppBaseActivity;
import tv.yixia.login.R;

public class ChangeSettingActivity extends AppBaseActivity {

    private TextView channelText;
    private TextView buildTypeText;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_setting;
    }

    @Override
    protected String setTitle() {
        return "开发设置";
    }

    @Override
    protected void findView() {
        channelText = (TextView) findViewById(R.id.channel_tv);
        buildTypeText = (TextView) findViewById(R.id.build_types_tv);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        showChannel();
        showBuildType();
        showBuildTime();
        checkCrashLogs();
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // Only tag1 and layout_crash_share are handled; clicks on other views do nothing.
        int id = view.getId();
        if (id == R.id.tag1) {
            Intent intent = new Intent(context, ChangeSeverActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_crash_share) {
            shareCrashLogs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showServerAddress();
    }

    /**
     * 显示渠道
     */
    private void showChannel() {
        String channel = new ChannelHelper().getChannel(this.getApplicationContext());
        channelText.setText(String.format("渠道：%s", channel));
    }

    /**
     * 显示编译模式
     */
    private void showBuildType() {
        // The build type text is the literal "release" in every build.
        buildTypeText.setText(String.format("编译模式：%s", "release"));
    }

    /**
     * 显示编译时间
     */
    private void showBuildTime() {
        TextView buildTimeText = (TextView) findViewById(R.id.build_time_tv);
        SimpleDateFormat formatter = new SimpleDateFormat("编译时间：yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        // Formats a fixed epoch-millisecond constant, so the text depends on the device's time
        // zone but never on the current time.
        String dateString = formatter.format(Long.valueOf(1534816328983L));
        buildTimeText.setText(dateString);
    }

    private void showServerAddress() {
        TextView serverAddressText = (TextView) findViewById(R.id.server_address_tv);
        serverAddressText.setText(String.format("接口地址：%s", FrameworkConfig.serverAddress));
    }

    /**
     * Hides the share row first. Without both storage permissions the thread returns quietly and
     * the row stays hidden. An existing but empty folder still reveals the row, and shareCrashLogs
     * then reports that there is no crash info. Views are changed only through runOnUiThread,
     * because they may only be touched on the main thread.
     */
    private void checkCrashLogs() {
        findViewById(R.id.layout_crash_share).setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permission2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    File file = new File(ChangeSettingActivity.this.getExternalCacheDir(), "crash");
                    if (file.exists() && file.isDirectory() && file.listFiles() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.layout_crash_share).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void shareCrashLogs() {
        final List<Uri> files = new ArrayList<>();
        File logs = new File(getExternalCacheDir(), "crash");
        if (logs.isDirectory()) {
            File[] crash = logs.listFiles();
            for (int i = 0; i < crash.length; i++) {
                files.add(Uri.fromFile(crash[i]));
            }
        }
        if (files.isEmpty()) {
            ToastUtil.show(this, "暂无崩溃信息");
        } else {
            boolean isMultiple = files.size() > 1;
            Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            if (isMultiple) {
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) files);
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            }
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }
}
