/*
 * A fixed, code-built dialog for an update download: a title, a horizontal progress bar, and a row
 * with the percentage on the left and the size on the right. The four setters are independent, so
 * the caller keeps the bar and the texts in step, for example with setMax(100), setProgress(42)
 * and setPercentText("42%").
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a download's progress: a bar, the percentage and the size done of the total.
 */
public class DownloadProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView percentText;
    private final TextView sizeText;

    public DownloadProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside don't close it; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText("正在下载新版本");
        title.setTextColor(0xff333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        // The horizontal style attribute is what gives a bar with max and progress rather than a
        // spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        root.addView(progressBar, barParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.HORIZONTAL);
        percentText = new TextView(context);
        percentText.setTextColor(0xff999999);
        sizeText = new TextView(context);
        sizeText.setTextColor(0xff999999);
        sizeText.setGravity(Gravity.END);
        // Two weighted columns split the row in half, and the size text aligns to the far end.
        texts.addView(percentText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        texts.addView(sizeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(texts);

        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMax(int max) {
        // Progress is measured against this max, which defaults to 100 on a ProgressBar.
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setPercentText(String text) {
        percentText.setText(text);
    }

    public void setSizeText(String text) {
        sizeText.setText(text);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
