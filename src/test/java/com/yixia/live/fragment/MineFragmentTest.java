/*
 * Covers the mine tab of the main screen and several member and list fragments, each driven
 * against the ServerRule's server state. Tab tests start IndexActivity through Social.mainScreen,
 * switch to the mine tab and wait for content with awaitShown. Fragment tests place one fragment
 * alone in a bare FragmentActivity through host(). Outcomes are read from the views, from the
 * server's call log (calls) or from its state. Most tests first sign a member in with
 * MemberBean.login from the members map, and some override a route with route() to return an empty
 * or fixed answer.
 */
package com.yixia.live.fragment;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.yixia.live.R;
import com.yixia.live.activity.AccountActivity;
import com.yixia.live.activity.ChooseCityActivity;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.activity.HistoryActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.activity.ManagerActivity;
import com.yixia.live.activity.MyCollectionActivity;
import com.yixia.live.activity.PraiseActivity;
import com.yixia.live.activity.SettingActivity;
import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.utils.CityPrefs;
import com.yixia.live.video.activity.DetailVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.yixia.login.activity.ModifyProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application's shadow collects started intents and grants permissions, and its package
     * manager checks intents against the manifest.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The profile comes from the server; each row opens its screen, which the manifest has. */
    @Test
    public void showsTheProfileAndOpensEachScreen() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Camera is granted before the tab opens, for the scan row in the table below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_mine).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        awaitShown(tab, "小鹿");
        // Drains the intents the main screen started at launch, so each getNextStartedActivity
        // below returns what a row click started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }

        // Each entry pairs a clickable view id with the activity it must start.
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
            // A non-null resolveActivity shows the manifest declares the started activity.
            assertNotNull(app.getPackageManager().resolveActivity(opened, 0));
        }
    }

    /** Two videos liked in the feed and one collected on its page: the mine tab counts them, 赞过 and 收藏 list them. */
    @Test
    public void countsAndListsLikedAndCollectedVideos() throws Exception {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        IndexActivity index = Social.mainScreen(rule).get();
        View tab = index.findViewById(android.R.id.tabcontent);
        // The default tab is the feed; its first title marks the end of the load.
        awaitShown(tab, "王者荣耀精彩集锦 1");
        RecyclerView feed = (RecyclerView) tab.findViewById(android.R.id.list);
        View first = item(feed, "王者荣耀精彩集锦 1");
        View second = item(feed, "绝地求生精彩集锦 2");
        // Both items are liked here, and the first is collected further down through its detail
        // page's share dialog.
        first.findViewById(R.id.iv_item_video_prise).performClick();
        second.findViewById(R.id.iv_item_video_prise).performClick();
        // Tapping the bottom bar starts the first video's detail page.
        first.findViewById(R.id.item_video_common_bottom_view).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        ServerRule.await(() -> page.findViewById(R.id.yxcomment_share_img) != null);
        page.findViewById(R.id.yxcomment_share_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collection_btn).performClick();
        // Two likes and one collect make three action/save calls; waiting for all three keeps the
        // mine tab from being read before the server has them.
        ServerRule.await(() -> rule.server().calls("/count/api/action/save").size() == 3);

        index.findViewById(R.id.tab_mine).performClick();
        // Counts load after the tab switch, so the poll waits for all three: 2 liked, 1 collected,
        // 0 in history.
        ServerRule.await(() -> "2".equals(Social.text(tab, R.id.tv_praise)) && "1".equals(Social.text(tab, R.id.tv_collection))
                && "0".equals(Social.text(tab, R.id.tv_history)));
        // Each entry is the row to tap followed by the titles its list must show; the list's item
        // count must equal the number of titles.
        Object[][] lists = {{R.id.ll_praise, "集锦 1", "集锦 2"}, {R.id.ll_collection, "集锦 1"}};
        for (Object[] list : lists) {
            tab.findViewById((Integer) list[0]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            // The activity class comes from the started intent and the same intent is passed in,
            // so the list screen sees the tab's extras.
            Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
            for (int i = 1; i < list.length; i++) {
                String title = (String) list[i];
                // title is copied into a local on each pass so the lambda can capture it.
                ServerRule.await(() -> Social.row(rows, R.id.tv_title, title) != null);
            }
            assertEquals(list.length - 1, rows.getAdapter().getItemCount());
        }
    }

    /** A wallet change made elsewhere (an exchange, a reward) shows in the mine tab's counts. */
    @Test
    public void showsTheChangedWallet() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_mine).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        ServerRule.await(() -> "5000".equals(Social.text(tab, R.id.tv_my_earning_count)));
        // EventBusWalletBean is posted with 4900, 1234 and 0. The assertions follow with no wait,
        // so the tab must update during the post, and the second value shows grouped as 1,234.
        EventBus.getDefault().post(new EventBusWalletBean(4900, 1234, 0));
        assertEquals("4900", Social.text(tab, R.id.tv_my_earning_count));
        assertEquals("1,234", Social.text(tab, R.id.tv_pay));
    }

    /** One's own detail page shows the signed-in member at once and asks the server for the rest. */
    @Test
    public void memberInfoShowsTheSignedInMember() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        FragmentActivity host = host(new MemberInfoFragment());
        // Checked with no wait: the name comes from the signed-in MemberBean before any server
        // answer.
        assertEquals("小鹿", Social.text(host.getWindow().getDecorView(), R.id.name_tv));
        ServerRule.await(() -> rule.server().calls("/member/api/get_member_info").size() == 1);
        // The request names the signed-in member's id in its memberid parameter.
        assertEquals("10001", rule.server().calls("/member/api/get_member_info").get(0).params.get("memberid"));
    }

    /** A member's photo menu asks for that member's pictures; an answer with no list shows the empty prompt. */
    @Test
    public void photoMenuLoadsTheMembersPictures() {
        // Member 10002 is only passed to the fragment; nobody signs in here.
        MemberBean member = new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10002"), MemberBean.class);
        // An empty JSON object stands for an answer without a list.
        rule.server().route("/live/api/get_member_pictures", c -> new JsonObject());
        FragmentActivity host = host(MemberMenuPhotoFragment.newInstance(member, false));
        ServerRule.await(() -> Social.shows(host.getWindow().getDecorView(), "此用户还未发布过相片~"));
        assertEquals("10002", rule.server().calls("/live/api/get_member_pictures").get(0).params.get("memberid"));
    }

    /** A row of a member's photo menu deleted through another list (a video delete) leaves the shown list. */
    @Test
    public void photoMenuDropsADeletedPhoto() {
        MemberBean member = new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10002"), MemberBean.class);
        // A fixed answer of two pictures, p1 and p2, both by member 10002.
        rule.server().route("/live/api/get_member_pictures", c -> new Gson().fromJson("{\"list\":["
                + "{\"scid\":\"p1\",\"type\":1,\"memberid\":10002,\"nickname\":\"阿杰\"},"
                + "{\"scid\":\"p2\",\"type\":1,\"memberid\":10002,\"nickname\":\"阿杰\"}]}", JsonObject.class));
        FragmentActivity host = host(MemberMenuPhotoFragment.newInstance(member, false));
        RecyclerView list = (RecyclerView) host.findViewById(android.R.id.list);
        // Waits until both rows are on screen.
        ServerRule.await(() -> Social.row(list, R.id.name_tv, "阿杰") != null && list.getChildCount() == 2);
        LiveBean deleted = new LiveBean();
        deleted.setScid("p1");
        // A delete event for scid p1 is posted on the bus, as another list would post it after a
        // deletion.
        EventBus.getDefault().post(new EventBusDeleteBean(1, "delete_live_video", deleted));
        // Social.row lays the list out, as item() relies on, so the child count below reflects the
        // removal.
        Social.row(list, R.id.name_tv, "阿杰");
        assertEquals(1, list.getChildCount());
    }

    /** Another member's page shows that member and asks for their header and lives. */
    @Test
    public void memberPageShowsTheMember() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        MemberBean member = new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10002"), MemberBean.class);
        FragmentActivity host = host(MemberInfo13Fragment.newInstance(member, false));
        // The title shows the passed member's nickname with no wait.
        assertEquals(member.getNickname(), Social.text(host.getWindow().getDecorView(), R.id.title_tv));
        // asked on open and again on resume
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_member_content_list").size() == 1
                && rule.server().calls("/member/api/get_member_info").size() == 2);
        // The first member-info request asks for 10002, the shown member, not the signed-in one.
        assertEquals("10002", rule.server().calls("/member/api/get_member_info").get(0).params.get("memberid"));
    }

    /** One's own page, opened to edit, opens the profile editor from its settings button. */
    @Test
    public void ownMemberPageOpensTheEditor() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // The host intent carries canEdit=true, and the fragment is built for the signed-in member
        // with editing on.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("canEdit", true)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MemberInfo13Fragment.newInstance(MemberBean.getInstance(), true)).commitNow();
        // The same calls as on another member's page are awaited, so the page has loaded before
        // the settings tap.
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_member_content_list").size() == 1
                && rule.server().calls("/member/api/get_member_info").size() == 2);
        host.findViewById(R.id.action_settings).performClick();
        assertEquals(ModifyProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Bought lives: an answer with no list shows the empty page, and a pull loads again. */
    @Test
    public void payedLivesWithNoListShowTheEmptyPage() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // An empty answer, without a list, leads to the empty page.
        rule.server().route("/live/api/get_user_buy_list", c -> new JsonObject());
        FragmentActivity host = host(new PayedLiveFragment());
        ServerRule.await(() -> host.findViewById(R.id.no_friends).getVisibility() == View.VISIBLE);
        ((PtrFrameLayout) host.findViewById(R.id.refresh_layout)).autoRefresh();
        // A second buy-list call shows that the pull loaded again even after an empty answer.
        ServerRule.await(() -> rule.server().calls("/live/api/get_user_buy_list").size() == 2);
    }

    /** A city picked in the city chooser is kept. */
    @Test
    public void sameCityKeepsTheChosenCity() {
        FragmentActivity host = host(new SameCityFragment());
        host.findViewById(R.id.city_change).performClick();
        // The chooser is started for a result, so the pick is delivered by hand on the next lines.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityActivity.class.getName(), chooser.getComponent().getClassName());
        // The result carries a city name and city id 3.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("city_name", "上海").putExtra("city_id", 3));
        // The picked name must be saved in CityPrefs under KEY_CITY_NAME.
        assertEquals("上海", CityPrefs.loadCityInfo(app).get(CityPrefs.KEY_CITY_NAME));
    }

    /** A screen holding the fragment alone. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The feed's item that shows the title, the list laid out. */
    private static View item(RecyclerView feed, String title) {
        // Called to lay out the list; the loop then looks among the laid-out children.
        Social.row(feed, R.id.tv_title, title);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (Social.shows(feed.getChildAt(i), title)) return feed.getChildAt(i);
        }
        // null when no laid-out child shows the title.
        return null;
    }
}
