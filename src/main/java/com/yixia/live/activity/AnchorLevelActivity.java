/*
 * Shows the anchor-level page in the base web view. It loads the URL from the "load_url" extra
 * only when that extra is present and non-empty and the web view exists; otherwise nothing is
 * loaded.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

public class AnchorLevelActivity extends WebViewBaseActivity {

    @Override
    protected String setTitle() {
        return "主播等级";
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
    }

    @Override
    public void onClick(View v) {
    }
}
