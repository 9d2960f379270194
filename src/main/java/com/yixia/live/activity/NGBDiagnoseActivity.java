/*
 * Loads a fixed diagnostic web page in a WebView with JavaScript, zoom, wide viewport and file
 * access turned on. A "截图" header button saves a PNG of the whole window into the app's external
 * cache directory and shows the saved path in a toast.
 */
package com.yixia.live.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import tv.garvoza.base.base.AppBaseActivity;

public class NGBDiagnoseActivity extends AppBaseActivity {
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_ngb_diagnose;
    }

    @Override
    protected String setTitle() {
        return "NGB调度测试";
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        webView = (WebView)findViewById(R.id.webview);
    }

    @Override
    protected void initView() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        mHeadView.setRightButton("截图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot();
            }
        });
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放
        webSettings.setSupportZoom(true); // 支持缩放

        webView.loadUrl("http://ceba.quansucloud.com/wstCeba/cdnupload/detect!test.action?taskId=YOUR_TASK_ID");
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Captures the decor view's drawing cache, so the header and the page are saved together. If
     * no bitmap could be built, nothing happens and no message is shown.
     */
    private void saveScreenshot(){
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        if (b != null) {
            try {
                // The file name includes the current time in milliseconds, so repeated captures do
                // not overwrite each other.
                File pictureFile = new File(this.getExternalCacheDir(), "截图"+Calendar.getInstance().getTimeInMillis()+".png");
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws;
                    // that exception then reaches the catch below.
                    fos.close();
                }
                ToastUtil.show(context, "截取成功,存放路径:"+pictureFile.getPath());
            } catch (Exception e) {
                // Every failure, not just a permission problem, shows this same message.
                ToastUtil.show(context, "请打开文件存储权限后重试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when findView never assigned the WebView.
        if(webView != null) {
            webView.destroy();
        }
    }

}
