/*
 * Opens YXCommentListActivity for a content id against the server's comments state, then drives it
 * through its views to read, write, reply, praise, delete, page and refresh after a failure. open
 * builds the activity with a YXCommentInfoGenerateBean extra and waits until the adapter holds the
 * expected number of items. row scrolls the RecyclerView to a comment and waits for its view
 * holder, and write opens the input, sets text and presses send. stored reads a comment back from
 * the server state. Member 1001 is logged in before each case unless the case logs out.
 */
package com.yixia.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.comment.R;
import com.yixia.comment.adapter.CommentReplyListAdapter;
import com.yixia.comment.adapter.SingleReplyAdapter;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.fragment.YXCommentListFragment;
import com.yixia.comment.request.CommentConfigManager;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class YXCommentListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open and read by list, write and the cases' view lookups, so open must run before any
     * of them.
     */
    private YXCommentListActivity activity;

    /**
     * Each case starts as member 1001, the id under which new comments and praises are stored.
     */
    @Before
    public void setUp() {
        // the app's own provider, handed to the comment SDK by YZBApplication
        login(1001, "小鱼");
    }

    private static void login(long id, String nickname) {
        MemberBean member = new MemberBean();
        member.setMemberid(id);
        member.setNickname(nickname);
        MemberBean.login(member);
    }

    private CommentReplyListAdapter open(String contentId, int expected) {
        YXCommentInfoGenerateBean info = new YXCommentInfoGenerateBean();
        info.setContentId(contentId);
        info.setAuthorId("1003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXCommentListActivity.class)
                .putExtra("yxCommentCreateInfo", info);
        activity = Robolectric.buildActivity(YXCommentListActivity.class, intent).setup().get();
        final CommentReplyListAdapter adapter = (CommentReplyListAdapter) list().getAdapter();
        // Comments load asynchronously, so open waits until the adapter holds the expected count.
        ServerRule.await(() -> adapter.getDataSize() == expected);
        return adapter;
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(android.R.id.list);
    }

    /** The row of a comment in the list (position 0 is the header). */
    private View row(CommentReplyListAdapter adapter, String id) {
        for (int i = 0; i < adapter.getDataSize(); i++) {
            if (id.equals(((YXCommentBaseBean) adapter.getItems().get(i)).getId())) {
                // Scrolling first makes the RecyclerView bind the row, since
                // findViewHolderForAdapterPosition gives null for a position with no bound holder.
                final int position = i + 1;
                list().scrollToPosition(position);
                ServerRule.await(() -> list().findViewHolderForAdapterPosition(position) != null);
                return list().findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // Reached when no loaded item has that id.
        throw new AssertionError("no row for comment " + id);
    }

    private List<String> contents(CommentReplyListAdapter adapter) {
        List<String> out = new java.util.ArrayList<>();
        for (Object item : adapter.getItems()) out.add(((YXCommentBaseBean) item).getContents());
        return out;
    }

    private void write(String text) {
        // Clicking the tips view opens the input before text is set and send is pressed.
        activity.findViewById(R.id.yxcomment_chat_tips_tv).performClick();
        ((EditText) activity.findViewById(R.id.edit_view)).setText(text);
        activity.findViewById(R.id.yxcomment_send_btn).performClick();
    }

    private JsonObject stored(String id) {
        for (JsonElement e : rule.server().state().getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        // null means the server no longer holds that comment, which the delete case waits for.
        return null;
    }

    @Test
    public void listOpensWithTheServersCommentsOfTheItem() {
        CommentReplyListAdapter adapter = open("5001", 2);
        // Content 5001 starts with two comments in this order, and comment 11 is the second, found
        // by id rather than position.
        assertEquals(java.util.Arrays.asList("主播唱得真好", "这个视频太好看了"), contents(adapter));
        // the page loads the server's comment config once for the app
        ServerRule.await(() -> CommentConfigManager.getInstance().getConfig() != null);
        View first = row(adapter, "11");
        assertEquals("这个视频太好看了", ((TextView) first.findViewById(R.id.yxcomment_list_item_content_tv)).getText().toString());
        // its reply shows under it
        assertTrue(((TextView) first.findViewById(R.id.yxcomemnt_list_item_area_comment_reply_content_tv)).getText().toString().contains("谢谢支持"));
    }

    @Test
    public void writtenCommentAppearsInTheListAndOnTheServer() {
        CommentReplyListAdapter adapter = open("5001", 2);
        activity.findViewById(R.id.yxcomment_chat_tips_tv).performClick();
        // an emoji from the panel, then text
        activity.findViewById(R.id.yxcomment_emoji_layout).performClick();
        // Waits for the emoji panel's grid to appear before its first item is clicked.
        ServerRule.await(() -> activity.findViewById(R.id.emoji_gridview) != null);
        GridView emojis = (GridView) activity.findViewById(R.id.emoji_gridview);
        // Clicking item 0 inserts the text that later shows as [微笑] ahead of the typed words, in
        // the list and on the server.
        emojis.performItemClick(null, 0, 0);
        EditText input = (EditText) activity.findViewById(R.id.edit_view);
        input.append("第一次来");
        activity.findViewById(R.id.yxcomment_send_btn).performClick();

        // The new comment joins at the top, so the count goes from 2 to 3 and item 0 holds it.
        ServerRule.await(() -> adapter.getDataSize() == 3);
        assertEquals("[微笑]第一次来", contents(adapter).get(0));
        StandInServer.Call save = rule.server().calls("/comments/api/save").get(0);
        assertEquals("5001", save.params.get("content_id"));
        // The server keeps the same text for the id the list item got, under member 1001.
        JsonObject row = stored(((YXCommentBaseBean) adapter.getItems().get(0)).getId());
        assertEquals("[微笑]第一次来", row.get("contents").getAsString());
        assertEquals(1001, row.get("member_id").getAsLong());
    }

    @Test
    public void emptyCommentIsNotSent() {
        CommentReplyListAdapter adapter = open("5001", 2);
        // Spaces alone count as empty, so send neither clears the input nor calls the server.
        write("   ");
        // the input keeps it and nothing goes out
        assertEquals("   ", ((EditText) activity.findViewById(R.id.edit_view)).getText().toString());
        ServerRule.await(() -> true);
        assertTrue(rule.server().calls("/comments/api/save").isEmpty());
        assertEquals(2, adapter.getDataSize());
    }

    @Test
    public void replyShowsUnderItsComment() {
        CommentReplyListAdapter adapter = open("5001", 2);
        // Tapping comment 11's reply button loads its replies into the inner list, which starts
        // with one.
        row(adapter, "11").findViewById(R.id.yxcomment_list_item_reply_btn_lay).performClick();
        RecyclerView replies = (RecyclerView) activity.findViewById(R.id.yxcomment_list_item_reply_list);
        final SingleReplyAdapter replyAdapter = (SingleReplyAdapter) replies.getAdapter();
        ServerRule.await(() -> replyAdapter.getDataSize() == 1);

        write("我也觉得");
        // The reply joins the top of the inner list, while the outer count stays 2 because replies
        // are not top-level comments.
        ServerRule.await(() -> replyAdapter.getDataSize() == 2);
        assertEquals("我也觉得", ((YXCommentBaseBean) replyAdapter.getItems().get(0)).getContents());
        StandInServer.Call save = rule.server().calls("/comments/api/save").get(0);
        // A reply is saved with type 1 and the parent's id as comment_id.
        assertEquals("1", save.params.get("type"));
        assertEquals("11", save.params.get("comment_id"));
        assertEquals(2, adapter.getDataSize());
    }

    @Test
    public void praiseChangesTheCount() {
        CommentReplyListAdapter adapter = open("5001", 2);
        View row = row(adapter, "12");
        row.findViewById(R.id.yxcomment_list_item_area_comment_view_1_1).performClick();
        // The count in the row changes at once, before the server has recorded the praise.
        assertEquals("1", ((TextView) row.findViewById(R.id.yxcomment_list_item_comment_praise_num_tv)).getText().toString());
        ServerRule.await(() -> stored("12").getAsJsonArray("praised_by").size() == 1);
        assertEquals(1001, stored("12").getAsJsonArray("praised_by").get(0).getAsLong());

        // a second tap only says it is praised already
        row.findViewById(R.id.yxcomment_list_item_area_comment_view_1_1).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yxcomment_list_item_zan_already_tips_toast),
                ShadowToast.getTextOfLatestToast());
        // Still one save call, so the second tap sent nothing.
        assertEquals(1, rule.server().calls("/count/api/action/save").size());
    }

    @Test
    public void loggedOutPraiseAndSendAskForLogin() {
        // login(null) logs the member out, so later actions ask for login instead of calling the
        // server.
        MemberBean.login(null);
        CommentReplyListAdapter adapter = open("5001", 2);
        row(adapter, "12").findViewById(R.id.yxcomment_list_item_area_comment_view_1_1).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A praise asks for login with request code 1 and a send with request code 3.
        assertEquals(1, login.requestCode);

        write("第一次来");
        login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        ServerRule.await(() -> true);
        // Neither action reached the server.
        assertTrue(rule.server().calls("/count/api/action/save").isEmpty());
        assertTrue(rule.server().calls("/comments/api/save").isEmpty());
    }

    @Test
    public void deletedCommentLeavesTheList() {
        CommentReplyListAdapter adapter = open("5001", 2);
        // only one's own comment offers delete
        assertEquals(View.GONE, row(adapter, "12").findViewById(R.id.yxcomment_list_item_comment_delete_tv).getVisibility());
        View delete = row(adapter, "11").findViewById(R.id.yxcomment_list_item_comment_delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Delete asks for confirmation in a dialog, and only its sure button sends the request.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yxcomment_delete_sure_btn).performClick();
        // The list drops comment 11 first, then the server's copy disappears.
        ServerRule.await(() -> java.util.Collections.singletonList("主播唱得真好").equals(contents(adapter)));
        ServerRule.await(() -> stored("11") == null);
    }

    @Test
    public void pagingStopsAtTheEndOfTheList() {
        JsonArray all = rule.server().state().getAsJsonArray("comments");
        // Adds twelve comments for 5002 with ids 200 to 211 and contents 评论0 to 评论11.
        for (int i = 0; i < 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(200 + i));
            row.addProperty("type", 0);
            row.addProperty("content_id", "5002");
            row.addProperty("member_id", 1002);
            row.addProperty("contents", "评论" + i);
            row.add("praised_by", new JsonArray());
            all.add(row);
        }
        // The first page shows 10 of the 12.
        final CommentReplyListAdapter adapter = open("5002", 10);
        // Scrolling to the last position loads page 2, which brings the remaining 2, and in the
        // server's order 评论0 ends up at index 11.
        list().scrollToPosition(adapter.getItemCount() - 1);
        ServerRule.await(() -> adapter.getDataSize() == 12);
        assertEquals("评论0", contents(adapter).get(11));

        // the last row now says there is no more, and reaching it asks for nothing
        list().scrollToPosition(adapter.getItemCount() - 1);
        ServerRule.await(() -> true);
        assertEquals(3, adapter.getItemViewType(adapter.getItemCount() - 1));
        // Only two list requests were made, the second for page 2, so reaching the end again asked
        // for nothing more.
        assertEquals(2, rule.server().calls("/comments/api/querylist").size());
        assertEquals("2", rule.server().calls("/comments/api/querylist").get(1).params.get("page"));
    }

    @Test
    public void failedRefreshKeepsTheListAndShowsTheMessage() {
        CommentReplyListAdapter adapter = open("5001", 2);
        // From here on, every list request is refused with code 10000 and the message the toast is
        // expected to show.
        rule.server().route("/comments/api/querylist", c -> {
            throw new StandInServer.Refused(10000, "评论服务繁忙");
        });
        YXCommentListFragment fragment = (YXCommentListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.yxcomment_frame);
        YXCommentInfoGenerateBean info = new YXCommentInfoGenerateBean();
        info.setContentId("5001");
        // Binding the same content id again forces a reload, which hits the refusal.
        fragment.bindData(info, null);
        ServerRule.await(() -> "评论服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The two comments already shown stay in the list after the failed refresh.
        assertEquals(2, adapter.getDataSize());
        assertFalse(rule.server().calls("/comments/api/querylist").isEmpty());
    }
}
