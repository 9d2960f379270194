package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Add a manager found by search, see it in the manager list, then revoke it there. */
    @Test
    public void makesAndRevokesAManager() {
        Social.signIn(rule, 10001);
        ManagerActivity managers = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // The wait for layout_bg comes before the add tap, and the same wait follows the revoke.
        ServerRule.await(() -> managers.findViewById(R.id.layout_bg).getVisibility() == View.VISIBLE);
        managers.findViewById(R.id.layout_add).performClick();
        Intent next = shadowOf(managers).getNextStartedActivity();
        assertEquals(SearchManagerActivity.class.getName(), next.getComponent().getClassName());

        SearchManagerActivity search = Robolectric.buildActivity(SearchManagerActivity.class, next).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_user_et);
        box.setText("阿");
        // The search runs on an enter key-down sent to the box.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = (RecyclerView) search.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(results, R.id.tv_nick, "阿木") != null);
        Social.row(results, R.id.tv_nick, "阿木").findViewById(R.id.btn_manager).performClick();
        // Social.kept is waited on until the pair of 10001 and 20002 is stored, before the manager
        // list is checked.
        ServerRule.await(() -> Social.kept(rule, "controls", 10001, 20002));

        // The manager screen built earlier shows the new manager without being rebuilt.
        RecyclerView list = (RecyclerView) managers.findViewById(R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.tv_nick, "阿木") != null);
        Social.row(list, R.id.tv_nick, "阿木").findViewById(R.id.btn_manager).performClick();
        // Revoking asks for confirmation, and the pair stays in state until its button is tapped.
        Social.tapInDialog("确定");
        ServerRule.await(() -> managers.findViewById(R.id.layout_bg).getVisibility() == View.VISIBLE);
        assertFalse(Social.kept(rule, "controls", 10001, 20002));
    }

    /** A manager found again by search shows as one, and its button there revokes it. */
    @Test
    public void revokesAManagerFromTheSearch() {
        Social.signIn(rule, 10001);
        // A two-element array of 10001 and 20002 is pushed into controls before the screen is
        // built, so the first load already counts 20002 as a manager.
        JsonArray pair = new JsonArray();
        pair.add(10001);
        pair.add(20002);
        rule.server().state().getAsJsonArray("controls").add(pair);
        ManagerActivity managers = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        managers.findViewById(R.id.layout_add).performClick();
        SearchManagerActivity search = Robolectric.buildActivity(SearchManagerActivity.class,
                shadowOf(managers).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_user_et);
        box.setText("阿木");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = (RecyclerView) search.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(results, R.id.tv_nick, "阿木") != null);
        Button button = (Button) Social.row(results, R.id.tv_nick, "阿木").findViewById(R.id.btn_manager);
        assertEquals("取消场控", button.getText().toString());
        button.performClick();
        Social.tapInDialog("确定");
        ServerRule.await(() -> !Social.kept(rule, "controls", 10001, 20002));
        // The label changes only after the server answers, so it is awaited rather than asserted
        // at once.
        ServerRule.await(() -> "设为场控".equals(button.getText().toString()));
    }
}
