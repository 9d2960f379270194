/*
 * Shows a live stream in a small draggable floating window. createContentView builds the view tree
 * in code, and it must run before bindEvents, which uses the close button and video view it
 * creates. setupViews moves the window to the right edge, 180 dp above the bottom. setData must be
 * called before show, because show starts playback from the bean's play URL and setData sizes the
 * box by orientation. Closing and hiding both stop playback before the window is removed.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GameEventBean;
import tv.garvoza.play.overlay2.SmallFloatManager;

/**
 * 小窗口视频
 */
public class SmallFloatVideoView extends YixiaFloatView {

    private YixiaLiveVideoView liveVideoView;
    private ImageView closeButton;
    private LiveBean liveBean;
    private FrameLayout container; //视频播放界面整体容器
    private TextView finishText; //视频播放结束或者出错提示框
    private float downX;
    private float downY;
    private long downTime;
    /**
     * This flag limits the GameEventBean post to once per view instance; nothing resets it.
     */
    private boolean eventSent = false;

    public SmallFloatVideoView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        container = new FrameLayout(getContext());
        closeButton = new ImageView(getContext());
        finishText = new TextView(getContext());
        liveVideoView = new YixiaLiveVideoView(getContext());
        container.addView(liveVideoView);
        finishText.setBackgroundColor(Color.parseColor(""));
        FrameLayout.LayoutParams finishTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        finishText.setLayoutParams(finishTextParams);
        finishText.setTextColor(Color.parseColor(""));
        finishText.setTextSize(12);
        finishText.setText("");
        finishText.setGravity(Gravity.CENTER);
        // FrameLayout draws later children on top, so the finish text covers the video and the
        // close button sits above both.
        container.addView(finishText);
        container.addView(closeButton);
        // Keeps the screen awake while the floating container is shown.
        container.setKeepScreenOn(true);
        return container;
    }

    @Override
    protected void setupViews() {
        // For example, on a 1920 px tall screen at density 3, 180 dp is 540 px, so y becomes 1380.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight - DensityUtil.dip2px(getContext(), 180);
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    protected void bindEvents() {
        // The view's own onTouch handles dragging.
        setOnTouchListener(this);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops first, then the manager singleton hides the window.
                liveVideoView.stopPlayback();
                SmallFloatManager.getInstance().hide();
            }
        });

        liveVideoView.setListener(new YixiaLiveVideoView.PlayStateListener() {
            @Override
            public void onPlayReady() {
                //播放准备好的回调
            }

            @Override
            public void onPlayStopped() {
                // Hides the overlay that setVideoFinish shows.
                finishText.setVisibility(View.GONE);
            }
        });
    }

    public void initWindow() {
        // This needs liveBean, so setData must have been called first.
        liveVideoView.startPlay2(liveBean.getPlayurl());
    }

    public void show() {
        initWindow();
    }

    public void hide() {
        removeFromWindow();
    }

    @Override
    public void removeFromWindow() {
        //移除小窗需要停止视频
        liveVideoView.stopPlayback();
        super.removeFromWindow();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These are the raw screen coordinates minus half the view size.
        int x = (int) event.getRawX() - getWidth() / 2;
        int y = (int) event.getRawY() - getHeight() / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY are the touch offsets inside the view at the moment of pressing.
                downX = event.getX();
                downY = event.getY();
                windowManager.updateViewLayout(this, layoutParams);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The half-size terms cancel, so the new position is the raw point minus the press
                // offset. For example, with raw X 500, width 200 and downX 40, x is 400 and
                // layoutParams.x is 400 - 40 + 100 = 460, which keeps the grab point under the
                // finger.
                layoutParams.x = (int) (x - downX + getWidth() / 2);
                layoutParams.y = (int) (y - downY + getHeight() / 2);
                windowManager.updateViewLayout(this, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                windowManager.updateViewLayout(this, layoutParams);
                // The event is posted only when release comes within 200 ms of the press and x -
                // downX or y - downY exceeds 20. With the numbers above, 400 - 40 = 360 passes the
                // second test.
                if ((System.currentTimeMillis() - downTime < 200) && (x - downX > 20 || y - downY > 20) && !eventSent) {
                    EventBus.getDefault().post(new GameEventBean(3, liveBean));
                    eventSent = true;
                }
                downY = 0;
                downX = 0;
                break;
        }
        // Returning true consumes every event, so this view receives the whole gesture.
        return true;
    }

    public void setData(LiveBean liveBean) {
        this.liveBean = liveBean;
        FrameLayout.LayoutParams layoutParam;
        // A wider-than-tall stream gets a 192 by 108 dp box; equal or taller sizes get 108 by 192
        // dp.
        if (liveBean.getWidth() > liveBean.getHeight()) {
            layoutParam = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 192), DensityUtil.dip2px(getContext(), 108));
        } else {
            layoutParam = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 108), DensityUtil.dip2px(getContext(), 192));
        }
        container.setLayoutParams(layoutParam);

        // One params object is shared, so the video gets the same size as the container.
        liveVideoView.setLayoutParams(layoutParam);
        liveVideoView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the close button at the top-right corner.
        imageParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(imageParams);
        closeButton.setImageResource(R.drawable.img_floatview_close);

        // postInvalidate can be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setVideoFinish() {
        // The overlay covers the whole video until onPlayStopped hides it again.
        finishText.setVisibility(View.VISIBLE);
        finishText.setText("");
    }
}
