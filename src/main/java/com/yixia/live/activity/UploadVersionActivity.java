/*
 * Shows an upgrade dialog built from a CheckVersionBean passed as the "bean" extra, and closes
 * this activity whenever the dialog goes away. The confirm button opens the system installer on
 * the APK path given in the "apk" extra. When the bean's force is 1, there is no cancel button,
 * and back posts an EXIT event. Otherwise any key closes the dialog. onBeforeShow and onAfterShow
 * are empty hooks, and both run before the dialog is built.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.Window;

import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.live.bean.CheckVersionBean;
import com.yixia.live.utils.StringUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级的弹窗
 */

public class UploadVersionActivity extends Activity {

    private CheckVersionBean versionBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The status bar is made transparent only on API 21 and later, where setStatusBarColor
        // exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Without a bean, the activity has already finished and nothing is shown.
        if (this.readVersionBean()) {
            this.onBeforeShow();
            this.onAfterShow();
            showUpdateDialog();
        }
    }

    /**
     * 读取升级信息，没有时关闭页面
     */
    protected boolean readVersionBean() {
        this.versionBean = getIntent().getParcelableExtra("bean");
        if (this.versionBean == null) {
            finish();
            return false;
        }

        return true;
    }

    protected void onBeforeShow() {
    }

    protected void onAfterShow() {
    }

    /**
     * 升级的弹窗
     */
    protected void showUpdateDialog() {
        String title = this.versionBean.getTitle();
        String message = this.versionBean.getMessage();
        String confirmtitle = this.versionBean.getConfirmtitle();
        String cancletitle = this.versionBean.getCancletitle();
        // 1 means a forced upgrade; any other value adds a cancel button.
        final int force = this.versionBean.getForce();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // Outside taps and cancel are blocked here and again on the dialog below, so only the
        // buttons or the key listener close it.
        builder.setCancelable(false);

        if (StringUtils.isEmpty(message)) {
            // An empty message falls back to 版本升级.
            builder.setMessage("版本升级");
        } else {
            builder.setMessage(message);
        }

        builder.setPositiveButton(confirmtitle, new DialogInterface.OnClickListener() {//安装
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An AlertDialog dismisses itself after a button click, so the dismiss listener
                // then finishes this activity.
                installApk();
            }
        });

        if (force != 1) {
            builder.setNegativeButton(cancletitle, new DialogInterface.OnClickListener() {//取消
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog ald = builder.create();
        ald.setCanceledOnTouchOutside(false);
        ald.setCancelable(false);
        // Non-forced case: any key event closes the dialog and is consumed.
        ald.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        ald.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way the dialog closes ends this activity.
                finish();
            }
        });
        if (force == 1) {
            //强制升级的逻辑
            ald.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.EXIT));
                    }
                    return true;
                }
            });
        }
        ald.show();
    }

    @Override
    public void onBackPressed() {

    }

    protected void installApk(){
        //打开系统安装界面安装apk
        File file = new File(getIntent().getStringExtra("apk"));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            data = FileProvider.getUriForFile(this, "com.yixia.zhansha.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            // Older versions take the plain file URI.
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
