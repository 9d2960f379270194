package tv.garvoza.play.reflex.privatechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import tv.garvoza.play.R;

/**
 * 主播的连麦按钮，角标显示申请连麦的人数
 */
public class ConnMikeButton extends AppCompatImageButton {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public ConnMikeButton(Context context) {
        super(context);
        init();
    }

    public ConnMikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnMikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setImageResource(R.drawable.play_btn_conn_mike);
        setScaleType(ScaleType.FIT_CENTER);
        badgePaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 9);
    }

    /**
     * @param count 申请人数，0 不显示角标
     */
    public void setConnMikeIcon(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = getWidth() / 6f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
