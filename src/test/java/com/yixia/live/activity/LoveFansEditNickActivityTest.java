package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class LoveFansEditNickActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** An anchor renames its own group from its group page; the server keeps the name and the page shows it. */
    @Test
    public void renamesOnesOwnGroup() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        LoverFansPagerActivity pager = Robolectric.buildActivity(LoverFansPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoverFansPagerActivity.class)).setup().get();
        // The nick view may not exist until the group info arrives, so the wait checks for null
        // before reading its text.
        ServerRule.await(() -> pager.findViewById(R.id.mine_nick_tv) != null
                && "小鹿团".equals(((TextView) pager.findViewById(R.id.mine_nick_tv)).getText().toString()));

        pager.findViewById(R.id.iv_editname).performClick();
        // The edit icon starts the edit screen for a result, and the recorded intent is then used
        // to build that screen.
        ShadowActivity.IntentForResult asked = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(LoveFansEditNickActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoveFansEditNickActivity edit = Robolectric.buildActivity(LoveFansEditNickActivity.class, asked.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.love_fans_nick_edit);
        // The current name reaches the edit box through the intent started from the pager.
        assertEquals("小鹿团", name.getText().toString());
        name.setText("鹿角团");
        edit.findViewById(R.id.love_fans_nick_save).performClick();
        // The screen finishes only after the server's answer, so finishing is awaited before the
        // result code is read.
        ServerRule.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("鹿角团", rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("10001").get("group_name").getAsString());

        // The edit screen's result is handed to the pager by hand with receiveResult, after which
        // the pager shows the new name.
        shadowOf(pager).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ServerRule.await(() -> "鹿角团".equals(((TextView) pager.findViewById(R.id.mine_nick_tv)).getText().toString()));
    }

    /** Only the anchor names its group: another member's rename is refused and the name stays. */
    @Test
    public void anotherMembersGroupIsNotRenamed() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // The edit screen is built directly for anchor 20001 while 10001 is signed in, without
        // going through the pager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveFansEditNickActivity.class)
                .putExtra("anchor_id", 20001L).putExtra("value", "葵花籽");
        LoveFansEditNickActivity edit = Robolectric.buildActivity(LoveFansEditNickActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.love_fans_nick_edit)).setText("我的团");
        edit.findViewById(R.id.love_fans_nick_save).performClick();
        ServerRule.await(() -> org.robolectric.shadows.ShadowToast.showedToast("只能修改自己的粉丝团"));
        assertEquals("葵花籽", rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("20001").get("group_name").getAsString());
    }

    /** The group's info failed to load: the name's edit still opens, with no name to start from. */
    @Test
    public void editOpensWhenTheGroupFailedToLoad() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // The route answers the group info request with a 500 refusal, and the pager shows its
        // message as a toast.
        rule.server().route("/fansgroup/api/get_group_info", c -> {
            throw new StandInServer.Refused(500, "服务器繁忙");
        });
        LoverFansPagerActivity pager = Robolectric.buildActivity(LoverFansPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoverFansPagerActivity.class)).setup().get();
        ServerRule.await(() -> org.robolectric.shadows.ShadowToast.showedToast("服务器繁忙"));

        pager.findViewById(R.id.iv_editname).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(LoveFansEditNickActivity.class.getName(), asked.intent.getComponent().getClassName());
        // With the load failed, the started intent carries no "value" extra, so the edit screen
        // starts with no name.
        assertNull(asked.intent.getStringExtra("value"));
    }
}
