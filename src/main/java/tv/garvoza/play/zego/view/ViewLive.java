/*
 * Draws a video tile whose overlay layers show loading, a departed user, a failure or a close
 * confirmation. Each show method records a state code and clears every layer through
 * hideAllLayers. It then reveals its own layer and sets the small-view background drawable. retry
 * redraws the last recorded state from the saved nick and avatar URL. The video TextureView is
 * built lazily inside textureViewLayout and detached by releaseTextureView. The close button opens
 * a confirmation whose OK goes to the registered listener and whose cancel calls retry.
 */
package tv.garvoza.play.zego.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivio.custom.AvatarLoader;
import tv.garvoza.base.callback.BitmapCallback;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.R;

public class ViewLive extends RelativeLayout {

    private ImageView connMikeClose;
    Context context;
    /**
     * Gates the close button's click. setCanClickCanvas also shows or hides the button, but later
     * show calls make it visible again whatever this flag holds.
     */
    public boolean canClickCanvas = true;
    private LinearLayout textureViewLayout, overConverLayout;
    private TextureView textureView;


    private RelativeLayout loadingLayout;
    private RelativeLayout leaveLayout;
    private RelativeLayout closeLayout;

    /**
     * 0 is unset, 1 loading, 2 leave, 3 failed; only retry reads it. showCloseConfirm leaves it
     * unchanged, so cancelling restores the layer shown before the confirmation.
     */
    private int state = 0;
    /**
     * Kept so retry can redraw the loading or leave layer without the caller passing them again.
     */
    private String nick, avatarUrl;




    /**
     * The linear interpolator keeps the spin at a steady rate. The animation runs until
     * hideAllLayers clears it.
     */
    private void startLoadingAnimation(Context context, View icon) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.red_progress);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotateAnimation);
    }

    public ViewLive(Context context) {
        super(context);
        init(context);
    }

    public ViewLive(Context context, AttributeSet attrs) {
        // the three-argument constructor already inflates the layout
        this(context, attrs, 0);
    }

    public ViewLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with this view as parent, so root is this view. Every lookup must
     * finish before bindCloseButton touches connMikeClose.
     */
    private void init(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_live, this);

        connMikeClose = (ImageView) root.findViewById(R.id.conn_mike_close);
        textureViewLayout = (LinearLayout) root.findViewById(R.id.textureViewLayout);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
        leaveLayout = (RelativeLayout) root.findViewById(R.id.leave_layout);
        closeLayout = (RelativeLayout) root.findViewById(R.id.close_layout);
        overConverLayout = (LinearLayout) root.findViewById(R.id.over_conver_layout);
        bindCloseButton();
    }

    private void bindCloseButton() {
        connMikeClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClickCanvas) {
                    showCloseConfirm();
                }
            }
        });
    }

    /**
     * Synchronized with releaseTextureView so creating and releasing cannot interleave.
     * removeAllViews drops any leftover child before the new full-size TextureView is added.
     */
    protected synchronized void ensureTextureView() {
        if (this.textureView == null) {
            this.textureView = new TextureView(this.context);
            this.textureView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            textureViewLayout.removeAllViews();
            this.textureViewLayout.addView(textureView);
        }
    }

    public void showLeave(String nick) {
        state = 2;
        this.nick = nick;

        // showOverlay runs first because it hides every layer, which would also hide the leave
        // layer if done afterwards.
        showOverlay();
        leaveLayout.setVisibility(VISIBLE);
        TextView tvNick = (TextView)leaveLayout.findViewById(R.id.leave_nick);
        tvNick.setText(nick);

        setBackgroundResource(R.drawable.shape_bg_small_view_live);
    }

    public void showLoading(final String nick, final String avatarUrl) {
        state = 1;
        this.nick = nick;
        this.avatarUrl = avatarUrl;

        showOverlay();
        // Started before the layer becomes visible. hideAllLayers only clears the animation while
        // this layer is visible.
        startLoadingAnimation(context, loadingLayout.findViewById(R.id.loading_icon));
        loadingLayout.setVisibility(VISIBLE);

        TextView tvNick = (TextView)loadingLayout.findViewById(R.id.loading_nick);
        tvNick.setText(nick);
        final ImageView converView = (ImageView)loadingLayout.findViewById(R.id.conver_iv);
        AvatarLoader avatarLoader = new AvatarLoader();
        // The avatar loads asynchronously. On failure nothing happens, so the cover keeps whatever
        // image it held before.
        avatarLoader.loadBitmap(getContext().getApplicationContext(), avatarUrl, null, new BitmapCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                ImageUtil.blurBitMap(bitmap, 10);
                // A bitmap that arrives after another layer has replaced loading is dropped. The
                // Activity cast means the context must be an Activity, otherwise a
                // ClassCastException is thrown.
                if (loadingLayout.getVisibility() == VISIBLE) {
                    ((Activity)ViewLive.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            converView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });

        setBackgroundResource(R.drawable.shape_bg_small_view_live);
    }

    public synchronized void releaseTextureView() {
        if (textureView != null) {
            // Only the container is emptied; the view itself is not otherwise released.
            this.textureViewLayout.removeAllViews();
            this.textureView = null;
        }
    }


    /**
     * Failure has no layer of its own, so it shows only the close button over an empty overlay.
     */
    public void showFailed() {
        state = 3;

        showOverlay();
        setBackgroundResource(R.drawable.shape_bg_small_view_live);
    }

    public void showCloseConfirm() {
        hideAllLayers();
        closeLayout.setVisibility(VISIBLE);
        // Both listeners are set again on every call and replace the earlier ones. A null
        // closeMikeListener makes OK do nothing.
        closeLayout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeMikeListener != null) {
                    closeMikeListener.onClick(v);
                }
            }
        });
        closeLayout.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        setBackgroundResource(R.drawable.shape_bg_small_view_live);
    }

    /**
     * Layers become INVISIBLE and keep their layout space, while the close button becomes GONE.
     * The background is reset to the clear color.
     */
    public void hideAllLayers() {

        if (loadingLayout.getVisibility() == VISIBLE) {
            loadingLayout.findViewById(R.id.loading_icon).clearAnimation();
        }
        loadingLayout.setVisibility(INVISIBLE);
        closeLayout.setVisibility(INVISIBLE);
        leaveLayout.setVisibility(INVISIBLE);
        overConverLayout.setVisibility(INVISIBLE);
        connMikeClose.setVisibility(GONE);

        setBackgroundColor(getResources().getColor(R.color.clearColor));
    }

    public void showOverlay() {
        hideAllLayers();
        connMikeClose.setVisibility(VISIBLE);
    }

    /**
     * overConverLayout is not checked, so that layer alone does not count as a visible overlay.
     */
    public boolean isOverlayVisible() {
        return connMikeClose.getVisibility() == VISIBLE
                || loadingLayout.getVisibility() == VISIBLE
                || closeLayout.getVisibility() == VISIBLE
                || leaveLayout.getVisibility() == VISIBLE;
    }
    /**
     * The TextureView is created on first request, so callers always get a non-null view.
     */
    public TextureView getTextureView() {
        if (textureView == null) {
            ensureTextureView();
        }
        return textureView;
    }

    public void retry() {
        // Each case calls showOverlay again. For state 0 this first call is what leaves the bare
        // overlay with its close button.
        showOverlay();
        switch (state) {
            case 1:{
                showLoading(nick, avatarUrl);
                break;
            }
            case 2:
                showLeave(nick);
                break;
            case 3:
                showFailed();
                break;
        }
    }

    public void setCanClickCanvas(boolean canClickCanvas) {
        this.canClickCanvas = canClickCanvas;

        if (this.canClickCanvas) {
            connMikeClose.setVisibility(VISIBLE);
        } else {
            connMikeClose.setVisibility(INVISIBLE);
        }
    }



    /**
     * click close Button event
     */
    private OnClickListener closeMikeListener;
    public void setCloseMikeListener(final OnClickListener closeMikeListener) {
        this.closeMikeListener = closeMikeListener;
    }


}
