/*
 * Plays a recorded video from liveBean's m3u8 URL inside a PlayFragment subclass and keeps its
 * layout in step with orientation and full-screen changes. Player callbacks are turned into
 * numbered messages on messageHandler, which updates playController and reports event codes to
 * eventListener, while controller drags pause, seek and resume the player. Touches on the root
 * view report horizontal swipes to slideListener. setVideoSize fits a landscape video to the
 * screen width and lazily adds a zoom button whose clicks ask modeListener for a mode change, and
 * onFullScreenChanged reshapes the video and that button for full screen.
 */
package tv.garvoza.play.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.callback.ModeListener;
import tv.garvoza.play.view.RecordSyntheticView;
import tv.garvoza.play.view.YixiaVideoView;
import tv.garvoza.play.view.media.PlayController;

/**
 * 视频播放界面
 */
public class PlayVideoFragment extends PlayFragment{
	
	private RelativeLayout bottomLayout;
	private ImageButton shareButton;
	private ImageView giftButton;
	public RecordSyntheticView recordSyntheticView;
    private View chatBgView;

	/**
	 * Created in findView; stopPlay checks it for null because it may be called before the views
	 * exist.
	 */
	private YixiaVideoView videoView;
	private PlayController playController;

	private boolean isPlaying = false;
	/**
	 * Captured once in initView from the portrait layout; onFullScreenChanged later reuses it as
	 * the video height.
	 */
	private int screenWidth;

    /**
     * Holds the button made in setVideoSize; it stays null for videos that setVideoSize rejects,
     * so onFullScreenChanged checks it first.
     */
    private boolean isFullScreen = false;
    private ImageButton zoomButton;

	/**
	 * Reads the m3u8 URL immediately, so liveBean must not be null.
	 */
	public static PlayVideoFragment newInstance(LiveBean liveBean){
		PlayVideoFragment pvf = new PlayVideoFragment();
		pvf.liveBean = liveBean;
		pvf.playUrl = liveBean.getM3u8url();
		return pvf;
	}

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_video;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findView() {
		bottomLayout = rootView.findViewById(R.id.rl_bottom);
		videoView = rootView.findViewById(R.id.yixia_video_view);
		playController = rootView.findViewById(R.id.play_controller);
		shareButton = rootView.findViewById(R.id.btn_share);
		giftButton = rootView.findViewById(R.id.btn_gift);
        chatBgView = rootView.findViewById(R.id.view_bg_chat_buttom);
        recordSyntheticView = rootView.findViewById(R.id.record_synthetic_view);

	}

    @Override
    protected void initView() {
		// Uses the application context's display metrics, so the width does not depend on the
		// current window.
		screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        //播放地址为空
        if (TextUtils.isEmpty(playUrl)){
			ToastUtil.show(context, "播放地址错误");
        }
        else {

            // For play type 1 or source "10018" the controller is shifted 40 dp from the left; the
            // params object is changed in place and not set back on the view.
            if(liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")){
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playController.getLayoutParams();
                params.leftMargin = DensityUtil.dip2px(getContext(),40);
            }

            // The record view is shown only on API 21 and above for play type 0;
            // onConfigurationChanged applies the same test when returning to portrait.
            if(Build.VERSION.SDK_INT >= 21 && liveBean.getPlay_type() == 0 )
                recordSyntheticView.setVisibility(View.VISIBLE);

            videoView.play(playUrl);
			setVideoSize(
					liveBean.getWidth(),
					liveBean.getHeight()
			);
        }
    }

    @Override
    protected void setListener() {
		// Without a slide listener the touch handler returns false and does nothing, so events
		// fall through to the root view's click listener.
		rootView.setOnClickListener(clickListener);
		rootView.setOnTouchListener(new View.OnTouchListener() {
            // Kept between events of one gesture; ACTION_DOWN sets it and MOVE and UP measure from
            // it.
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (slideListener==null)
                    return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        slideListener.onSlideStart();
                        break;
                    case MotionEvent.ACTION_UP:
                        // In landscape a release always ends the slide but is not consumed, so the
                        // click can still fire.
                        if (isLandscape()){
                            slideListener.onSlideEnd();
                            return false;
                        }
                        float currentX = event.getX();
                        // Offsets beyond 200 px either way end the slide and consume the release;
                        // e.g. down at 500 and up at 250 gives −250, which ends the slide, while a
                        // 100 px move breaks out and returns false without calling onSlideEnd.
                        if ((currentX -= startX) < -200) {
                            slideListener.onSlideEnd();
                            return true;
                        } else if (currentX > 200) {
                            slideListener.onSlideEnd();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        slideListener.onSlide((int) (event.getX() - startX));
                        break;
                }
                return false;
            }
        });

		videoView.setOnStanderPlayerListener(new YixiaVideoView.VideoViewListener() {

			@Override
            public void onPlayStarted() {
				// Playback state changes go through messageHandler so the controller is updated on
				// its looper; onDestroy removes pending start messages.
				messageHandler.sendEmptyMessage(3);
			}

			@Override
            public void onPlayCompleted() {
				eventListener.onEvent(21);
			}

			@Override
            public void onTotalTimeChanged(long total) {
				// Times are scaled by 1000 before the controller sees them, e.g. 90 becomes 90000.
				playController.setSumTime(total * 1000L);
			}

			@Override
            public void onCurrentTimeChanged(long current) {
				playController.setCurrentTime(current * 1000L);
			}

			@Override
            public void onError(int arg0) {
				// Any player error, whatever the code, shows the blocking network dialog.
				showNetworkErrorDialog();
			}

			@Override
            public void onPaused() {
				messageHandler.sendEmptyMessage(4);
			}

			@Override
            public void onResumed() {
				messageHandler.sendEmptyMessage(5);
			}
		});

		//点击播放控制
		playController.setOnPlayControllerListener(new PlayController.PlayControllerListener() {

			//开始拖动进度
			@Override
            public void onDragStart() {
				// Playback is paused during a drag so position updates do not fight the thumb, and
				// resumed when the drag ends.
				videoView.pause();
			}

			//结束拖动进度
			@Override
            public void onDragEnd() {
				videoView.resume();
			}

			//seek到指定位置
			@Override
            public void onSeek(float percent) {
				videoView.seekTo(percent);
			}
		});
    }

	@Override
    public void onResume() {
		super.onResume();
		videoView.resume();
	}
	
	@Override
    public void onPause() {
		super.onPause();
		videoView.pause();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Clears pending codes 2 and 3 so no start event or controller update runs after
		// destruction.
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(3);
	}
	
	@Override
    public void setControlsVisible(boolean isVisibility){
		// Both views fade together over 200 ms.
		ViewAnimUtil.animateVisibility(bottomLayout, isVisibility, 200L);
        ViewAnimUtil.animateVisibility(chatBgView, isVisibility, 200L);
	}
	
	//播放事件处理
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Codes map to actions: 2 sends event 19, 3 sends event 17 and marks the controller as
			// playing, 4 marks it paused, 5 marks it playing again; any other code is ignored but
			// still reported handled.
			switch (msg.what) {
			case 2:
				eventListener.onEvent(19);
				break;
			case 3:
				eventListener.onEvent(17);
				playController.setStartPlay();
				break;
			case 4:
				playController.setPausePlay();
				break;
			case 5:
				playController.setStartPlay();
				break;
			default:
				break;
			}
			return true;
		}
	});

    /**
     * The dialog cannot be cancelled, so its only exit is the button, which closes the whole
     * activity; any exception while building or showing it, such as when no activity is attached,
     * is swallowed and no dialog appears.
     */
    private void showNetworkErrorDialog() {
        try {
			new AlertDialog.Builder(getActivity())
              .setMessage("网络错误，请检测网络后重新连接")
              .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  	getActivity().finish();
                  }
              }).setCancelable(false).show();
        }
        catch (Exception e){}
	}

    @Override
    public void onFullScreenChanged(boolean isFullScreen, int qualityWidth, int qualityHeight) {
        if (isFullScreen){
            // In full screen the device is landscape, so the portrait screen width becomes the
            // video height and the width follows the source aspect ratio: with screenWidth 1080
            // and a 1280×720 video, 1080 / (720/1280) gives a width of 1920.
            int height = screenWidth;
            //全屏时以屏幕宽度作为视频高度
            int width = (int)( (float)height/((float)liveBean.getHeight()/liveBean.getWidth()));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, screenWidth);
			params.gravity = Gravity.CENTER;
			videoView.setLayoutParams(params);

			//初始化退出全屏按钮
            if (zoomButton != null) {
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Moves the zoom button to the right, 50 dp above the bottom of the screen, and
                // swaps in the close icon.
                params1.topMargin = ScreenUtil.getDisplayMetrics(context).heightPixels - DensityUtil.dip2px(context, 50f);
                params1.gravity = Gravity.RIGHT;
                zoomButton.setLayoutParams(params1);

                zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
                zoomButton.setLayoutParams(params1);
            }
        }
        else
            setVideoSize(liveBean.getWidth(),liveBean.getHeight());
    }

    @Override
    public void onUploadStart() {
        // Starts upload mode at progress 0 so a previous upload's value is not shown.
        recordSyntheticView.setIsUploadMode(true);
        recordSyntheticView.setPragress(0);
    }

    @Override
    public void onUploadProgress(int progress) {
        recordSyntheticView.setPragress(progress);
    }

	@Override
	public void onUploadFinish() {
        recordSyntheticView.setIsUploadMode(false);
	}

	@Override
	public void setRecordAudio(boolean isRecord) {
		videoView.setRecordAudio(isRecord);
	}

	@Override
	public void stopPlay() {
        if (videoView != null){
            videoView.stop();
        }

	}

	/**
	 * Rejects portrait videos (width smaller than height) and non-positive widths, leaving the XML
	 * layout and creating no zoom button. Otherwise the video fills the screen width 118 dp from
	 * the top: a 1080 px screen and a 1280×720 video give a height of 1080·720/1280 = 607 after
	 * integer division.
	 */
	private void setVideoSize(int liveWidth,int liveHeight){
		if(liveWidth<liveHeight||liveWidth<=0){
			return;
		}
        int width = ScreenUtil.getDisplayMetrics(context).widthPixels;
        int height = width * liveHeight / liveWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		width, height);
        params.topMargin = DensityUtil.dip2px(context, 118f);
        videoView.setLayoutParams(params);

        // Tells modeListener the source size after the view is resized, then updates the share
        // icon and the record view layout for this layout.
        modeListener.onVideoSizeChanged(liveWidth, liveHeight);

        shareButton.setImageResource(R.drawable.btn_play_share_stroke);
        recordSyntheticView.refreshLayout();

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the zoom button inside the video's lower right corner: 50 dp above the video's
        // bottom edge, which is 118 dp plus the video height.
        params1.topMargin = DensityUtil.dip2px(context, 118f) + height - DensityUtil.dip2px(context, 50f);
        params1.gravity = Gravity.RIGHT;

        // The button is created and added only once; later calls just reposition it and reset its
        // icon. The cast requires the root view to be a FrameLayout.
        if (zoomButton == null) {
            zoomButton = new ImageButton(context);
            zoomButton.setBackgroundResource(0);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the mode from the activity's requested orientation: NORMAL unless
                    // landscape is requested, in which case LEFT.
                    if (context.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        modeListener.onModeChanged(ModeListener.Mode.NORMAL);
                    }else
                        modeListener.onModeChanged(ModeListener.Mode.LEFT);
                }
            });
            // 放到界面中显示
            ((FrameLayout) rootView).addView(zoomButton);
        }
        zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
        zoomButton.setLayoutParams(params1);
        playController.setFullScreen(true);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the bottom bar a dp50 right margin and hides the record view; portrait
        // removes the margin and shows the record view again under the same API and play-type test
        // as initView.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

            View bottomBar = rootView.findViewById(R.id.layout_bottom_bar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp50);
            bottomBar.setLayoutParams(params);
            recordSyntheticView.setVisibility(View.GONE);
        }else {

            View bottomBar = rootView.findViewById(R.id.layout_bottom_bar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
            params.rightMargin = 0;
            bottomBar.setLayoutParams(params);
            if(Build.VERSION.SDK_INT >= 21 && liveBean.getPlay_type() == 0 )
                recordSyntheticView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLandscape(){
        // Checks attachment before calling getResources, which throws when the fragment is not
        // attached; a detached or removing fragment counts as not landscape.
        return !isDetached() && !isRemoving() && isAdded() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
