/*
 * Shows four profile tabs with counts and a cursor bar that slides under the selected tab. Index 0
 * is live, 1 photo, 2 following and 3 follower. A tap tells the OnItemSelectListener the tab's
 * index, then setItemSelect marks that tab's two text views selected and animates the cursor
 * there. The listener must be set before the first tap, since the click handler calls it without a
 * check. Each tab, and the cursor, is taken to be a quarter of the screen width.
 */
package com.yixia.live.view.member;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.view.NumTextView;

public class PersonalInfoChooseView extends RelativeLayout {
    private NumTextView photoTv;
    private NumTextView liveTv;
    private NumTextView likeTv;
    private NumTextView followerTv;
    private TextView photoSubTv;
    private TextView liveSubTv;
    private TextView likeSubTv;
    private TextView followerSubTv;
    /**
     * Starts at -1 so that the setItemSelect(0) call from initView is not skipped by the equality
     * check.
     */
    private int selectedIndex = -1;
    private View cursorView;
    private float itemWidth;

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    private OnItemSelectListener itemListener;

    public PersonalInfoChooseView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalInfoChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_personal_info_choose, this);
        cursorView = findViewById(R.id.cursor_view);
        photoTv = (NumTextView) findViewById(R.id.photo_tv);
        liveTv = (NumTextView) findViewById(R.id.live_tv);
        likeTv = (NumTextView) findViewById(R.id.like_tv);
        followerTv = (NumTextView) findViewById(R.id.follower_tv);
        photoSubTv = (TextView) findViewById(R.id.photo_s_tv);
        liveSubTv = (TextView) findViewById(R.id.live_s_tv);
        likeSubTv = (TextView) findViewById(R.id.like_s_tv);
        followerSubTv = (TextView) findViewById(R.id.follower_s_tv);
        findViewById(R.id.photo_ll).setOnClickListener(itemClickListener);
        findViewById(R.id.live_ll).setOnClickListener(itemClickListener);
        findViewById(R.id.like_ll).setOnClickListener(itemClickListener);
        findViewById(R.id.follower_ll).setOnClickListener(itemClickListener);
        // The division is done in integers before the result becomes a float. For example, a
        // screen 1080 pixels wide gives 270, so the cursor is 270 px wide and index 2 sits at x =
        // 540.
        itemWidth = ScreenUtil.getDisplayMetrics(context).widthPixels / 4;
        RelativeLayout.LayoutParams lp = (LayoutParams) cursorView.getLayoutParams();
        lp.width = (int) itemWidth;
        cursorView.setLayoutParams(lp);
        // The view starts on tab 0, the live count.
        setItemSelect(0);
    }

    /**
     * Maps each tab layout to its index, telling the listener first and updating the selection
     * after; photo and live taps are also reported to analytics.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_ll:
                    itemListener.onItemSelected(1);
                    setItemSelect(1);
                    UmengUtil.reportToUmengByType(getContext(), "PersonPhotoClickNumber", "PersonPhotoClickNumber");
                    break;
                case R.id.like_ll:
                    itemListener.onItemSelected(2);
                    setItemSelect(2);
                    break;
                case R.id.follower_ll:
                    itemListener.onItemSelected(3);
                    setItemSelect(3);
                    break;
                case R.id.live_ll:
                    itemListener.onItemSelected(0);
                    setItemSelect(0);
                    UmengUtil.reportToUmengByType(getContext(), "PersonLiveClickNumber", "PersonLiveClickNumber");
                    break;
            }
        }
    };

    public void setOnItemClickListener(OnItemSelectListener listener) {
        itemListener = listener;
    }

    /**
     * Returns early when index is already selected, so repeated taps do not restart the cursor
     * animation. Each count/subtitle pair is selected only when its index matches. An index
     * outside 0..3 deselects all four but still moves the cursor to itemWidth times that index.
     */
    public void setItemSelect(int index) {
        if (selectedIndex == index)
            return;
        selectedIndex = index;
        liveTv.setSelected(index == 0);
        photoTv.setSelected(index == 1);
        likeTv.setSelected(index == 2);
        followerTv.setSelected(index == 3);
        liveSubTv.setSelected(index == 0);
        photoSubTv.setSelected(index == 1);
        likeSubTv.setSelected(index == 2);
        followerSubTv.setSelected(index == 3);
        setCursorPosition(index);
    }

    private void setCursorPosition(int index) {
        // Slides the cursor's x to itemWidth × index over 250 ms; for example, index 3 with 270-px
        // tabs ends at 810.
        ObjectAnimator.ofFloat(cursorView, "x", itemWidth * index).setDuration(250).start();
    }

    public int getIndex() {
        return selectedIndex;
    }

    public void setPhotoNum(int num) {
        photoTv.setNum(num);
    }

    public void setLiveNum(int num) {
        liveTv.setNum(num);
    }

    /**
     * The following count is written to the third tab, index 2.
     */
    public void setFollowingNum(int num) {
        likeTv.setNum(num);
    }

    public void setFollowerNum(int num) {
        followerTv.setNum(num);
    }
}
