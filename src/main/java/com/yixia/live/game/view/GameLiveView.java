/*
 * Card for one live item showing cover, avatar, host name, title and a count. setContent fills
 * every view from a LiveBean and installs a click listener that opens the room and then notifies
 * an optional OnEventTrackListener. The live tag depends on displayMode, so setDisplayMode must be
 * called before setContent to take effect. Status 10 and status 11 choose between the online count
 * and total views, and toggle the replay tag and play button.
 */
package com.yixia.live.game.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.NumberFormatUtil;

public class GameLiveView extends RelativeLayout {

    /**
     * Default mode, in which the live tag is always hidden.
     */
    public static final int MODE_NORMAL = 0;
    /**
     * In this mode the live tag shows for items with status 10.
     */
    public static final int MODE_SHOW_LIVE_TAG = 1;
    // views
    private SimpleDraweeView coverView;
    private SimpleDraweeView avatarView;
    private TextView hostView;
    private TextView descriptionView;
    private TextView viewCountView;
    private ImageView playButton;
    private View bottomTag;
    private View liveTag;
    private View replayTag;
    //volatile data
    private int displayMode = MODE_NORMAL;
    /**
     * The last bound bean. The click listener reads this field at click time rather than the
     * method argument.
     */
    private LiveBean liveBean;
    /**
     * May be null. Clicks then still open the room but send no tracking events.
     */
    private OnEventTrackListener eventTrackListener;

    public GameLiveView(Context context) {
        super(context);
        initViews();
    }

    public GameLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnEventTrackListener(OnEventTrackListener eventTrackListener) {
        this.eventTrackListener = eventTrackListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_game_view, this, true);
        coverView = (SimpleDraweeView) findViewById(R.id.item_game_cover);
        avatarView = (SimpleDraweeView) findViewById(R.id.item_game_avatar);
        hostView = (TextView) findViewById(R.id.item_game_host);
        descriptionView = (TextView) findViewById(R.id.item_game_description);
        viewCountView = (TextView) findViewById(R.id.item_game_view_count_bottom);
        playButton = (ImageView) findViewById(R.id.item_play_video_btn);
        bottomTag = findViewById(R.id.item_game_view_tag_bottom);
        liveTag = findViewById(R.id.item_game_live_tag);
        replayTag = findViewById(R.id.item_game_replay_tag);
    }

    /**
     * Returns this for chaining; the mode is only read inside setContent.
     */
    public GameLiveView setDisplayMode(int mode) {
        this.displayMode = mode;
        return this;
    }

    public void setContent(final LiveBean bean) {
        this.liveBean = bean;
        // Uses covers.getB() when covers exists and that value is non-empty; otherwise falls back
        // to getCover().
        Uri url = bean.getCovers() == null || TextUtils.isEmpty(bean.getCovers().getB()) ? Uri.parse(bean.getCover()) : Uri.parse(bean.getCovers().getB());
        // Asks Fresco to resize the decoded cover to 500 by 500.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
                .setResizeOptions(new ResizeOptions(500, 500))
                .build();
        // Passing the old controller lets Fresco reuse it when this view is bound to another item.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(coverView.getController())
                .setImageRequest(request)
                .build();
        coverView.setController(controller);
        // An empty avatar leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            avatarView.setImageURI(Uri.parse(bean.getAvatar()));
        }
        hostView.setText(bean.getNickname());
        descriptionView.setText(bean.getTitle());

        // live tag
        if (displayMode == MODE_SHOW_LIVE_TAG) {
            // Status 10 shows the live tag only in MODE_SHOW_LIVE_TAG; every other case hides it.
            if (this.liveBean.getStatus() == 10) {
                this.liveTag.setVisibility(View.VISIBLE);
            } else {
                this.liveTag.setVisibility(View.GONE);
            }
        } else {
            this.liveTag.setVisibility(View.GONE);
        }

        // Status 10 shows the formatted online count, and any other status shows the formatted
        // total views.
        viewCountView.setText(liveBean.getStatus() == 10 ? NumberFormatUtil.format(liveBean.getOnline()) : NumberFormatUtil.format(liveBean.getViews()));

        // The play button and replay tag both appear only for status 11.
        playButton.setVisibility(liveBean.getStatus() == 11 ? View.VISIBLE : View.GONE);
        replayTag.setVisibility(liveBean.getStatus() == 11 ? View.VISIBLE : View.GONE);

        // Replaces the earlier listener on each bind, so a clicked view opens the item bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens first and does not depend on the tracking listener.
                GameNavigator.openLiveRoom(v.getContext(), liveBean, false);

                if (eventTrackListener != null) {
                    // Status 10 sends the analytics event and onLiveClick, status 11 sends
                    // onReplayClick, and other statuses send nothing.
                    if (liveBean.getStatus() == 10) {
                        /**
                         * 友盟统计
                         */
                        UmengUtil.reportToUmengByType(v.getContext(), "GoLiveNumber", "GoLiveNumber");
                        eventTrackListener.onLiveClick();
                    } else if (liveBean.getStatus() == 11) {
                        eventTrackListener.onReplayClick();
                    }
                }
            }
        });
    }

    /**
     * Callbacks through which a list learns which kind of item was clicked.
     */
    public interface OnEventTrackListener {
        void onLiveClick();

        void onReplayClick();
    }
}
