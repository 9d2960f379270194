/*
 * Loads the anchor-level task page from the "load_url" extra and registers a callback on the
 * shared YXLiveObject for the page's open-anchor-level result. A result with status 1 is reported
 * and starts the publish task; any other status toasts the result's "msg". The callback is cleared
 * in onDestroy so the shared object stops holding this activity.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import com.yixia.base.util.ToastUtil;
import tv.garvoza.play.overlay2.AnchorTaskView;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.publish.util.task.PublishTaskHelper;

public class AnchorLevelOpenActivity extends WebViewBaseActivity {

    @Override
    protected String setTitle() {
        return "主播等级任务";
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("load_url")) {
            String url = intent.getStringExtra("load_url");
            if (!TextUtils.isEmpty(url) && webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void setListener() {
        YXLiveObject.getInstance().setOpenAnchorLevel(new AnchorTaskView.AnchorTaskCallback() {
            @Override
            public void onResult(final JSONObject result) {
                // The result is handled through runOnUiThread so the toast and the task start run
                // on the main thread; a null result is ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (result.optInt("status") == 1) {
                                StatisticsReporter.reportEvent(context, "user_publishtask_start", "user_publishtask_start");
                                PublishTaskHelper.startTask(getApplicationContext());
                            } else {
                                ToastUtil.show(context, result.optString("msg"));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // Calls finish without super, so the base class's back handling is skipped and the screen
        // closes at once.
        finish();
    }

    @Override
    protected void onDestroy() {
        YXLiveObject.getInstance().setOpenAnchorLevel(null);
        super.onDestroy();
    }
}
