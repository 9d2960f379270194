/*
 * Shows the weekly star gift ranking page on top of WebViewBaseActivity. It adds the member id and
 * a live-broadcast flag to the address when they are given, and sends custom-scheme links to the
 * system.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.garvoza.play.util.js.YXLiveObject;

/**
 * 周星礼物榜
 */

public class WeekStarGiftRankingActivity extends WebViewBaseActivity {

    @Override
    protected String setTitle() {
        return "礼物周星榜";
    }

    @Override
    protected void initData() {
        String url = "http://www.live.example/templates/default/www/h5_hybrid/week_star_gift_list/index.html";
        long memberid = getIntent().getLongExtra("memberid", 0);
        // A memberid of 0 counts as absent. For example, memberid 42 with isLiveTeleCast 1 gives
        // index.html?req=42&isLiveTeleCast=1; the flag is appended only when its value is 1.
        if(memberid != 0){
            url = "http://www.live.example/templates/default/www/h5_hybrid/week_star_gift_list/index.html?req=" + memberid;
            int isLiveTeleCast = getIntent().getIntExtra("isLiveTeleCast", 0);
            if(isLiveTeleCast == 1){
                url += "&isLiveTeleCast=" + isLiveTeleCast;
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("xkx://") || url.startsWith("xktv://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Closes at once, skipping the base class's walk through the page history.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Clears the jump callback on the shared singleton before the base class destroys the
        // WebView.
        YXLiveObject.getInstance().setJumpUserHomePage(null);
        super.onDestroy();
    }
}
