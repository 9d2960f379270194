/*
 * Opens MicHouseDetailInfoActivity as member 10001 with the scid extra house-1. It waits for the
 * room's name row, the notice and the no-programs view. Then it taps the ranking entry and checks
 * that the activity it starts asks contribution_rank for the same scid.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.yixia.live.R;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MicHouseDetailInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** From the carousel room's header: the room's name and notice show, with no one in its mic order the no-programs view; its anchors' ranking opens. */
    @Test
    public void showsTheRoomsPage() {
        Social.signIn(rule, 10001);
        MicHouseDetailInfoActivity page = Robolectric.buildActivity(MicHouseDetailInfoActivity.class,
                new Intent("com.yixia.live.activity.MicHouseDetailInfoActivity").putExtra("scid", "house-1")).setup().get();
        View root = page.getWindow().getDecorView();
        // The room's name sits in a row of the list, so the await polls the loaded rows until one
        // shows it.
        ServerRule.await(() -> Social.row((RecyclerView) root.findViewById(android.R.id.list), R.id.mic_house_name, "鹿小葵的麦房") != null);
        assertEquals("进麦序排队，轮到你就开播", Social.text(root, R.id.mi_house_announcement));
        ServerRule.await(() -> root.findViewById(R.id.mic_house_detail_no_data).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.mic_house_anchor_income_ranking).performClick();
        // The intent is popped from the page's own shadow, since the page started it.
        Intent ranking = shadowOf(page).getNextStartedActivity();
        assertEquals(MicHouseAnchorIncomeRankingActivity.class.getName(), ranking.getComponent().getClassName());
        Robolectric.buildActivity(MicHouseAnchorIncomeRankingActivity.class, ranking).setup();
        ServerRule.await(() -> rule.server().calls("/member/api/contribution_rank").size() > 0);
        // The scid travels in the started intent to the ranking screen's first request.
        assertEquals("house-1", rule.server().calls("/member/api/contribution_rank").get(0).params.get("scid"));
    }
}
