/*
 * Shows a panel of four publish levels and a cancel action; onClick reports the touched row as a
 * number from 1 to 4, and any other click reports cancel. setCurrentLevel puts a check drawable on
 * the text of one level and uses the views found in initView, so it has to run after initView. The
 * enter and exit animators move the panel along translationY by its measured height over 300 ms.
 */
package tv.garvoza.publish.game.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.publish.R;

public class GamePublishLevelView extends BaseDialogView implements View.OnClickListener {

  private RelativeLayout rootLayout;

  private TextView lowText;
  private LinearLayout lowLayout;
  private TextView midText;
  private LinearLayout midLayout;
  private TextView highText;
  private LinearLayout highLayout;
  private TextView superText;
  private LinearLayout superLayout;
  private TextView cancelText;

  private OnLevelSelectListener levelListener;

  public interface OnLevelSelectListener {
    void onLevelSelected(int level);

    void onCancel();
  }

  public GamePublishLevelView(Context context) {
    super(context);
  }

  public void setOnLevelSelectListener(OnLevelSelectListener levelListener) {
    this.levelListener = levelListener;
  }

  /**
   * Only adds the check; it never clears others, so calling with 2 and then 3 leaves both marked,
   * and a value outside 1 to 4 changes nothing.
   */
  public void setCurrentLevel(int level) {
    Drawable drawable = getResources().getDrawable(R.drawable.iv_game_publish_select);
    // setCompoundDrawables draws using the drawable's bounds, so they are set here to its minimum
    // size.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

    switch (level) {
      case 1:
        lowText.setCompoundDrawables(null,null, drawable,null);
        break;
      case 2:
        midText.setCompoundDrawables(null,null, drawable,null);
        break;
      case 3:
        highText.setCompoundDrawables(null,null, drawable,null);
        break;
      case 4:
        superText.setCompoundDrawables(null,null, drawable,null);
        break;
    }
  }

  @Override protected void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_publish_level_layout, this);

    rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);

    lowText = (TextView) findViewById(R.id.tv_level_low);
    lowLayout = (LinearLayout) findViewById(R.id.ll_level_low);

    midText = (TextView) findViewById(R.id.tv_level_mid);
    midLayout = (LinearLayout) findViewById(R.id.ll_level_mid);

    highText = (TextView) findViewById(R.id.tv_level_high);
    highLayout = (LinearLayout) findViewById(R.id.ll_level_high);

    superText = (TextView) findViewById(R.id.tv_level_super);
    superLayout = (LinearLayout) findViewById(R.id.ll_level_super);

    cancelText = (TextView) findViewById(R.id.tv_cancel);

    lowLayout.setOnClickListener(this);
    midLayout.setOnClickListener(this);
    highLayout.setOnClickListener(this);
    superLayout.setOnClickListener(this);
    cancelText.setOnClickListener(this);
    // The root layout has a listener too, so a tap outside the rows reaches onClick and ends in
    // onCancel.
    rootLayout.setOnClickListener(this);
  }

  /**
   * Without a listener clicks are ignored; cancelText, rootLayout and any other id map to
   * onCancel.
   */
  @Override public void onClick(View v) {
    if(levelListener != null){
      if (v.getId() == R.id.ll_level_low) {
        levelListener.onLevelSelected(1);
      } else if (v.getId() == R.id.ll_level_mid) {
        levelListener.onLevelSelected(2);
      } else if (v.getId() == R.id.ll_level_high) {
        levelListener.onLevelSelected(3);
      } else if (v.getId() == R.id.ll_level_super) {
        levelListener.onLevelSelected(4);
      } else {
        levelListener.onCancel();
      }
    }
  }

  @Override protected Animator getEnterAnim() {
    ObjectAnimator animator = new ObjectAnimator();
    animator.setPropertyName(View.TRANSLATION_Y.getName());
    // Starts one full measured height below its place and ends at 0, e.g. a 600 px panel starts
    // 600 px lower.
    animator.setFloatValues(getMeasuredHeight(), 0);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(300);
    return animator;
  }

  @Override protected Object getEnterAnimView() {
    return this;
  }

  /**
   * Reverses the enter animator, sliding from 0 down by the measured height taken when this is
   * called.
   */
  @Override protected Animator getExitAnim() {
    ObjectAnimator animator = new ObjectAnimator();
    animator.setPropertyName(View.TRANSLATION_Y.getName());
    animator.setFloatValues(0, getMeasuredHeight());
    animator.setInterpolator(new DecelerateInterpolator());
    animator.setDuration(300);
    return animator;
  }

  @Override protected Object getExitAnimView() {
    return this;
  }
}
