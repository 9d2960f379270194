/*
 * Abstract base for views shown as floating overlay windows. The constructor looks up the
 * WindowManager, records the screen size, builds overlay LayoutParams, wraps the subclass's
 * createContentView result in this FrameLayout and adds itself to the window, then calls
 * setupViews and bindEvents in that order. These abstract methods run from the superclass
 * constructor, so a subclass's own field initializers have not run when they are called.
 * Subclasses can move the window through the public layoutParams and windowManager, and
 * removeFromWindow takes it off screen.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class YixiaFloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    public int screenWidth;
    public int screenHeight;

    public View contentView;

    public Context context;

    public YixiaFloatView(@NonNull Context context) {
        super(context);
        this.context = context;
        initWindow();
        setupViews();
        bindEvents();
    }

    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Read once at construction; this class does not refresh it when the display rotates.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE sends key input to the windows beneath, and LAYOUT_IN_SCREEN places the
        // window relative to the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP | LEFT, layoutParams.x and y are pixel offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The content view is created and added before the window is shown, and before setupViews
        // runs, so setupViews can rely on it.
        this.addView(createContentView());
        windowManager.addView(this, layoutParams);
    }

    public void removeFromWindow() {
        // WindowManager throws if the view is not attached, so this should run once for each time
        // the view is added.
        windowManager.removeView(this);
    }

    protected abstract View createContentView();

    protected abstract void setupViews();

    protected abstract void bindEvents();
}
