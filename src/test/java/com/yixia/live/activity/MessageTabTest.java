/*
 * Exercises the 动态 side of MessageChatActivity and the screens it opens. Through MemberRule, each
 * test seeds the server's JSON state before it builds an activity, so the screen reads that state
 * on its first requests. Each test taps a view, pops the started intent from the application
 * shadow and builds the next activity from it. It then waits with ServerRule.await for server
 * calls or shown texts. collectShownParts is the per-row check run while the system messages list
 * scrolls.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import standin.server.ServerRule;

/** MessageChatActivity's 动态 tab: the counts, the system messages (dated from their createtime in seconds), the black list link and the new fans. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Rule
    public MemberRule rule = new MemberRule();

    @Test
    public void systemMessagesAndNewFans() {
        // Backdating the first seeded message by 3 × 3600 = 10800 seconds makes the screen label
        // it 3小时前; createtime is in seconds, hence the millisecond clock divided by 1000.
        rule.server().state().getAsJsonObject("system_messages").getAsJsonArray("10001").get(0).getAsJsonObject()
                .addProperty("createtime", System.currentTimeMillis() / 1000 - 3 * 3600);
        MessageChatActivity screen = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        // Waiting for exactly one stat call ties the count checked next to a single request.
        ServerRule.await(() -> rule.server().calls("/message/api/get_message_stat").size() == 1);
        ServerRule.await(() -> ChatTestSupport.texts(screen).contains("1"));

        screen.findViewById(R.id.sys_rl).performClick();
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), system.getComponent().getClassName());
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, system).setup().get();
        ServerRule.await(() -> ChatTestSupport.texts(messages).contains("欢迎来到直播"));
        assertTrue(ChatTestSupport.texts(messages).contains("3小时前"));
        assertTrue(ChatTestSupport.tapText(messages.getWindow().getDecorView(), "欢迎来到直播"));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The welcome notice's row opens WebActivity with the message's link as its url extra.
        assertEquals("http://127.0.0.1:18080/notice/welcome.html", web.getStringExtra("url"));

        screen.findViewById(R.id.black_ll).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // The new fans' entry is found as a laid-out row holding a tips_count view; if several
        // rows qualify each click starts an intent, and only the first one popped is checked.
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tips_count) != null) list.getChildAt(i).performClick();
        }
        Intent fans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), fans.getComponent().getClassName());
        NewFriendsActivity friends = Robolectric.buildActivity(NewFriendsActivity.class, fans).setup().get();
        ServerRule.await(() -> ChatTestSupport.texts(friends).contains("阿木"));
        // Opening the new fans' list marks the seeded fan as seen in the server state.
        assertEquals(true, rule.server().state().getAsJsonObject("new_fans").getAsJsonArray("10001").get(0)
                .getAsJsonObject().get("seen").getAsBoolean());
    }

    /** 41 system messages, the third with a cover: scrolled to the end and back, every row shows its own part, the plain ones after the cover too, and the second page comes in. */
    @Test
    public void everySystemMessageShowsItsPartAcrossPages() {
        // Forty copies of the seeded message are appended, 41 with the seed; copy i = 2, the third
        // message overall, alone gets a cover, and its title 第2条通知 is what collectShownParts keys
        // on.
        JsonArray seeded = rule.server().state().getAsJsonObject("system_messages").getAsJsonArray("10001");
        for (int i = 1; i <= 40; i++) {
            // deepCopy keeps each appended message separate, so setting its title and cover leaves
            // the seed and the other copies alone.
            JsonObject message = seeded.get(0).getAsJsonObject().deepCopy();
            message.addProperty("title", "第" + i + "条通知");
            message.addProperty("cover", i == 2 ? "http://127.0.0.1:18080/cover/notice.jpg" : "");
            seeded.add(message);
        }
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.list);
        Set<String> down = new HashSet<>();
        // Each poll scrolls 60 px down and gathers the visible rows; it stops only once 41
        // distinct titles were seen and the list can scroll no further, and the final count of two
        // get_member_system_msg calls shows they came in two pages.
        ServerRule.await(() -> {
            list.scrollBy(0, 60);
            collectShownParts(list, down);
            return down.size() == 41 && !list.canScrollVertically(1);
        });
        Set<String> up = new HashSet<>();
        // Scrolling back up rebinds recycled rows, and a fresh set checks that rows bound after
        // the cover row still show the right part.
        ServerRule.await(() -> {
            list.scrollBy(0, -60);
            collectShownParts(list, up);
            return !list.canScrollVertically(-1);
        });
        assertEquals(41, up.size());
        assertEquals(2, rule.server().calls("/message/api/get_member_system_msg").size());
    }

    /** Adds the title of each laid-out row that shows exactly its own part: the cover part for the one with a cover, else the plain part. */
    private static void collectShownParts(RecyclerView list, Set<String> titles) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View plain = row.findViewById(R.id.system_content);
            // Children without a system_content view are not message rows and are skipped.
            if (plain == null) continue;
            View cover = row.findViewById(R.id.system_image);
            // The cover row is known by its title text, not by position, since child positions
            // change as rows recycle.
            boolean withCover = "第2条通知".equals(((TextView) row.findViewById(R.id.title)).getText().toString());
            View shown = withCover ? cover : plain;
            View hidden = withCover ? plain : cover;
            assertTrue(shown.isShown() && shown.getHeight() > 0);
            assertEquals(View.GONE, hidden.getVisibility());
            // The title is read from inside the shown part (title2 in the cover part, title in the
            // plain part), so an entry in the set proves that part was bound with that row's data.
            titles.add(((TextView) shown.findViewById(withCover ? R.id.title2 : R.id.title)).getText().toString());
        }
    }

    /** 宝箱任务 shows the month's chests reached and not yet opened; once one is opened from it the count drops. */
    @Test
    public void theChestsCountDropsWhenOneIsOpened() {
        MessageChatActivity screen = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        // treasure is the 宝箱任务 count; the seeded state gives 3 chests reached and not yet opened.
        TextView count = screen.findViewById(R.id.treasure);
        ServerRule.await(() -> count.isShown() && "3".equals(count.getText().toString()));

        screen.findViewById(R.id.treasure_ll).performClick();
        Intent chests = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TreasureTaskActivity task = Robolectric.buildActivity(TreasureTaskActivity.class, chests).setup().get();
        RecyclerView list = task.findViewById(android.R.id.list);
        // The task list is loaded once its adapter holds 7 rows.
        ServerRule.await(() -> list.getAdapter().getItemCount() == 7);
        // Measuring and laying out on a tall 480×4000 area binds the rows, so
        // findViewHolderForAdapterPosition(0) has a holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.get_btn).performClick();
        ServerRule.await(() -> rule.server().calls("/treasure/api/open_treasure").size() == 1);

        // A new MessageChatActivity reads the count from the server again, so the drop from 3 to 2
        // reflects the server-side open.
        MessageChatActivity again = Robolectric.buildActivity(MessageChatActivity.class).setup().get();
        TextView after = again.findViewById(R.id.treasure);
        ServerRule.await(() -> after.isShown() && "2".equals(after.getText().toString()));
    }
}
