/*
 * Builds a four-page tabbed ranking view for one member. initView reads memberId, scid and the
 * canJump flag from the arguments and passes them to contribution list fragments. It then picks
 * the tab titles and the fragment set according to whether scid is present. Both arrays are filled
 * before the ViewPager adapter is attached, and the adapter reads them on every call, so they must
 * stay in step. After the TabLayout is bound to the pager, adjustTabPadding reaches into the
 * TabLayout's internal tab strip through reflection to size and space each tab.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;

import java.lang.reflect.Field;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.fragment.Contribution4DayFragment;
import tv.garvoza.play.fragment.Contribution4MonthFragment;
import tv.garvoza.play.fragment.Contribution4OnceFragment;
import tv.garvoza.play.fragment.Contribution4WeekFragment;
import tv.garvoza.play.fragment.ContributionFragment;

public class AnchoWatch4hostFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Bundle arguments;
    private long memberId;
    private Fragment[] fragments;
    private String[] titles;
    private String scid;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_hostanchor;
    }

    @Override
    protected void findView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page);


    }

    @Override
    protected void initView() {
        // loadArguments must run first, because every setter below reads memberId, scid or the
        // arguments Bundle that it fills in.
        loadArguments();
        Contribution4OnceFragment yundongfragment = new Contribution4OnceFragment();
        // canJump defaults to true when the caller did not put it in the arguments.
        yundongfragment.setCanJump(arguments.getBoolean("canJump", true));
        yundongfragment.setMemberId(memberId);
        yundongfragment.setScid(scid);

        Contribution4DayFragment contribution4DayFragment = new Contribution4DayFragment();
        contribution4DayFragment.setCanJump(arguments.getBoolean("canJump", true));
        contribution4DayFragment.setMemberId(memberId);

        Contribution4WeekFragment contributionFragment = new Contribution4WeekFragment();
        contributionFragment.setCanJump(arguments.getBoolean("canJump", true));
        contributionFragment.setMemberId(memberId);

        Contribution4MonthFragment fansFragment = new Contribution4MonthFragment();
        fansFragment.setCanJump(arguments.getBoolean("canJump", true));
        fansFragment.setMemberId(memberId);

        ContributionFragment fansFragment4all = new ContributionFragment();
        fansFragment4all.setCanJump(arguments.getBoolean("canJump", true));
        fansFragment4all.setMemberId(memberId);


        // An empty scid (loadArguments turns null into "") puts the day list on the first page. A
        // non-empty scid puts the scid-aware Contribution4OnceFragment there instead, with a
        // different first title. The other three pages are the same in both cases.
        if (TextUtils.isEmpty(scid)) {
            titles = new String[]{"日榜", "周榜", "月榜", "总榜"};
            fragments = new Fragment[]{contribution4DayFragment, contributionFragment, fansFragment, fansFragment4all};
        } else {
            titles = new String[]{"场榜", "周榜", "月榜", "总榜"};
            fragments = new Fragment[]{yundongfragment, contributionFragment, fansFragment, fansFragment4all};
        }


        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        viewPager.setAdapter(new AnchorPagerAdapter(getChildFragmentManager(), getContext()));

        // 1 is TabLayout.MODE_FIXED, so the tabs share the width instead of scrolling.
        tabLayout.setTabMode(1);

        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because that call creates the tab views whose layout
        // params are rewritten here.
        adjustTabPadding(!TextUtils.isEmpty(scid));
        viewPager.setCurrentItem(0, false);
        // Without scid the pager opens on index 1, the Contribution4WeekFragment page. With scid
        // it stays on index 0.
        if (TextUtils.isEmpty(scid)) {
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    private class AnchorPagerAdapter extends FragmentPagerAdapter {

        public AnchorPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }


        /**
         * Index i maps straight to fragments[i]. getCount limits i to 0..3 because both title
         * arrays hold four entries, so the default null is not reached.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {

                case 0:
                    fragment = fragments[0];
                    break;
                case 1:
                    fragment = fragments[1];
                    break;
                case 2:
                    fragment = fragments[2];
                    break;
                case 3:
                    fragment = fragments[3];
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows titles, which initView assigns together with fragments.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Throws NullPointerException if the fragment was created without arguments. memberId falls
     * back to 0 when absent.
     */
    private void loadArguments() {
        arguments = getArguments();
        memberId = arguments.getLong("memberId", 0L);
        scid = arguments.getString("scid");
        // Null and "" both become "", so the later setScid call and isEmpty checks never see null.
        if (TextUtils.isEmpty(scid)) {
            scid = "";
        }

    }

    /**
     * isGame is true when scid is set. The wider 250dp reserve then leaves less margin than the
     * 180dp one. Example at 1080px wide and density 3: (1080 - 750) / 7 = 47px per side with scid,
     * and (1080 - 540) / 7 = 77px without. Integer division drops the remainder.
     */
    private void adjustTabPadding(boolean isGame) {
        try {
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            int padding = 0;
            if (isGame) {
                padding = (outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 250)) / 7;
            } else {
                padding = (outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 180)) / 7;
            }

            // TabLayout keeps its tab views in a private strip layout
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) field.get(tabLayout);
            // Each tab gets zero padding, a 90dp base width with weight 1 so it can grow into
            // spare space, and the computed margin on both sides.
            for (int i = 0; i < ll_tab.getChildCount(); i++) {

                View itemView = ll_tab.getChildAt(i);

                itemView.setPadding(0, 0, 0, 0);


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 90), LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams.setMargins(padding, 0, padding, 0);

                itemView.setLayoutParams(layoutParams);

                itemView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
