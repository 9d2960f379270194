/*
 * Subclasses supply a layout in initView, which runs from every constructor before a subclass's
 * own field initialisers. They can also supply optional enter and exit animators and their
 * targets. With no animator, show only makes the view visible and hide removes it at once. A
 * hiding flag stops a second hide, and it makes isShowing false as soon as hiding starts, while
 * the exit animation is still running.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 直播间里的浮层（资料卡、关注提示...）：放进 DialogContainerLayout，show() 播进场动画，
 * hide() 播出场动画后从父布局移除并通知 DialogListener。
 */
public class BaseDialogView extends FrameLayout {

    /**
     * 浮层关闭
     */
    public interface DialogListener {
        void onDismiss();
    }

    private DialogListener dialogListener;
    private boolean hiding;

    public BaseDialogView(Context context) {
        super(context);
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 子类在这里加载布局
     */
    protected void initView(Context context) {
    }

    /**
     * Returning null skips the enter animation; show then only sets visibility.
     */
    protected Animator getEnterAnim() {
        return null;
    }

    /**
     * Target of the enter animator. It defaults to the whole view; override to animate a child
     * instead.
     */
    protected Object getEnterAnimView() {
        return this;
    }

    protected Animator getExitAnim() {
        return null;
    }

    protected Object getExitAnimView() {
        return this;
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void show() {
        // Resets the flag so isShowing is true again while the view is still attached.
        hiding = false;
        setVisibility(VISIBLE);
        Animator animator = getEnterAnim();
        if (animator != null) {
            animator.setTarget(getEnterAnimView());
            animator.start();
        }
    }

    /**
     * 播出场动画后移除
     */
    public void hide() {
        // A second hide during the exit animation returns here, so dismiss and onDismiss run once
        // per hide.
        if (hiding) {
            return;
        }
        hiding = true;
        Animator animator = getExitAnim();
        if (animator == null) {
            dismiss();
            return;
        }
        animator.setTarget(getExitAnimView());
        // Removal waits for the end callback. Animator also calls onAnimationEnd after a cancel,
        // so a cancelled exit still dismisses.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
    }

    /**
     * 直接移除
     */
    public void dismiss() {
        // Also sets hiding, so a direct dismiss reports not showing. This path is unguarded: each
        // call notifies the listener, even when the view has no parent.
        hiding = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isShowing() {
        // Showing means attached to a parent and not in the middle of hiding.
        return getParent() != null && !hiding;
    }
}
