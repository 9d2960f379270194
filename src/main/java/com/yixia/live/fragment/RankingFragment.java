/*
 * Hosts three ranking pages in a ViewPager: live at index 0, photo at 1 and people at 2. Each page
 * has a button, and a cursor view slides under the selected button. A button click only changes
 * the page, and the page-change listener then moves the cursor and updates the selected states, so
 * swipes and clicks share one path. Activity results are passed on to the page that is shown at
 * that moment.
 */
package com.yixia.live.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.yixia.live.R;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.base.BaseFragment;

/**
 * @Description 三个排行合并在一起的Fragment
 */
@Deprecated
public class RankingFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private Button photoButton, liveButton, peopleButton;
    private View cursorView;
    /**
     * Filled in initData. The pager adapter reads it by position, so its order must match the
     * indexes used in onPageSelected and onClick.
     */
    private Fragment[] fragments;

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected int onCreateView() {
        return R.layout.ranking_fragment;
    }

    @Override
    protected void findView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page);
        photoButton = (Button) rootView.findViewById(R.id.photo_btn);
        liveButton = (Button) rootView.findViewById(R.id.live_btn);
        peopleButton = (Button) rootView.findViewById(R.id.people_btn);
        cursorView = rootView.findViewById(R.id.cursor_view);
    }

    @Override
    protected void initView() {
        photoButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        peopleButton.setOnClickListener(this);
        // Selects the live button to match page 0, the pager's starting page.
        selectTab(0);
        // The buttons have no position until the first layout, so the cursor is placed after it.
        liveButton.post(new Runnable() {
            @Override
            public void run() {
                cursorView.setX(liveButton.getX());
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Must equal the length of fragments, or getItem would index past the array.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
    }

    @Override
    protected void initData() {
        fragments = new Fragment[]{new RankLiveVideosFragment(), new RankingPhotoFragment(), new RankingPeopleFragment()};
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps each page index to its button: 0 to live, 1 to photo and 2 to people.
                switch (position) {
                    case 0:
                        moveCursorTo(liveButton);
                        break;
                    case 1:
                        moveCursorTo(photoButton);
                        break;
                    case 2:
                        moveCursorTo(peopleButton);
                        break;
                }
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_btn:
                // Only moves the pager, with animation, and reports the click; the cursor and
                // selection follow through onPageSelected.
                viewPager.setCurrentItem(0, true);
                UmengUtil.reportToUmengByType(context,"RankingLiveClick","RankingLiveClick");
                break;
            case R.id.photo_btn:
                viewPager.setCurrentItem(1, true);
                UmengUtil.reportToUmengByType(context,"RankingPhotoClick","RankingPhotoClick");
                break;
            case R.id.people_btn:
                viewPager.setCurrentItem(2, true);
                UmengUtil.reportToUmengByType(context,"RankingTalentClick","RankingTalentClick");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page that is current when the result arrives receives it, whichever page started the
        // request.
        fragments[viewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
    }

    private void selectTab(int position) {
        // Exactly one button is selected for positions 0 to 2; any other value deselects all
        // three.
        liveButton.setSelected(position == 0);
        photoButton.setSelected(position == 1);
        peopleButton.setSelected(position == 2);
    }

    private void moveCursorTo(View view) {
        // Centers the cursor under the view. With the view at x 100, width 120 and the cursor 40
        // wide, the target is 100 + (120 - 40) / 2 = 140. The width difference is halved in
        // integer arithmetic, so an odd difference drops half a pixel. The slide lasts 250 ms.
        ObjectAnimator.ofFloat(cursorView, "x", view.getX() + (view.getMeasuredWidth() - cursorView.getMeasuredWidth()) / 2)
                .setDuration(250).start();
    }
}
