/*
 * Holds the settings for a dialog; create then builds a Dialog whose window fills the screen with
 * a transparent background. It places the content view inside a FrameLayout by gravity, width and
 * margins. show builds the dialog on first use and starts the in animation, and dismiss plays the
 * out animation before closing. The content gets this builder through createView, which is how its
 * handleClick can call dismiss. Settings changed after create apply only once create runs again.
 */
package tv.garvoza.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * Puts a BaseDialogContent in a full-screen, see-through dialog: placed by gravity and margins,
 * with an optional width, and animated in and out with anim resources.
 */
public class DialogBuilder {

    private final Context context;
    private BaseDialogContent content;
    /**
     * Only stored and returned by getType; nothing else here reads it.
     */
    private int type;
    /**
     * Controls both the back key, through Dialog.setCancelable, and whether a tap on the empty
     * area around the content closes the dialog.
     */
    private boolean cancelable = true;
    private int gravity = Gravity.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int inAnimation;
    private int outAnimation;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private DismissListener dismissListener;

    private Dialog dialog;
    private View contentView;
    /**
     * Set while the out animation runs, so repeated dismiss calls don't start it again.
     */
    private boolean dismissing;

    private DialogBuilder(Context context) {
        this.context = context;
    }

    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setContent(BaseDialogContent content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Width of the body in pixels.
     */
    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogBuilder setInAnimation(int animResId) {
        this.inAnimation = animResId;
        return this;
    }

    public DialogBuilder setOutAnimation(int animResId) {
        this.outAnimation = animResId;
        return this;
    }

    public DialogBuilder setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public DialogBuilder setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogBuilder create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        FrameLayout root = new FrameLayout(context);
        // The root spans the whole window, so this listener catches taps outside the content.
        if (cancelable) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (content != null) {
            contentView = content.createView(this, LayoutInflater.from(context), root);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // A clickable content view consumes its own taps, so they don't fall through to the
            // root and close the dialog.
            contentView.setClickable(true);
            root.addView(contentView, params);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs for every close, including the back key and a direct dialog.dismiss, not
                // only closes that go through dismiss here.
                if (dismissListener != null) {
                    dismissListener.onDismiss(DialogBuilder.this);
                }
            }
        });
        return this;
    }

    public void show() {
        if (dialog == null) {
            create();
        }
        // Reset so that a dialog closed mid-animation by other means can be dismissed again after
        // it reappears.
        dismissing = false;
        dialog.show();
        if (contentView != null && inAnimation != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context, inAnimation));
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Closes the dialog, after the out animation when one is set.
     */
    public void dismiss() {
        // Returns early when the dialog was never built, is already hidden, or is already
        // animating out.
        if (dialog == null || !dialog.isShowing() || dismissing) {
            return;
        }
        // Without content or an out animation, the dialog closes at once.
        if (contentView == null || outAnimation == 0) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        Animation animation = AnimationUtils.loadAnimation(context, outAnimation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The dialog may already be gone when the animation ends, for example after the
                // back key, so it is checked before closing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }
}
