/*
 * Hosts two fan pages in one container, one built from LoverAnchorListFragment and one from
 * MineTrueLoveFragment, and lets the user flip between them with a single button. initData makes
 * sure the logged-in member's group data is present, fetching member info first when it is
 * missing. Only then does initTabs build the fragment list, attach the fragment listeners and show
 * the starting tab. The active index lives in currentTab and is written to the "LoveFans"
 * preferences on each switch, while both child fragments drive the status bar style through their
 * listeners.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.MemberInfoRequest2;
import com.yixia.live.fragment.LoverAnchorListFragment;
import com.yixia.live.fragment.MineTrueLoveFragment;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;

/**
 * 真爱粉
 */
public class LoverFansPagerActivity extends BaseFragmentActivity {
    private LoverAnchorListFragment anchorFragment;
    private MineTrueLoveFragment mineFragment;
    private TextView switchButton;
    /**
     * Index 0 holds the anchor list fragment and index 1 the true-love fragment; switchTab and the
     * toggle button rely on exactly these two entries.
     */
    private List<Fragment> fragments;
    private int currentTab;

    @Override
    protected int getContentView() {
        return R.layout.activity_loverfanspager;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        switchButton = findViewById(R.id.tv_change);
        // The page starts with the dark status bar, and the child fragments change it later
        // through their listeners.
        changeDarkStatusBar();
    }

    @Override
    protected void initData() {
        // The starting tab depends on the member's group, so a missing group triggers a network
        // fetch, and initTabs runs from that request's callback instead of here.
        if (MemberBean.getInstance().getGroup() == null) {
            loadMemberInfo(MemberBean.getInstance().getMemberid());
        } else {
            initTabs();
        }
    }

    private void createAnchorFragment() {
        anchorFragment = new LoverAnchorListFragment();
    }

    /**
     * An absent "type" extra reads as -1 and keeps the group-based tab; any other value replaces
     * it, so a caller can open a chosen tab.
     */
    private void readTypeExtra() {
        int type = getIntent().getIntExtra("type", -1);
        if (type != -1) {
            currentTab = type;
        }
    }

    @Override
    protected void setListener() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two entries: from tab 0 it goes to 1 - 0 = 1, and from tab 1
                // it goes to 1 - 1 = 0.
                switchTab(1 - currentTab);
            }
        });

        // Both fragments are null until initTabs creates them, so these listeners are attached
        // only by a call made after that, such as the one inside initTabs.
        if (mineFragment != null) {
            mineFragment.setActionListener(new MineTrueLoveFragment.ActionListener() {
                @Override
                public void onBack() {
                    finish();
                }

                @Override
                public void onTitleShown() {
                    changeLightStatusBar();
                }

                @Override
                public void onTitleHidden() {
                    changeDarkStatusBar();
                }
            });
        }

        if (anchorFragment != null) {
            anchorFragment.setActionListener(new LoverAnchorListFragment.ActionListener() {
                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onShow() {
                    changeLightStatusBar();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void switchTab(int index) {
        // Saves the chosen index under "index" in the private "LoveFans" preferences; commit
        // writes it synchronously before the fragment swap.
        SharedPreferences preferences = getSharedPreferences("LoveFans", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("index", index);
        editor.commit();

        FragmentTransaction trasaction = getSupportFragmentManager().beginTransaction();
        trasaction.replace(R.id.content_layout, fragments.get(index));
        // Allowing state loss lets the swap commit even if it runs after the activity state was
        // saved, for example from the member-info callback.
        trasaction.commitAllowingStateLoss();
        currentTab = index;
        updateSwitchText();
    }

    private void updateSwitchText() {
        switchButton.setText(currentTab == 0 ? "切换到主播身份" : "切换到粉丝身份");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded, and only to the true-love fragment.
        if (requestCode == 546) {
            if (mineFragment != null) {
                mineFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void loadMemberInfo(long memberid) {
        new MemberInfoRequest2() {

            @Override
            public void onFinish(boolean result, String dataStr, MemberBean data) {
                onMemberInfoResult(result, dataStr, (MemberBean) data);
            }

            public void onMemberInfoResult(boolean result, String message, MemberBean bean) {
                if (result) {
                    // Only when the fetched bean is the logged-in member's own is the session
                    // access token copied onto it before MemberBean.login stores it.
                    if (bean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                        bean.setAccesstoken(MemberBean.getInstance().getAccesstoken());
                        MemberBean.login(bean);
                    }
                    // Any successful fetch builds the tabs; on failure only the server message is
                    // shown and no tab is created.
                    initTabs();
                } else {
                    ToastUtil.show(context, message);
                }
            }

        }.requestMemberInfo(memberid, 0);
    }

    private void initTabs() {
        // The member's getHasGroup value seeds the start tab, which indexes the two-entry fragment
        // list unless the type extra overrides it.
        currentTab = MemberBean.getInstance().getGroup().getHasGroup();
        fragments = new ArrayList<Fragment>();
        readTypeExtra();
        createAnchorFragment();
        mineFragment = new MineTrueLoveFragment();
        // Called here so the listeners bind to the fragment instances just created above.
        setListener();
        fragments.add(anchorFragment);
        fragments.add(mineFragment);
        switchTab(currentTab);
        // The toggle is hidden when the page starts on tab 0 or the group count is 0, so those
        // users stay on their starting page.
        if (currentTab == 0 || MemberBean.getInstance().getGroup().getGroupCount() == 0) {
            switchButton.setVisibility(View.GONE);
        }
    }
}
