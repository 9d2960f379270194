/*
 * Logs in member 10001 and tries to send one gift costing 5000 coins while the server wallet holds
 * 100. The listener must get onGiftFailed, never onGiftSent. The server's refusal text must appear
 * as a toast, and its state must show the wallet untouched and no gift recorded.
 */
package com.valvivio.gift.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.GiftSendCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class GiftSenderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aGiftDearerThanTheBalanceIsRefused() {
        MemberBean member = new MemberBean();
        member.setMemberid(10001);
        // 10001 is also the key of the wallet read from server state below.
        MemberBean.login(member);
        GiftBean castle = new GiftBean();
        castle.setGiftid(7);
        castle.setGoldcoin(5000);
        final List<long[]> failed = new ArrayList<>();
        GiftSender sender = new GiftSender(RuntimeEnvironment.getApplication());
        sender.setListener(new GiftSendCallback() {
            @Override
            public void onGiftSent(long balance, IMGiftBean gift) {
                // Any success fails the test at once.
                throw new AssertionError("sent");
            }

            @Override
            public void onGiftFailed(int amount, long balance, int giftId) {
                // Copies the three callback values into one array so they can be compared in a
                // single assertion.
                failed.add(new long[]{amount, balance, giftId});
            }
        });

        sender.sendGift(castle, 1, 20001, "live-1", "0", "");
        // The send is asynchronous, so the test waits for the failure callback before checking
        // anything.
        ServerRule.await(() -> !failed.isEmpty());

        // the cost of what was asked comes back so the caller can undo it; the server's text is shown
        assertTrue(java.util.Arrays.equals(new long[]{1, 5000, 7}, failed.get(0)));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        // A refused send must not debit the wallet or add an entry to gift_sent.
        assertEquals(100, rule.server().state().getAsJsonObject("gift_wallets").get("10001").getAsLong());
        assertEquals(0, rule.server().state().getAsJsonArray("gift_sent").size());
    }
}
