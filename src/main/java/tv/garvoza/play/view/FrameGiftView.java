/*
 * Plays a frame-by-frame gift animation set as this view's background and reports when it ends. A
 * FrameHandler message with what 0 installs and starts the animation and shows the gift from
 * msg.obj; what -1 ends it at once. startAnimation schedules the end after the summed frame
 * durations. finishAnimation recycles the frame bitmaps, notifies the finish listener, then clears
 * every pending handler task.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;

import java.lang.ref.SoftReference;

import tv.garvoza.play.R;
import tv.garvoza.play.callback.GiftCallback;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.callback.ViewClickListener;
import tv.garvoza.play.util.NumericSortHelper;

public class FrameGiftView extends RelativeLayout {

    private Context context;
    private AnimationDrawable animDrawable = null;
    private UserSelectListener userInfoListener;
    private NumericSortHelper frameLoader;
    private int preAnimId;
    private GiftCallback giftAnimaErrorListener;
    private ViewClickListener animFinishListener;
    /**
     * Created as a field initializer, so it binds to the Looper of the thread that constructs the
     * view, and posted runnables and messages run there.
     */
    private FrameHandler handler = new FrameHandler(this);

    public FrameGiftView(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        frameLoader = new NumericSortHelper(context);
    }

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setGiftAnimaError(GiftCallback giftAnimaListener) {
        this.giftAnimaErrorListener = giftAnimaListener;
    }

    /**
     * Every frame is cast to BitmapDrawable, so the animation may only hold bitmap frames. After
     * recycling, the drawable must not be drawn again.
     */
    private void recycleFrames() {
        if (null != animDrawable) {
            for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
                BitmapDrawable frame = (BitmapDrawable) animDrawable.getFrame(i);
                if (null != frame && frame.getBitmap() != null) {
                    frame.getBitmap().recycle();
                }
            }
        }
    }

    public int getPreAnimId(){
        return preAnimId;
    }

    private void showGift(GiftBean giftBean) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_anim_frame, null);
        SimpleDraweeView headerIv = (SimpleDraweeView) rootView.findViewById(R.id.header_iv);
        TextView nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        TextView msgTv = (TextView) rootView.findViewById(R.id.msg_tv);
        LevelView levelView = (LevelView) rootView.findViewById(R.id.level_view);
        headerIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setOnAnimationFinishListener(ViewClickListener finishListener) {
        this.animFinishListener = finishListener;
    }

    private void startAnimation() {
        if (null != animDrawable) {
            animDrawable.start();
            // Total length is the sum of per-frame durations; for example, 20 frames of 50 ms give
            // 1000 ms before finishAnimation runs.
            int sumDuration = 0;
            for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
                sumDuration += animDrawable.getDuration(i);
            }
            // 所有帧播完后结束动画
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAnimation();
                }
            }, sumDuration);
        }
    }

    private void finishAnimation() {
        recycleFrames();
        if (null != animFinishListener) {
            // The listener receives this view through onViewClick as the end-of-animation signal.
            animFinishListener.onViewClick(this);
        }
        // Removing all callbacks and messages drops the still-pending end timer when the end came
        // from a -1 message, so the listener is not notified twice.
        handler.removeCallbacksAndMessages(null);
    }

    static class FrameHandler extends Handler {
        /**
         * The soft reference keeps queued messages from holding the view alive; once the reference
         * is cleared, messages are ignored.
         */
        private final SoftReference<FrameGiftView> viewRef;

        public FrameHandler(FrameGiftView frameGiftView) {
            viewRef = new SoftReference<FrameGiftView>(frameGiftView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameGiftView frameGiftView = viewRef.get();
            if (null != frameGiftView) {
                switch (msg.what) {
                    case 0:
                        if (null != frameGiftView.animDrawable) {
                            frameGiftView.setBackgroundDrawable(frameGiftView.animDrawable);
                        }
                        if (null != frameGiftView) {
                            if (null != frameGiftView) {
                                frameGiftView.startAnimation();
                            }
                            // Message 0 expects msg.obj to be a GiftBean; the cast fails on any
                            // other type.
                            frameGiftView.showGift((GiftBean) msg.obj);
                        }
                        break;
                    case -1:
                        if (null != frameGiftView) {
                            frameGiftView.finishAnimation();
                        }
                        break;
                }

            }
        }
    }
}
