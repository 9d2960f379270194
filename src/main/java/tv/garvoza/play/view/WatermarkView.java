/*
 * A vertical, right-aligned overlay of two white labels: a name on a drawable background with a
 * smaller shadowed date beneath it. Both setMember overloads and setWatermark store the member id
 * and end in showWatermarkText, which fills the two labels. Clicking the view copies the stored id
 * to the system clipboard as plain text and shows a toast.
 */
package tv.garvoza.play.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import tv.garvoza.play.R;

public class WatermarkView extends LinearLayout {

    private TextView nameText;
    private TextView dateText;
    /**
     * The click listener reads this field at click time, so the clipboard gets the id from the
     * most recent setMember or setWatermark call, or 0 if none has run.
     */
    private long memberId;

    public WatermarkView(Context context) {
        super(context);
        initView(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.RIGHT);
        // The listener uses the context passed to initView rather than looking it up again at
        // click time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Passes a null label with the id as plain text, replacing whatever the clipboard
                // held before.
                cm.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(memberId)));
                ToastUtil.show(context, "");
            }
        });

        // The same padding value is applied on both sides of the name but only on the right of the
        // date, so the two texts line up on the right.
        final int padding = DensityUtil.dip2px(getContext(), 10);
        nameText = new TextView(context);
        nameText.setHeight(DensityUtil.dip2px(getContext(), 20));
        nameText.setTextColor(Color.WHITE);
        nameText.setBackgroundResource(R.drawable.bg_watermark);
        nameText.setTextSize(12);
        nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nameText.setPadding(padding, 0, padding, 0);
        this.addView(nameText);

        dateText = new TextView(context);
        dateText.setTextColor(Color.WHITE);
        dateText.setTextSize(10);
        dateText.setGravity(Gravity.RIGHT);
        // The shadow alpha is 255 * 3 / 10 = 76 in integer math, about 30 % opaque black, with
        // radius 1 and offset (1, 1).
        dateText.setShadowLayer(1, 1, 1, Color.argb(255 * 3 / 10, 0, 0, 0));
        dateText.setPadding(0, 0, padding, 0);
        this.addView(dateText);
    }

    public void setMember(int scid, long memberid, long logoupdatetime) {
        this.memberId = memberid;
        // scid == 1 picks one of two format patterns for the id. The formatted text then goes
        // through setWatermark, which falls back to an id-only label if it comes out empty.
        String name = scid == 1 ? String.format(Locale.CHINA, "", memberid) : String.format(Locale.CHINA, "", memberid);
        setWatermark(memberid, name, logoupdatetime);
    }

    /**
     * This overload goes straight to showWatermarkText, so it skips setWatermark's fallback for an
     * empty name.
     */
    public void setMember(long memberId, long logoupdatetime) {
        this.memberId = memberId;
        String name = String.format(Locale.CHINA, "", memberId);
        showWatermarkText(name, logoupdatetime);
    }

    public void setWatermark(long memberId, String name, long logoupdatetime) {
        this.memberId = memberId;
        String watermarkName;
        // TextUtils.isEmpty is true for both null and "", so either one is replaced by a label
        // formatted from the id.
        if (TextUtils.isEmpty(name)) {
            watermarkName = String.format(Locale.CHINA, "", memberId);
            showWatermarkText(watermarkName, logoupdatetime);
        } else {
            showWatermarkText(name, logoupdatetime);
        }
    }

    private void showWatermarkText(String name, long updateTime) {
        nameText.setText(name);
        // When the trimmed name passes the prefix test, the name label switches to a typeface
        // loaded from the app's assets on this call. Nothing switches it back, so a later name
        // that fails the test keeps that typeface.
        if (name != null && name.trim().startsWith("")) {
            Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/YZBID-Regular.otf");
            nameText.setTypeface(iconfont);
        }
        // updateTime is taken as epoch milliseconds and shown as year.month.day in the device time
        // zone: 0 prints 1970.01.01 in UTC.
        dateText.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(updateTime)));
    }

}
