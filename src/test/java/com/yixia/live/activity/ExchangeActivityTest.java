/*
 * Tests exchanging diamonds for coins from the wallet. AccountActivity opens ExchangeActivity, the
 * second of three options is picked and confirmed, and the diamond balance drops from 5000 to
 * 4000. The change is checked on the exchange screen's label, in the server's wallets and
 * gift_wallets, and on a newly built wallet screen.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
public class ExchangeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** From the wallet: 1000 diamonds become 700 coins, on the server and on the screen. */
    @Test
    public void exchangesDiamondsForCoins() {
        JsonObject st = rule.server().state();
        MemberBean.login(new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_exchange_xkb).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());

        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, next).setup().get();
        TextView sum = screen.findViewById(R.id.exchange_diamond_sum);
        // This waits for the balance request to fill the label before anything is picked.
        ServerRule.await(() -> "钻石余额：5000".equals(sum.getText().toString()));
        RecyclerView list = screen.findViewById(R.id.exchange_list);
        // The list is measured and laid out by hand so its view holders exist. Without this,
        // findViewHolderForAdapterPosition would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second of the three options. Confirming it is what spends 1000
        // diamonds, taking 5000 down to 4000.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ServerRule.await(() -> "钻石余额：4000".equals(sum.getText().toString()));
        // The server's diamond wallet holds the new balance, not just the label.
        assertEquals(4000, st.getAsJsonObject("wallets").getAsJsonObject("10001").get("diamond").getAsLong());
        assertEquals(800, st.getAsJsonObject("gift_wallets").get("10001").getAsLong());
        // A newly built wallet screen shows 4000, so the account screen reads the balance again
        // instead of keeping an old value.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ServerRule.await(() -> "4000".equals(((TextView) again.findViewById(R.id.tv_totaldiamind)).getText().toString()));
    }
}
