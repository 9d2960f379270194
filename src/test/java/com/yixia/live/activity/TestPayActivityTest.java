/*
 * Drives the recharge screen under Robolectric against the server held by ServerRule. Member 10001
 * is signed in from the server's members map, and the test waits for the coin balance to load. It
 * then taps the first of three products and checks for one unpaid order, a failure dialog and a
 * gift wallet still at 100.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class TestPayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A recharge makes an order on the pay host; the payment never completes, so no coins come. */
    @Test
    public void aRechargeEndsUnpaid() {
        JsonObject st = rule.server().state();
        MemberBean.login(new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class));
        TestPayActivity screen = Robolectric.buildActivity(TestPayActivity.class).setup().get();
        TextView coins = screen.findViewById(R.id.play_pay_goldcoin);
        // The balance loads asynchronously, so the test polls until 100 is shown before it touches
        // the product list.
        ServerRule.await(() -> "100".equals(coins.getText().toString()));
        RecyclerView products = screen.findViewById(R.id.play_pay_products);
        // The list is measured and laid out by hand so its rows get view holders; otherwise
        // findViewHolderForAdapterPosition would have nothing to return.
        products.measure(0, 0);
        products.layout(0, 0, 480, 2000);
        assertEquals(3, products.getAdapter().getItemCount());
        products.findViewHolderForAdapterPosition(0).itemView.performClick();

        ServerRule.await(() -> st.getAsJsonArray("orders").size() == 1);
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("支付失败,需要重新支付吗?", message.getText().toString());
        assertFalse(st.getAsJsonArray("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertEquals(100, st.getAsJsonObject("gift_wallets").get("10001").getAsLong());
    }
}
