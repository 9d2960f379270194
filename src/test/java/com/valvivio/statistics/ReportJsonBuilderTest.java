/*
 * Builds behavior and performance reports with ReportJsonBuilder from a ReportConfig and the token
 * held by TokenManager, then parses the returned strings to check their fields. Without a token
 * nothing is built, and a short token gives a report with neither token nor sig. With a full
 * token, sig is SignUtil.sign over the tag, device id, app key, ct and the token's last six
 * characters. Header and log fields fall back to defaults until the config supplies uid, lc and
 * lon, which later builds pick up because the builder keeps the same config object.
 */
package com.valvivio.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvivio.statistics.util.DeviceInfo;
import com.valvivio.statistics.util.SignUtil;
import com.valvivio.statistics.util.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportJsonBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ReportJsonBuilder builder(ReportConfig config) {
        ReportJsonBuilder builder = new ReportJsonBuilder(app);
        builder.setConfig(config);
        return builder;
    }

    @Test
    public void withoutATokenNothingIsBuiltAndAShortTokenIsNotSent() {
        ReportJsonBuilder builder = builder(new ReportConfig.ConfigBuilder().withAppKey("key").build());
        TokenManager.getInstance().saveToken(app, "");
        // An empty saved token makes buildBehaviorJson return the empty string.
        assertEquals("", builder.buildBehaviorJson("A", "", "e1", "{}", 1));

        TokenManager.getInstance().saveToken(app, "abc");
        // With the three-character token "abc" the report is still built but carries neither token
        // nor sig.
        JsonObject report = new JsonParser().parse(builder.buildBehaviorJson("A", "", "e1", "{}", 1)).getAsJsonObject();
        assertFalse(report.has("token"));
        assertFalse(report.has("sig"));
    }

    @Test
    public void aReportIsSignedWithTheTokenTailAndFallsBackToDefaults() {
        ReportConfig config = new ReportConfig.ConfigBuilder().withAppKey("key").build();
        ReportJsonBuilder builder = builder(config);
        TokenManager.getInstance().saveToken(app, "abcdef123456");

        JsonObject report = new JsonParser().parse(builder.buildBehaviorJson("B", "A", "e1", "{}", 2)).getAsJsonObject();
        String did = DeviceInfo.getInstance().getDeviceId(app);
        assertEquals("abcdef123456", report.get("token").getAsString());
        // For token abcdef123456 the signed text is "behavior" + did + "key" + ct + "123456", the
        // token's last six characters.
        assertEquals(SignUtil.sign("behavior" + did + "key" + report.get("ct").getAsString() + "123456"),
                report.get("sig").getAsString());
        JsonObject header = report.getAsJsonObject("data").getAsJsonObject("cm");
        JsonObject log = report.getAsJsonObject("data").getAsJsonArray("log").get(0).getAsJsonObject();
        // With nothing set on the config, fr is gf and lc is unknown, and uid and lon are left
        // out.
        assertEquals("gf", header.get("fr").getAsString());
        assertEquals("unknown", header.get("lc").getAsString());
        assertFalse(header.has("uid"));
        assertFalse(log.has("lon"));
        // The call's page number 2 and previous page A appear in the log as pno and ppid.
        assertEquals("2", log.get("pno").getAsString());
        assertEquals("A", log.get("ppid").getAsString());

        // Values set on the config after setConfig appear in the next build, so the builder reads
        // the config when it builds.
        config.setUid("42");
        config.setLc("beijing");
        config.setLon("116.4");
        report = new JsonParser().parse(builder.buildPerformanceJson()).getAsJsonObject();
        assertEquals("performance", report.get("tag").getAsString());
        header = report.getAsJsonObject("data").getAsJsonObject("cm");
        log = report.getAsJsonObject("data").getAsJsonArray("log").get(0).getAsJsonObject();
        assertEquals("42", header.get("uid").getAsString());
        assertEquals("beijing", header.get("lc").getAsString());
        assertEquals("116.4", log.get("lon").getAsString());
        // Performance reports also carry memory fields such as mem_total.
        assertTrue(log.has("mem_total"));
    }
}
