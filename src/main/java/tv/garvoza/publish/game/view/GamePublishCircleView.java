/*
 * Provides a draggable floating ball that sits over the screen during game broadcasts and opens a
 * satellite menu of four actions, each reported through OnSatelliteListener. Touches move the
 * window through windowManager, and on release the ball snaps to the left or right half, which
 * decides which side the menu opens toward. Every show or touch restarts a Timer task that, after
 * 6 s, posts hideMessage to the handler, where a pendingCollapse flag lets one message close the
 * menu and shrink the ball. A finished shrink clears menuCollapsed, which lets the next menu
 * opening play the grow animation; screen size is re-read on rotation.
 */
package tv.garvoza.publish.game.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.play.view.YixiaFloatView;
import tv.garvoza.publish.R;

/**
 * 横竖屏直播，游戏直播横屏时，左右浮动的按钮
 */

public class GamePublishCircleView extends YixiaFloatView {

  private OnSatelliteListener satelliteListener;
  /**
   * The menu is declared in the inflated layout; onClick, onTouch and the handler all hide it, and
   * setMenuSide and shrinkMenu reposition it.
   */
  private GamePublishSatelliteMenu satelliteMenu;
  private FrameLayout floatLayout;
  /**
   * Starts true, so expandMenu plays no animation until a shrink has finished and set this false.
   */
  private boolean menuCollapsed = true;

  private ImageView authorIcon;
  private ImageView messageIcon;

  /**
   * Lets show apply alpha 1 to the window only the first time the view turns visible.
   */
  private boolean firstShow = true;

  public GamePublishCircleView(@NonNull Context context) {
    super(context);
  }

  @Override protected View createContentView() {
    contentView = LayoutInflater.from(context).inflate(R.layout.layout_publish_function_float, null);
    contentView.setKeepScreenOn(true);//游戏全屏的时候，保持屏幕常亮
    return contentView;
  }

  @Override protected void setupViews() {
    floatLayout = (FrameLayout) contentView.findViewById(R.id.pj_float_view);
    satelliteMenu = (GamePublishSatelliteMenu) contentView.findViewById(R.id.rl_satellite_menu);
    authorIcon = (ImageView) contentView.findViewById(R.id.iv_satellite_3);
    messageIcon = (ImageView) contentView.findViewById(R.id.iv_satellite_4);

    // Centres the ball horizontally and puts it one view height above the vertical middle, e.g.
    // screenWidth 1920 and width 100 give x = 910.
    layoutParams.x = screenWidth / 2 - getWidth() / 2;
    layoutParams.y = screenHeight / 2 - getHeight();
    windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);
  }

  @Override protected void bindEvents() {
    // The timer is created here. scheduleHideTask creates it again if it was cancelled on
    // detach.
    timer = new Timer();
    contentView.findViewById(R.id.iv_satellite_1).setOnClickListener(this);
    contentView.findViewById(R.id.iv_satellite_2).setOnClickListener(this);
    authorIcon.setOnClickListener(this);
    messageIcon.setOnClickListener(this);
    contentView.setOnTouchListener(this);
  }

  public void show() {
    // Runs on every call, even when already visible, so each show restarts the 6 s countdown.
    scheduleHideTask();
    if (getVisibility() != View.VISIBLE) {
      setVisibility(View.VISIBLE);
      if (firstShow) {
        layoutParams.alpha = 1;
        windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);
        firstShow = false;
      }
    }
  }

  public void hideFloatView() {
    setVisibility(View.GONE);
    // Sends hideMessage at once so a pending collapse runs now, then stops the periodic task so no
    // later message repeats it.
    Message msg = handler.obtainMessage();
    msg.what = hideMessage;
    handler.sendMessage(msg);
    cancelHideTask();
  }

  /**
   * Does nothing without a listener, and the menu then stays open; with one, the listener is
   * called first and the menu is hidden afterwards.
   */
  @Override public void onClick(View v) {
    if(satelliteListener != null){
      if (v.getId() == R.id.iv_satellite_1) {
        satelliteListener.onSatelliteOneClick();
      } else if (v.getId() == R.id.iv_satellite_2) {
        satelliteListener.onSatelliteTwoClick();
      } else if (v.getId() == R.id.iv_satellite_3) {
        satelliteListener.onPauseClick();
      } else if (v.getId() == R.id.iv_satellite_4) {
        satelliteListener.onMessageClick();
      }
      satelliteMenu.hide();
    }
  }

  /**
   * Touch state: the finger offset inside the view at down, whether a drag happened, the down time
   * for tap timing, and the side chosen on release.
   */
  private float downX;
  private float downY;
  private boolean dragged;
  private long touchDownTime;
  private boolean alignedRight;

  @Override public boolean onTouch(View view, MotionEvent event) {
    // Any touch stops the hide countdown; ACTION_UP and ACTION_CANCEL start it again.
    cancelHideTask();
    int x = (int) event.getRawX() - getWidth() / 2;
    int y = (int) event.getRawY() - getHeight() / 2;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);
        dragged = false;
        touchDownTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_MOVE:
        // x - downX + width/2 reduces to rawX - downX, so the window keeps the offset grabbed at
        // down under the finger: downX 30 at rawX 500 gives x = 470.
        layoutParams.x = (int) ((x - downX) + getWidth() / 2);
        layoutParams.y = (int) ((y - downY) + getHeight() / 2);
        windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Snaps to a side by the window x against half the screen width: with 1920 px, x 960 goes
        // right and 959 goes left.
        if (layoutParams.x >= screenWidth / 2) {
          alignedRight = true;
        } else if (layoutParams.x < screenWidth / 2) {
          alignedRight = false;
        }

        setMenuSide(alignedRight);
        scheduleHideTask();
        windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);

        // Toggles the menu only when release comes within 200 ms of down and x - downX or y -
        // downY is above 20 px; opening first tries the grow animation and then marks the ball
        // collapsed again.
        if (System.currentTimeMillis() - touchDownTime < 200 && ((x - downX > 20) || (y - downY > 20))) {
          if (satelliteMenu.getVisibility() == View.VISIBLE) {
            satelliteMenu.hide();
          } else {
            expandMenu();
            menuCollapsed = true;
            satelliteMenu.show();
          }
        }

        // Reset so the next gesture starts from a fresh down offset.
        downY = 0;
        downX = 0;
        break;
      default:
        break;
    }
    return true;
  }

  @Override protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-reads the display size, since the side snap and right alignment both depend on the
    // current width.
    DisplayMetrics dm = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;

    int oldx = 0;
    int oldy = 0;
    int newx = 0;
    int newy = 0;

    oldx = layoutParams.x;
    oldy = layoutParams.y;

    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        // A right-aligned ball is put at the new screen width with its y kept; a left-aligned one
        // keeps both coordinates; portrait and landscape are handled the same way.
        if (alignedRight) {
          newx = screenWidth;
          newy = oldy;
          layoutParams.x = newx;
          layoutParams.y = newy;
        } else {
          newx = oldx;
          newy = oldy;
          layoutParams.x = newx;
          layoutParams.y = newy;
        }
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        if (alignedRight) {
          newx = screenWidth;
          newy = oldy;
          layoutParams.x = newx;
          layoutParams.y = newy;
        } else {
          newx = oldx;
          newy = oldy;
          layoutParams.x = newx;
          layoutParams.y = newy;
        }
        break;
      default:
        break;
    }
    // Also runs for other orientation values, re-applying the unchanged position.
    windowManager.updateViewLayout(GamePublishCircleView.this, layoutParams);
  }

  public void setOnSatelliteListener(OnSatelliteListener satelliteListener) {
    this.satelliteListener = satelliteListener;
  }

  /**
   * true shows the _n pause drawable and false the _p one; the icon is the third satellite, whose
   * click calls onPauseClick.
   */
  public void setAuthorType(boolean isShow) {
    if (isShow) {
      authorIcon.setImageResource(R.drawable.iv_game_function_pause_n);
    } else {
      authorIcon.setImageResource(R.drawable.iv_game_function_pause_p);
    }
  }

  public void setMessageType(boolean isShow) {
    if (isShow) {
      messageIcon.setImageResource(R.drawable.iv_game_function_message_n);
    } else {
      messageIcon.setImageResource(R.drawable.iv_game_function_message_p);
    }
  }

  private void cancelHideTask() {
    if (hideTask != null) {
      hideTask.cancel();
      hideTask = null;
    }
  }

  /**
   * Stops the task and the timer and drops any queued hideMessage, so nothing touches the menu
   * after the view leaves the window.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelHideTask();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    handler.removeMessages(hideMessage);
  }

  /**
   * Both sides size the menu to 130 dp square, e.g. 260 px at density 2.0; only the float layout
   * gravity and the menu position value differ.
   */
  private void setMenuSide(boolean right) {
    if (right) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
      layoutParams.gravity = Gravity.RIGHT;
      floatLayout.setLayoutParams(layoutParams);
      satelliteMenu.setPosition(3);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) satelliteMenu.getLayoutParams();
      params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, context.getResources().getDisplayMetrics());
      params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, context.getResources().getDisplayMetrics());
      satelliteMenu.setLayoutParams(params);
    } else {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
      layoutParams.gravity = Gravity.LEFT;
      floatLayout.setLayoutParams(layoutParams);
      satelliteMenu.setPosition(1);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) satelliteMenu.getLayoutParams();
      params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, context.getResources().getDisplayMetrics());
      params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, context.getResources().getDisplayMetrics());
      satelliteMenu.setLayoutParams(params);
    }
  }

  /**
   * Grows the ball from 0.7 to 1 over 500 ms, only after a shrink has left menuCollapsed false.
   */
  private void expandMenu() {
    if (!menuCollapsed) {
      AnimatorSet set = new AnimatorSet();
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(GamePublishCircleView.this, "scaleX", 0.7f, 1);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(GamePublishCircleView.this, "scaleY", 0.7f, 1);

      set.setDuration(500);
      set.setInterpolator(new DecelerateInterpolator());
      set.play(scaleX).with(scaleY);
      set.start();
    }
  }

  /**
   * Shared code between the timer task, hideFloatView and the handler, and removed from the queue
   * on detach.
   */
  private final int hideMessage = 100;

  /**
   * Scales the ball from 1 to 0.6 over 500 ms; the end listener then moves the float layout to the
   * left, sets menu position 1 and marks the ball as shrunk so it can grow again.
   */
  private void shrinkMenu() {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(GamePublishCircleView.this, "scaleX", 1, 0.6f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(GamePublishCircleView.this, "scaleY", 1, 0.6f);

    set.setDuration(500);
    set.setInterpolator(new DecelerateInterpolator());
    set.play(scaleX).with(scaleY);
    set.start();
    set.addListener(new AnimatorEndListener() {
      @Override public void onAnimationEnd(Animator animation) {
        //动画结束保证左右两边的浮球都出现在屏幕中
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        floatLayout.setLayoutParams(layoutParams);
        satelliteMenu.setPosition(1);

        pendingCollapse = false;
        menuCollapsed = false;
      }
    });
  }

  private boolean pendingCollapse;

  /**
   * A no-argument Handler is tied to the Looper of the thread that builds the view, so messages
   * sent from the Timer thread change views on that thread.
   */
  final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == hideMessage) {
        // The timer keeps firing every 3 s, but only the first message after scheduleHideTask
        // finds pendingCollapse true; later ones do nothing.
        if (pendingCollapse) {
          pendingCollapse = false;
          satelliteMenu.hide();
          shrinkMenu();
        }
      }
      super.handleMessage(msg);
    }
  };

  private Timer timer;
  private TimerTask hideTask;

  /**
   * Replaces any earlier task so only one countdown runs: called at t = 0, the first message
   * arrives at 6 s and then every 3 s after it.
   */
  private void scheduleHideTask() {
    pendingCollapse = true;
    if (hideTask != null) {
      try {
        hideTask.cancel();
        hideTask = null;
      } catch (Exception e) {
      }
    }

    hideTask = new TimerTask() {
      @Override
      public void run() {
        Message msg = handler.obtainMessage();
        msg.what = hideMessage;
        handler.sendMessage(msg);
      }
    };
    if (pendingCollapse) { //已经处于未隐藏阶段，就继续往下走 6s 消失
      if (timer == null) {
        timer = new Timer();
      }
      timer.schedule(hideTask, 6000, 3000);
    }
  }

  /**
   * The first two callbacks come from iv_satellite_1 and iv_satellite_2, onPauseClick from the
   * third and onMessageClick from the fourth.
   */
  public interface OnSatelliteListener {
    void onSatelliteOneClick();

    void onSatelliteTwoClick();

    void onPauseClick();

    void onMessageClick();
  }
}
