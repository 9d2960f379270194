package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.live.utils.LiveNavigator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.fragment.PrivateLiveFragment;

@RunWith(RobolectricTestRunner.class)
public class PaidRoomTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private ActivityController<VideoPlayActivity> controller;

    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A paid room from a list shows its trial countdown and price over the picture; buying the ticket takes the price from the member's coins. */
    @Test
    public void buysTheTicketOfAPaidRoom() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        VideoPlayActivity room = open("paid-20001");
        View paid = room.findViewById(R.id.private_live_layout);
        TextView coins = paid.findViewById(R.id.tv_coins);
        ServerRule.await(() -> "金币余额：100".equals(coins.getText().toString()));
        assertEquals("60金币", ((TextView) paid.findViewById(R.id.tv_price)).getText().toString());
        View countdown = paid.findViewById(R.id.counter_down_view);
        assertEquals(View.VISIBLE, countdown.getVisibility());

        countdown.findViewById(R.id.btn_buy_course).performClick();
        paid.findViewById(R.id.btn_buy_live).performClick();
        ServerRule.await(() -> rule.server().state().getAsJsonArray("fee_orders").size() == 1);
        assertEquals(40, rule.server().state().getAsJsonObject("gift_wallets").get("10001").getAsInt());
        ServerRule.await(() -> countdown.getVisibility() == View.GONE);
        PrivateLiveFragment fragment = (PrivateLiveFragment) room.getSupportFragmentManager().findFragmentById(R.id.private_live_layout);
        assertEquals(PrivateLiveFragment.STATE_PURCHASED, fragment.getState());
    }

    private VideoPlayActivity open(String scid) {
        LiveBean bean = new Gson().fromJson(rule.server().state().getAsJsonObject("lives").get(scid), LiveBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveNavigator.openLiveByType(list, bean);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent);
        return controller.create().start().postCreate(null).resume().get();
    }
}
