package com.yixia.live.fragment;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.yixia.live.R;
import com.yixia.live.activity.AccountActivity;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.activity.HistoryActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.activity.ManagerActivity;
import com.yixia.live.activity.MyCollectionActivity;
import com.yixia.live.activity.PraiseActivity;
import com.yixia.live.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The profile and counts come from the server; each row opens its screen, which the manifest has. */
    @Test
    public void showsTheProfileAndOpensEachScreen() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_mine).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        awaitShown(tab, "小鹿", "3", "12", "27");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }

        Object[][] rows = {
                {R.id.tv_follow, FollowActivity.class}, {R.id.tv_fans, FansActivity.class},
                {R.id.ll_collection, MyCollectionActivity.class}, {R.id.ll_praise, PraiseActivity.class},
                {R.id.ll_history, HistoryActivity.class}, {R.id.my_earning_layout, AccountActivity.class},
                {R.id.my_site_control_layout, ManagerActivity.class}, {R.id.setting_layout, SettingActivity.class},
                {R.id.header_mine_scan, CaptureActivity.class},
        };
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(opened, 0));
        }
    }
}
