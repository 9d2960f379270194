/*
 * Dialog that shows one image from a URL through Fresco, in two steps. load() stores the display
 * time and starts the image request, and onReady fires once the final image is set. The caller
 * then calls display(), which shows the dialog and posts an auto-dismiss after the stored seconds.
 * Every dismissal clears pending callbacks and reports onDismiss, while destroy() drops the
 * listener first so that closing reports nothing.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 系统下发的图片提示：图片加载好后通知 onReady，display() 显示 sec 秒后自动关闭
 */
public class TipDialog extends Dialog {

    /**
     * 提示的加载和关闭
     */
    public interface TipDialogListener {
        void onReady();

        void onDismiss();
    }

    /**
     * Main-looper handler, so the auto-dismiss runs on the UI thread; its queue is cleared on
     * dismiss and in destroy().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDraweeView imageView;
    private TipDialogListener listener;
    /**
     * Read by display() and set only by load(), so calling display() before load() uses 0 and
     * posts the dismiss with no delay.
     */
    private int seconds;

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        imageView = new SimpleDraweeView(context);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the queue keeps an old timer from dismissing a later showing of the
                // same dialog.
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setTipListener(TipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * @param seconds 显示多久
     */
    public void load(String url, Integer seconds) {
        // null means 3 seconds; e.g. 5 gives a 5000 ms delay in display().
        this.seconds = seconds == null ? 3 : seconds;
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                })
                .build());
    }

    public void display() {
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked because the dialog may already have been closed before the timer runs.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, seconds * 1000L);
    }

    /**
     * 不再通知，关闭
     */
    public void destroy() {
        // Cleared before dismiss, so the dismiss listener finds no listener and onDismiss is not
        // reported.
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            dismiss();
        }
    }
}
