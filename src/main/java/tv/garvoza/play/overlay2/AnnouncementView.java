/*
 * Queues announcement banners and shows them one at a time by sliding the content layout across
 * the container from right to left. addAnnouncement appends to a list guarded by its own monitor
 * and, if nothing is running, starts the first scroll on the UI thread. Each animation end hides
 * the container and polls the next item; an empty poll clears busy, so the next add restarts the
 * chain. Before each scroll, the bean sets the banner's background, text, icon and width. The
 * start of each scroll reports its duration and travel width to up to two OffsetListeners.
 */
package tv.garvoza.play.overlay2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.AnnouncementBean;

/**
 * AnnouncementView
 */
public class AnnouncementView {

    /**
     * Has only a package-private setter; AnchorLevelView installs it to time its fades.
     */
    @Nullable
    private OffsetListener startListener;
    /**
     * Notified right after startListener, with the same duration and width.
     */
    @Nullable
    OffsetListener displayListener;

    private Context context;
    private FrameLayout container;
    private FrameLayout contentLayout;
    /**
     * FIFO queue of waiting banners. Every add and poll synchronizes on this list, and busy is
     * cleared under the same lock.
     */
    private List<AnnouncementBean> pending = new ArrayList<>();
    /**
     * True from the add that starts a chain until a poll finds the queue empty.
     */
    private boolean busy = false;
    /**
     * The message view's margins from the layout, captured on the first styling so they can be
     * restored after a banner without an icon zeroes them.
     */
    private int[] msgMargins;

    public AnnouncementView(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        contentLayout = (FrameLayout) container.findViewById(R.id.parent_layout);
    }

    /**
     * The item is queued before busy is checked, so an add during a running scroll is picked up
     * when the current animation ends. The cast requires context to be an Activity.
     */
    public void addAnnouncement(AnnouncementBean announcementBean) {
        enqueueAnnouncement(announcementBean);
        synchronized (pending) {
            if (busy || context == null) {
                return;
            }
            busy = true;
        }

        if (context != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnnouncementBean pollAnnouncement = pollAnnouncement();
                    scrollAnnouncement(pollAnnouncement);
                }
            });
        }
    }

    /**
     * Called when an animation ends. A null poll ends the chain, and busy has already been reset
     * inside pollAnnouncement.
     */
    private void showNextAnnouncement() {
        AnnouncementBean gann = pollAnnouncement();
        if (gann != null) {
            scrollAnnouncement(gann);
        }
    }

    /**
     * Returns the banner width: 20dp, plus the text width when there is a message, plus the icon
     * width when there is a picture. Example at density 2: 40 + 300 text = 340 becomes the message
     * width, then + 60 icon = 400 becomes the layout width. The message width is set before the
     * icon is added, so it excludes the icon.
     */
    private int applyAnnouncementStyle(AnnouncementBean aNT) {
        //控制背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackground(createBackground(aNT.getBgColor(), aNT.getBgAlpha()));
        } else {
            contentLayout.setBackgroundDrawable(createBackground(aNT.getBgColor(), aNT.getBgAlpha()));
        }

        //设置图标和文字的边距
        int childMarginWidth = DensityUtil.dpToPx(context, 20.00f);

        //控制消息
        TextView msgView = (TextView) contentLayout.findViewById(R.id.msg);
        if (!TextUtils.isEmpty(aNT.getTextColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, here
            // and for the shadow and background colors.
            msgView.setTextColor(Color.parseColor(aNT.getTextColor()));
        }
        if (!TextUtils.isEmpty(aNT.getTextShadowColor())) {
            msgView.setShadowLayer(10, 1.5f, 1.5f, Color.parseColor(aNT.getTextShadowColor()));
        }
        if (TextUtils.isEmpty(aNT.getMsg())) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(aNT.getMsg());
            // The compound assignment truncates the float measurement to an int.
            childMarginWidth += msgView.getPaint().measureText(aNT.getMsg());
        }
        FrameLayout.LayoutParams msgLp = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        if (msgMargins == null) {
            msgMargins = new int[]{msgLp.leftMargin, msgLp.topMargin, msgLp.rightMargin, msgLp.bottomMargin};
        }
        msgLp.width = childMarginWidth;
        // Without an icon, the message drops its margins; with one, the captured layout margins
        // are restored.
        if (TextUtils.isEmpty(aNT.getPicUrl())) {
            msgLp.setMargins(0, 0, 0, 0);
        } else {
            msgLp.setMargins(msgMargins[0], msgMargins[1], msgMargins[2], msgMargins[3]);
        }
        msgView.setLayoutParams(msgLp);

        //控制左侧图标的显示
        SimpleDraweeView iconView = (SimpleDraweeView) contentLayout.findViewById(R.id.icon);
        if (TextUtils.isEmpty(aNT.getPicUrl())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageURI(aNT.getPicUrl());
            // getWidth is the icon's current laid-out width, which is 0 before it has been
            // measured.
            childMarginWidth += iconView.getWidth();
        }

        //控制宽度
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.width = childMarginWidth;
        contentLayout.setLayoutParams(lp);
        return childMarginWidth;
    }

    /**
     * The slide runs from x = container width to x = -banner width, so it travels banner width +
     * container width at 4 ms per pixel. Example: banner 400, container 1080, travel 1480,
     * duration 5920 ms.
     */
    private void scrollAnnouncement(AnnouncementBean aNT) {
        // Set here as well because later scrolls come from showNextAnnouncement and do not pass
        // through addAnnouncement.
        busy = true;
        container.setVisibility(View.VISIBLE);

        int removeMarginWidth = applyAnnouncementStyle(aNT);

        final int targetWidth = removeMarginWidth + container.getWidth();
        Animation translate = new TranslateAnimation(container.getWidth(), -removeMarginWidth, 0, 0);
        final int duration = 4 * (removeMarginWidth + container.getWidth());
        translate.setDuration(duration);
        // Keeps the final off-screen offset after the animation ends, until the next
        // startAnimation replaces it.
        translate.setFillAfter(true);
        translate.setInterpolator(new LinearInterpolator());
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (null != startListener) {
                    startListener.onOffsetChanged(duration, targetWidth);
                }

                if (null != displayListener) {
                    displayListener.onOffsetChanged(duration, targetWidth);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden before polling; if the queue is empty it stays hidden
                // and busy drops to false.
                container.setVisibility(View.GONE);
                showNextAnnouncement();
            }
        });

        contentLayout.startAnimation(translate);
    }

    private void enqueueAnnouncement(AnnouncementBean aNT) {
        synchronized (pending) {
            pending.add(aNT);
        }
    }

    private AnnouncementBean pollAnnouncement() {
        synchronized (pending) {
            if (pending.size() > 0) {
                // Takes from the head, so banners play in the order they were added.
                AnnouncementBean temp = pending.get(0);
                pending.remove(0);
                return temp;
            }

            // busy is cleared inside the same lock as the empty check. A concurrent add either has
            // its item polled here, or sees busy false and starts a new chain.
            busy = false;
            return null;
        }
    }

    /**
     * Falls back to black when no color is given. Alpha runs from 0..1 to 0..255 with truncation;
     * for example, 0.5 gives 127.
     */
    private Drawable createBackground(String bgColor, float transparentNess) {
        String tempBc = TextUtils.isEmpty(bgColor) ? "#000000" : bgColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dpToPx(context, 12.00f));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(tempBc));
        drawable.setAlpha((int) (transparentNess * 255));
        return drawable;
    }

    void setStartListener(@NonNull OffsetListener listener) {
        startListener = listener;
    }

    public void setDisplayListener(@NonNull OffsetListener listener) {
        displayListener = listener;
    }

    public interface OffsetListener {
        void onOffsetChanged(int duration, int width);
    }
}
