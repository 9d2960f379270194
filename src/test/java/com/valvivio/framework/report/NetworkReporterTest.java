/*
 * Rebuilds the NetworkReporter singleton and waits until it has asked the ServerRule server
 * whether reports may be sent. It then points the app at an address that refuses connections and
 * sends a praise log. The resulting network-error report must name the failed url, carry its
 * parameters and mention a ConnectException.
 */
package com.valvivio.framework.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvivio.framework.FrameworkConfig;
import com.yixia.live.helper.ZhanshaReporter;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkReporterTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aRequestThatFailsIsReportedOnceTheServerAllowsReports() throws Exception {
        // Clearing the static instance makes getInstance build a fresh reporter. That reporter
        // makes its own can_send call, so exactly one such call is expected.
        Field instance = NetworkReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final NetworkReporter reporter = NetworkReporter.getInstance();
        final Field canSend = NetworkReporter.class.getDeclaredField("canSend");
        canSend.setAccessible(true);
        // canSend is private and is set asynchronously, so the test polls it by reflection.
        ServerRule.await(() -> canSend.getBoolean(reporter));
        assertEquals(1, rule.server().calls("/api/can_send.osp").size());

        String server = FrameworkConfig.serverAddress;
        // Nothing listens on port 1 of the loopback address, so the praise request fails to
        // connect.
        FrameworkConfig.serverAddress = "http://127.0.0.1:1";
        try {
            ZhanshaReporter.sendPraise("index", 7L);
            ServerRule.await(() -> rule.server().calls("/api/network_error.osp").size() == 1);
        } finally {
            // Restored in finally so later tests reach the real test server even if the wait
            // fails.
            FrameworkConfig.serverAddress = server;
        }
        Map<String, String> report = rule.server().calls("/api/network_error.osp").get(0).params;
        // Each assertion prints the actual value as its failure message.
        assertTrue(report.get("url"), report.get("url").endsWith("/game/api/video_play_orion_log"));
        assertTrue(report.get("params"), report.get("params").contains("\"videoid\""));
        assertTrue(report.get("msg"), report.get("msg").contains("ConnectException"));
    }
}
