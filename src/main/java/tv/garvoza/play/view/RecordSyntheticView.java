/*
 * Small vertical label plus horizontal progress bar for the highlight recording step. In plain
 * mode only the label shows. setIsUploadMode(true) reveals an 80×4 dp bar, and setPragress then
 * writes the percentage into the label as well as into the bar. init() ends by entering plain
 * mode, so every constructor leaves the bar hidden.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 录屏（精彩时刻）的合成和上传进度
 */
public class RecordSyntheticView extends LinearLayout {

    public RecordSyntheticView(Context context) {
        super(context);
        init(context);
    }

    public RecordSyntheticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordSyntheticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set only by setIsUploadMode; decides whether setPragress also rewrites the label.
     */
    private boolean uploadMode;

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView);
        // The horizontal style is what draws a determinate bar; max 100 matches the 0-100 progress
        // range.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams((int) (getResources().getDisplayMetrics().density * 80),
                (int) (getResources().getDisplayMetrics().density * 4)));
        setIsUploadMode(false);
    }

    /**
     * 录屏合成中 / 上传中
     */
    public void setIsUploadMode(boolean upload) {
        uploadMode = upload;
        textView.setText(upload ? "精彩时刻上传中" : "精彩时刻");
        // GONE rather than INVISIBLE, so plain mode does not reserve the bar's 4 dp row.
        progressBar.setVisibility(upload ? VISIBLE : GONE);
    }

    /**
     * @param progress 0-100
     */
    public void setPragress(int progress) {
        // In plain mode the hidden bar still takes the value, so switching to upload mode later
        // shows the last progress; e.g. 42 in upload mode makes the label end in "42%".
        progressBar.setProgress(progress);
        if (uploadMode) {
            textView.setText("精彩时刻上传中 " + progress + "%");
        }
    }

    /**
     * 横竖屏切换后重新排版
     */
    public void refreshLayout() {
        requestLayout();
    }

    /**
     * 宽屏视频时放到画面下方
     */
    public void adaptWideVideo() {
        // Moves the view 40 dp down, e.g. 120 px at density 3; no method here moves it back.
        setTranslationY(getResources().getDisplayMetrics().density * 40);
    }
}
