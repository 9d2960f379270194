/*
 * Tests that the wallet's record entry opens CashRecordsActivity, which lists the member's
 * withdrawals fetched from the server. One withdrawal seeded for member 10001 must give one list
 * entry and hide the empty layout.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;

@RunWith(RobolectricTestRunner.class)
public class CashRecordsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The wallet's records list the member's withdrawals from the pay host. */
    @Test
    public void listsTheWithdrawals() {
        JsonObject st = rule.server().state();
        MemberBean.login(new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class));
        // This seeds one withdrawal owned by 10001 in the server's withdrawals array.
        st.getAsJsonArray("withdrawals").add(new JsonParser().parse(
                "{\"orderid\":\"out1\",\"memberid\":\"10001\",\"outmoney\":5000,\"date\":\"2026-12-01\"}"));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.layout_record).performClick();
        // The records screen starts on click, so it is read without waiting.
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(CashRecordsActivity.class.getName(), next.getComponent().getClassName());
        CashRecordsActivity records = Robolectric.buildActivity(CashRecordsActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.list);
        // The list fills after the request returns, so the adapter is polled until it holds
        // exactly the one seeded record.
        ServerRule.await(() -> ((BaseRecyclerAdapter) list.getAdapter()).getData().size() == 1);
        // With data present, the empty layout stays hidden.
        assertEquals(View.GONE, records.findViewById(R.id.empty_layout).getVisibility());
    }
}
