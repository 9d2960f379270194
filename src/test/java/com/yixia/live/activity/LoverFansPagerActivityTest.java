package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.LoverFansActivity;

@RunWith(RobolectricTestRunner.class)
public class LoverFansPagerActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * One's own support groups as one's page opens them: the member's group info comes from the server,
     * the switch leads to the groups one is a fan in, whose badge is taken off on the server and whose
     * row opens that group's page.
     */
    @Test
    public void listsTheGroupsOneIsAFanIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        LoverFansPagerActivity screen = Robolectric.buildActivity(LoverFansPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoverFansPagerActivity.class)).setup().get();
        TextView change = (TextView) screen.findViewById(R.id.tv_change);
        ServerRule.await(() -> "切换到粉丝身份".equals(change.getText().toString()));
        // The group info from the server is written into the signed-in MemberBean, whose hasGroup
        // reads 1 here.
        assertEquals(1, MemberBean.getInstance().getGroup().getHasGroup());

        change.performClick();
        // The recycle view may appear only after the switch, so its absence is waited out before
        // its rows are searched.
        ServerRule.await(() -> screen.findViewById(R.id.recycle_view) != null
                && Social.row((RecyclerView) screen.findViewById(R.id.recycle_view), R.id.name_tv, "阿杰") != null);
        View row = Social.row((RecyclerView) screen.findViewById(R.id.recycle_view), R.id.name_tv, "阿杰");
        assertEquals("粉丝团名：星星团", Social.text(row, R.id.anchor_name_tv));
        assertEquals("取消佩戴", Social.text(row, R.id.selcected_tv));

        // Taking the badge off is checked on the server, where the fan's "default" field turns to
        // "0".
        row.findViewById(R.id.selcected_tv).performClick();
        ServerRule.await(() -> "0".equals(kept("default")));

        row.findViewById(R.id.parent_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoverFansActivity.class.getName(), next.getComponent().getClassName());
        // The started intent names the anchor through the "anchorId" long extra; 0 is only the
        // fallback used when the extra is missing.
        assertEquals(10002L, next.getLongExtra("anchorId", 0));
    }

    /**
     * Reads a field of the first fan of group 10002 as a string while holding the state's lock, so
     * the read does not race the server writing the same object.
     */
    private String kept(String key) {
        synchronized (rule.server().state()) {
            JsonObject fan = rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("10002")
                    .getAsJsonArray("fans").get(0).getAsJsonObject();
            return fan.get(key).getAsString();
        }
    }
}
