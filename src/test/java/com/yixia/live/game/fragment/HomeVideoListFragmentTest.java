/*
 * Robolectric tests of the video feed the main screen shows on opening; setup waits inside the tab
 * content without clicking any tab. openTheFeed signs in member 10001, empties the follows list,
 * waits for the first video, and keeps the list and its row at position 0 for the tests. The tests
 * click views in that row and check the server state, the private-chat content provider, or the
 * next started activity. loadsTheNextPage is static because ZSFollowListFragmentTest reuses it to
 * check paging on its own list.
 */
package com.yixia.live.game.fragment;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.yixia.live.R;
import com.yixia.live.activity.CategoryVideoActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.live.view.recycleview.loadmore.ListDataSource;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;

@RunWith(RobolectricTestRunner.class)
public class HomeVideoListFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private View item;
    private RecyclerView list;

    @Before
    public void openTheFeed() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Replacing follows with an empty array means 10001 follows nobody at the start, so the
        // follow button on the first row is shown and the pair checked later can only come from
        // the tap.
        rule.server().state().add("follows", new JsonArray());
        IndexActivity index = Social.mainScreen(rule).get();
        awaitShown(index.findViewById(android.R.id.tabcontent), "王者荣耀精彩集锦 1");
        list = (RecyclerView) index.findViewById(android.R.id.tabcontent).findViewById(android.R.id.list);
        // The view for adapter position 0 is taken once; both tests reuse it, so they rely on it
        // staying bound to the same video (id 20001).
        item = list.getLayoutManager().findViewByPosition(0);
    }

    /** Following the author and liking the video: the server keeps both, the follow button goes, the private-chat store counts the author a friend. */
    @Test
    public void followAndLikeAreKept() {
        item.findViewById(R.id.iv_follow).performClick();
        // The button going GONE is taken as the sign that the follow went through.
        ServerRule.await(() -> item.findViewById(R.id.iv_follow).getVisibility() == View.GONE);
        // The server stores follows as [follower, followed] pairs; JsonArray.contains compares
        // with equals, so the pair must match element by element, here 10001 then 10002.
        JsonArray follow = new JsonArray();
        follow.add(10001);
        follow.add(10002);
        assertTrue(rule.server().state().getAsJsonArray("follows").contains(follow));
        // The follow must also be written to the local member-relation table, queried with
        // friendid 10002 and memberid 10001; try-with-resources closes the cursor.
        try (Cursor row = app.getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, new String[] {"relation"},
                "friendid = ? AND memberid = ?", new String[] {"10002", "10001"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(MsgTypeUtil.RELATION_FRIENDS, row.getInt(0));
        }

        item.findViewById(R.id.iv_item_video_prise).performClick();
        // Waits for exactly one save call, so a single tap must send a single action.
        ServerRule.await(() -> rule.server().calls("/count/api/action/save").size() == 1);
        // After the tap, the shown like count must read 11.
        assertEquals("11", ((android.widget.TextView) item.findViewById(R.id.tv_item_video_prise)).getText().toString());
        // The saved action names video 20001, the one in the first row.
        assertEquals("20001", rule.server().calls("/count/api/action/save").get(0).params.get("id"));
    }

    /** The video opens its detail page; the game name opens its category. */
    @Test
    public void videoAndCategoryOpenTheirScreens() {
        item.findViewById(R.id.item_video_common_bottom_view).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the whole VideoBean as a parcelable extra, not just its id.
        assertEquals(20001, ((VideoBean) detail.getParcelableExtra("video")).getVideoid());

        item.findViewById(R.id.item_video_category).performClick();
        Intent category = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryVideoActivity.class.getName(), category.getComponent().getClassName());
        // The category is passed as a string id plus a name; the name is only checked to contain
        // the game's title.
        assertEquals("1", category.getStringExtra("id"));
        assertTrue(category.getStringExtra("name").contains("王者荣耀"));
    }

    /** Scrolled to its end, the feed loads the next videos, none of them again. */
    @Test
    public void theFeedLoadsItsNextVideos() {
        loadsTheNextPage(list, 15);
    }

    /** Scrolls the list of videos to its end until it holds all of them, each once. */
    static void loadsTheNextPage(RecyclerView list, int all) {
        ListDataSource<?, ?> adapter = (ListDataSource<?, ?>) list.getAdapter();
        ServerRule.await(() -> {
            // Scrolling inside the polled condition repeats the scroll on every check, so each
            // newly appended page is scrolled past in turn; the stop test uses getDataCount, not
            // the adapter's row count.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getDataCount() >= all;
        });
        Set<Long> ids = new HashSet<>();
        for (Object video : adapter.getData()) ids.add(((VideoBean) video).getVideoid());
        assertEquals(all, adapter.getDataCount());
        assertEquals(all, ids.size());
    }
}
