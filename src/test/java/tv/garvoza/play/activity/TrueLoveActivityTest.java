/*
 * Checks joining another anchor's fans group as a member who is not yet a fan. Member 10001 opens
 * anchor 20001's group page with status 0 and waits for the title. It then taps the charge layout
 * and builds the pay screen from the captured intent. On the pay screen it taps the Alipay option
 * and waits for the failure toast. The server must then hold an unpaid order for seller 20001 and
 * product 9001, and the group's fans list must be unchanged.
 */
package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.yixia.live.activity.LoveFansPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class TrueLoveActivityTest {

    /**
     * Each test gets its own server state, so the order list checked below starts out holding only
     * this test's order.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Another member's group as their page opens it: a member who is no fan gets the join entry,
     * which leads to the pay screen; the order is kept unpaid and the member stays no fan.
     */
    @Test
    public void joiningLeadsToAnOrderThatStaysUnpaid() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrueLoveActivity.class)
                .putExtra("anchorId", 20001L).putExtra("anchorNick", "鹿小葵").putExtra("status", 0);
        TrueLoveActivity screen = Robolectric.buildActivity(TrueLoveActivity.class, intent).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.title_tv);
        // The title is the first thing polled for, since it is filled from the server's answer.
        ServerRule.await(() -> "鹿小葵的真爱团".equals(title.getText().toString()));
        assertEquals("葵花籽", ((TextView) screen.findViewById(R.id.mine_nick_tv)).getText().toString());
        assertEquals("开通", ((TextView) screen.findViewById(R.id.tag)).getText().toString());

        screen.findViewById(R.id.layout_charge).performClick();
        // Read with no wait, so the charge tap must start the pay screen at once.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoveFansPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is built from the captured intent, because Robolectric records started
        // activities without running them.
        LoveFansPayActivity payScreen = Robolectric.buildActivity(LoveFansPayActivity.class, pay).setup().get();
        payScreen.findViewById(R.id.love_fans_pay_alipay).performClick();
        // The failure toast marks the point at which the payment attempt has finished, so the
        // order is expected to be stored by then.
        ServerRule.await(() -> ShadowToast.showedToast("支付失败"));
        JsonObject order;
        // The orders array is read while holding the state object's monitor, the same lock the
        // other tests take for state reads.
        synchronized (rule.server().state()) {
            order = rule.server().state().getAsJsonArray("orders").get(0).getAsJsonObject();
        }
        assertEquals("20001", order.get("sellerid").getAsString());
        assertEquals("9001", order.get("productid").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // The count of 1 is the seeded fan alone, which shows that member 10001 was not added to
        // the group.
        assertEquals(1, rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("20001").getAsJsonArray("fans").size());
    }
}
