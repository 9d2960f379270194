/*
 * Overlay that covers content with either a progress bar or a network-off panel, and hides itself
 * once loading ends. Tapping it while a ReLoadListener is set switches to the loading state and,
 * 100 ms later, asks the listener to reload.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 加载中、加载失败
 */
public class LoadingStateLayout extends RelativeLayout {

    private ProgressBar progressBar;
    private ImageView logoImage;
    private TextView contentText;
    private LinearLayout networkOffLayout;
    /**
     * While this is null, clicks on the overlay do nothing.
     */
    private ReLoadListener reLoadListener;

    public void setOnReLoadListener(ReLoadListener listener) {
        this.reLoadListener = listener;
    }

    public LoadingStateLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadingStateLayout(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingStateLayout(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.color.app_theme_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_state,this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        networkOffLayout = (LinearLayout) findViewById(R.id.layout_network_off);
        logoImage = (ImageView) findViewById(R.id.image_logo);
        contentText = (TextView) findViewById(R.id.text_content);

        // The whole overlay is the click target. The loading state is shown first and onReLoad
        // runs 100 ms later. The listener is checked again at that point, since
        // setOnReLoadListener may have cleared it in between.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reLoadListener != null) {
                    showLoading();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (reLoadListener != null) {
                                reLoadListener.onReLoad();
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void hide() {
        setVisibility(GONE);
    }


    public void showLoading() {
        show();
        progressBar.setVisibility(VISIBLE);
        networkOffLayout.setVisibility(GONE);
    }

    /**
     * Hides the overlay and its progress bar but leaves the network-off panel as it was. The next
     * showLoading or showNetworkOff sets it again.
     */
    public void hideLoading() {
        hide();
        progressBar.setVisibility(GONE);
    }

    /**
     * The inverse of showLoading: the bar is hidden, the network-off panel is shown and the
     * overlay is visible.
     */
    public void showNetworkOff() {
        show();
        progressBar.setVisibility(GONE);
        networkOffLayout.setVisibility(VISIBLE);
    }

    /**
     * Implemented by the owner to restart the load after the user taps the overlay.
     */
    public interface ReLoadListener {
        void onReLoad();
    }
}
