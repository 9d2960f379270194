/*
 * Checks that ShareReporter.reportShare leads to exactly one log call on the server carrying type
 * 2, the video id and the share target.
 */
package com.yixia.live.stats;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ShareReporterTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aShareIsLoggedOnTheServer() {
        ShareReporter.reportShare("index", "5", "微信");
        // Polls until exactly one call to the log endpoint has been recorded.
        ServerRule.await(() -> rule.server().calls("/game/api/video_play_orion_log").size() == 1);

        Map<String, String> log = rule.server().calls("/game/api/video_play_orion_log").get(0).params;
        assertEquals("2", log.get("type"));
        assertEquals("5", log.get("videoid"));
        assertEquals("微信", log.get("share_to"));
    }
}
