/*
 * Checks the mic-order screen for room house-1, with member 10001 signed in and camera and audio
 * permissions granted before each test. Tapping enter must put 10001 first in the room's queue and
 * finish the screen. It must also start TurnRecordActivity with a PublishLiveBean tied to the room
 * and to a live the server created for 10001. live() and queue() read these results from the
 * server state.
 */
package com.yixia.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.yixia.live.activity.MicAnchorsActivity;
import com.yixia.live.activity.Social;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.publish.activity.TurnRecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;

@RunWith(RobolectricTestRunner.class)
public class MicAnchorsFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        Social.signIn(rule, 10001);
        // Granted in @Before, so the test runs as if the member had already allowed camera and
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * From the carousel room's mic button: the member enters the room's mic order and goes live in
     * the room (TurnRecordActivity gets the room's live).
     */
    @Test
    public void entersTheMicOrderAndGetsReady() {
        MicAnchorsActivity list = Robolectric.buildActivity(MicAnchorsActivity.class,
                new Intent("com.yixia.live.activity.MicAnchorsActivity").putExtra("scid", "house-1")).setup().get();
        // The button's label shows once the room has loaded.
        ServerRule.await(() -> "进麦序".equals(Social.text(list.getWindow().getDecorView(), com.yixia.live.R.id.tv_enter_mic_queue)));

        list.findViewById(com.yixia.live.R.id.fl_enter_mic_queue).performClick();
        ServerRule.await(list::isFinishing);
        assertEquals(new JsonPrimitive(10001), queue().get(0));
        Intent started = shadowOf(list).getNextStartedActivity();
        PublishLiveBean bean = started.getParcelableExtra("bean");
        assertEquals("house-1", bean.getMicHouseScid());

        assertEquals(TurnRecordActivity.class.getName(), started.getComponent().getClassName());
        // The bean's scid must match a main_lives entry whose memberid is 10001.
        assertEquals(10001, live(bean.getScid()).get("memberid").getAsLong());
        assertEquals("鹿小葵的麦房", bean.getTitle());
    }

    private JsonObject live(String scid) {
        // Scans main_lives by scid and returns null when none matches, in which case the caller's
        // get throws a NullPointerException.
        for (JsonElement e : rule.server().state().getAsJsonArray("main_lives")) {
            if (scid.equals(e.getAsJsonObject().get("scid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray queue() {
        return rule.server().state().getAsJsonObject("mic_houses").getAsJsonObject("house-1").getAsJsonArray("queue");
    }
}
