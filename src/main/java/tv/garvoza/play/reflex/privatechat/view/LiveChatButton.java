package tv.garvoza.play.reflex.privatechat.view;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.play.R;

/**
 * 直播间的私信按钮，右上角显示未读私信数，私信库变化时自动刷新
 */
public class LiveChatButton extends AppCompatImageButton {

    /**
     * 未读数变化
     */
    public interface UnReadChangeListener {
        void onUnReadChanged(int count);
    }

    /**
     * 未读数变化（连麦直播间）
     */
    public interface OnUnReadChangeListener {
        void onUnReadChange(int number);
    }

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tipsNumber;
    private UnReadChangeListener unReadChangeListener;
    private OnUnReadChangeListener onUnReadChangeListener;
    private ContentObserver observer;

    public LiveChatButton(Context context) {
        super(context);
        init();
    }

    public LiveChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveChatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setImageResource(R.drawable.play_btn_private_chat);
        setScaleType(ScaleType.FIT_CENTER);
        badgePaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 9);
        if (isInEditMode()) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refreshUnread();
            }
        };
        try {
            getContext().getContentResolver().registerContentObserver(IMPrivate.YxMessage.CONTENT_URI, true, observer);
        } catch (RuntimeException e) {
            observer = null;
        }
    }

    private void refreshUnread() {
        int count;
        try {
            count = MessageBiz.getALLUnReadMsgCount();
        } catch (RuntimeException e) {
            return;
        }
        setTipsNumber(count);
        if (unReadChangeListener != null) {
            unReadChangeListener.onUnReadChanged(count);
        }
        if (onUnReadChangeListener != null) {
            onUnReadChangeListener.onUnReadChange(count);
        }
    }

    public void setUnReadChangeListener(UnReadChangeListener listener) {
        this.unReadChangeListener = listener;
    }

    public void setUnReadChangeListener(OnUnReadChangeListener listener) {
        this.onUnReadChangeListener = listener;
    }

    /**
     * @param number 0 不显示角标
     */
    public void setTipsNumber(int number) {
        tipsNumber = number;
        invalidate();
    }

    public void setFullScreenStyle() {
        setImageResource(R.drawable.play_btn_private_chat_dark);
    }

    public void setIconForBlackBackground() {
        setImageResource(R.drawable.play_btn_private_chat_dark);
    }

    /**
     * 离开直播间时停止监听
     */
    public void release() {
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipsNumber <= 0) {
            return;
        }
        float radius = getWidth() / 6f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        String text = tipsNumber > 99 ? "99+" : String.valueOf(tipsNumber);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
