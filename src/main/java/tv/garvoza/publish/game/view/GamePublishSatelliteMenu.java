/*
 * Lays out its child views as a quarter-circle fan of items around one corner and animates them in
 * and out of that corner. Child 0 is placed by the RelativeLayout rules, and each later child is
 * an item whose spot on the arc comes from its index, the item count, the radius and the chosen
 * corner. layoutItems and animateItems use the same angle formula, so the slide offsets match the
 * laid-out spots. state says which way the next animateItems run goes and flips once per run. show
 * and hide only start a run, and the animation end listeners hide the items and the menu after a
 * closing run.
 */
package tv.garvoza.publish.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import tv.garvoza.base.listener.AnimationEndListener;

public class GamePublishSatelliteMenu extends RelativeLayout {
    public enum MenuState {OPEN,CLOSE}
    public enum Corner {LEFT_TOP,LEFT_BOTTOM,RIGHT_TOP,RIGHT_BOTTOM}

    private Corner position = Corner.LEFT_TOP;
    /**
     * OPEN means the items are spread out, so the next animateItems run slides them in; CLOSE
     * means the next run slides them out.
     */
    private MenuState state = MenuState.OPEN;
    /**
     * Arc radius in pixels: 85 dp converted with the display density, e.g. 255 px at density 3.
     */
    private int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());

    public GamePublishSatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public GamePublishSatelliteMenu(Context context) {
        this(context, null);
    }
    public GamePublishSatelliteMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured first so that layoutItems can read measured widths and heights
        // when it places the items.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout places the main button, then layoutItems repositions the items.
        if (changed) {
            super.onLayout(changed, l, t, r, b);
            layoutItems();
        }
    }

    private void layoutItems() {
        int count = getChildCount();
        for (int i = 0; i < count-1; i++) {  // child 0 is skipped; the items start at index 1
            View child = getChildAt(i+1);
            // Items are spread evenly over a quarter turn in count - 2 steps. With count 4 (main
            // button plus three items) the step is 45 degrees: i = 0 gives (0, radius), i = 1
            // about (0.707·radius, 0.707·radius), and i = 2 gives (radius, 0).
            int rx = (int) (radius * Math.sin(Math.PI / 2 / (count - 2) * i));
            int ry = (int) (radius * Math.cos(Math.PI / 2 / (count - 2) * i));
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // Bottom corners mirror the spot vertically, measuring ry up from the bottom edge,
            // e.g. height 600, item height 40 and ry 85 put the item's top at 475.
            if (position == Corner.LEFT_BOTTOM|| position == Corner.RIGHT_BOTTOM)ry = getMeasuredHeight() - cHeight - ry;
            // Right corners mirror the spot horizontally in the same way, from the right edge.
            if (position == Corner.RIGHT_TOP || position == Corner.RIGHT_BOTTOM) rx = getMeasuredWidth() - cWidth - rx;
            child.layout(rx, ry, rx + cWidth, ry + cHeight);
            child.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Runs only while the menu is hidden, so repeated calls while it is visible start no new
        // run.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            animateItems(300);
        }
    }

    public void hide() {
        // The menu stays visible while its items slide back; the last one hides it.
        if (state == MenuState.OPEN) {
            animateItems(300);
        }
    }

    /**
     * Slides every item between its arc spot and the corner while spinning it. The direction is
     * taken from state as it is before this call, and toggleState flips it once all the animations
     * have started.
     */
    public void animateItems(int duration) {
        int count = getChildCount();
        for (int i = 0; i < count-1; i++) {
            View child = getChildAt(i+1);
            child.setVisibility(View.VISIBLE);
            int rx = (int) (radius * Math.sin(Math.PI / 2 / (count - 2) * i));
            int ry = (int) (radius * Math.cos(Math.PI / 2 / (count - 2) * i));
            // The signs point each slide toward the chosen corner: for LEFT_TOP the offset (-rx,
            // -ry) moves an item laid out at (rx, ry) onto (0, 0).
            int signumX = (position==Corner.LEFT_TOP||position ==Corner.LEFT_BOTTOM) ? -1 : 1;
            int signumY = (position==Corner.LEFT_TOP||position ==Corner.RIGHT_TOP) ? -1 : 1;
            TranslateAnimation translate;
            AnimationSet animationSet = new AnimationSet(true);
            // CLOSE means the items sit at the corner, so this run opens the menu: the items slide
            // from the corner offset back to their laid-out spots and take clicks again.
            if (state==MenuState.CLOSE) {
                translate = new TranslateAnimation(signumX*rx, 0, signumY*ry, 0);
                child.setClickable(true);
                child.setFocusable(true);
            }else {
                translate = new TranslateAnimation(0, signumX*rx, 0, signumY*ry);
                // View animations move only the drawing, not the touch bounds, so closing items
                // stop taking clicks and focus at their arc spots.
                child.setClickable(false);
                child.setFocusable(false);
            }
            // fillAfter keeps each item drawn at the slide's end point after the run.
            translate.setFillAfter(true);
            translate.setDuration(duration);
            // Staggers the items by index using integer division, e.g. count 4 gives offsets 0, 25
            // and 50 ms, so the last child starts last.
            translate.setStartOffset((i*100)/count);
            translate.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // This runs after toggleState, so it sees the new state: an opening run ends
                    // with OPEN and the item stays visible, while a closing run ends with CLOSE
                    // and the item is hidden, the last one, which starts last, with the menu.
                    if (state==MenuState.CLOSE) child.setVisibility(View.GONE);
                    if (state==MenuState.CLOSE && child == getChildAt(getChildCount() - 1)) setVisibility(View.GONE);
                }
            });
            // Two full turns about the item's centre, running alongside the slide.
            RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(duration);
            rotate.setFillAfter(true);
            animationSet.addAnimation(rotate);
            animationSet.addAnimation(translate);
            child.startAnimation(animationSet);
        }
        // Flipped once per run, after every animation has started, so all the items in a run move
        // the same way.
        toggleState();
    }
    private void toggleState() {
        state = (state==MenuState.CLOSE) ? MenuState.OPEN : MenuState.CLOSE;
    }

    /**
     * Maps 0 to LEFT_BOTTOM, 1 to LEFT_TOP, 2 to RIGHT_BOTTOM and 3 to RIGHT_TOP. Any other value
     * keeps the current corner, and the items are laid out again either way using the last
     * measured sizes.
     */
    public void setPosition(int index) {
        switch (index){
            case 0:
                position=Corner.LEFT_BOTTOM;
                break;
            case 1:
                position=Corner.LEFT_TOP;
                break;
            case 2:
                position=Corner.RIGHT_BOTTOM;
                break;
            case 3:
                position=Corner.RIGHT_TOP;
                break;
        }
        this.layoutItems();
    }

}
