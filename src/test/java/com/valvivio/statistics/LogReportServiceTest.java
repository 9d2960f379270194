/*
 * Resets the LogReporter, LogWriter and TokenManager singletons, reinitialises StatisticsManager
 * on the test application, and runs the single /report/init call its start sends. Events logged
 * through ZhanshaReporter end up as .xlog files in the cache log directory. A page pause or an
 * explicit uploadLogs starts LogReportService, which runStartedServices runs by hand. The upload
 * body is newline-separated JSON reports, found by their tag. The files are gone after a
 * successful upload and kept after a failed one.
 */
package com.valvivio.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.framework.report.StatisticsManager;
import com.valvivio.statistics.util.TokenManager;
import com.yixia.live.helper.ZhanshaReporter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.yixia.login.activity.StreamerEncodeSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class LogReportServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Application app;

    /**
     * The reporter is made once a process: start it again on this test's application, as the app's
     * start does, and run the config request its start sends.
     */
    @Before
    public void startReporter() throws Exception {
        // Clearing each static instance field by reflection lets init create these objects again
        // on this case's application.
        for (Class<?> c : new Class<?>[]{LogReporter.class, LogWriter.class, TokenManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        StatisticsManager.getInstance().init(app);
        runStartedServices();
        // Exactly one config request shows the start ran again.
        assertEquals(1, rule.server().calls("/report/init").size());
    }

    @Test
    public void anEventOnAPageReachesTheServerInTheBuiltReportWhenThePagePauses() {
        ActivityController<StreamerEncodeSettingActivity> page =
                Robolectric.buildActivity(StreamerEncodeSettingActivity.class).setup();
        ZhanshaReporter.logVideoEvent("index", "123");
        page.pause();
        // The pause only starts the service; running it is what sends the report.
        runStartedServices();

        List<StandInServer.Call> calls = rule.server().calls("/report/data");
        assertEquals(1, calls.size());
        JsonObject report = reportTagged(calls.get(0).body, "behavior");
        JsonObject log = report.getAsJsonObject("data").getAsJsonArray("log").get(0).getAsJsonObject();
        assertEquals("StreamerEncodeSettingActivity", log.get("pid").getAsString());
        // pid is the paused page's class name, and eid and the videoid inside ext come from
        // logVideoEvent("index", "123"); ext is itself a JSON string and is parsed a second time.
        assertEquals("80000003", log.get("eid").getAsString());
        assertEquals("123", new JsonParser().parse(log.get("ext").getAsString()).getAsJsonObject().get("videoid").getAsString());
        JsonObject tokens = rule.server().state().getAsJsonObject("stats_tokens");
        // The report's token must equal the one the server issued for this report's did in
        // stats_tokens.
        assertEquals(tokens.get(report.get("did").getAsString()).getAsString(), report.get("token").getAsString());
        // A successful upload removes the log file it sent.
        assertEquals(0, logFiles().length);
    }

    @Test
    public void aFailedUploadKeepsTheLogForTheNextPass() {
        ZhanshaReporter.logVideoEvent("index", "123");
        String server = FrameworkConfig.serverAddress;
        // Nothing listens on port 1 of localhost, so this upload fails to connect.
        FrameworkConfig.serverAddress = "http://127.0.0.1:1";
        StatisticsManager.getInstance().uploadLogs(app);
        runStartedServices();
        // The failed pass leaves the single .xlog file in place.
        assertEquals(1, logFiles().length);

        // With the real address back, the next pass sends the kept log, and reportTagged throws if
        // that upload holds no behavior report.
        FrameworkConfig.serverAddress = server;
        StatisticsManager.getInstance().uploadLogs(app);
        runStartedServices();
        assertEquals(0, logFiles().length);
        reportTagged(rule.server().calls("/report/data").get(0).body, "behavior");
    }

    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Services other than LogReportService are drained from the queue but not run.
            if (!LogReportService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            ServiceController<LogReportService> controller = Robolectric.buildService(LogReportService.class, intent).create();
            // Calling onHandleIntent directly runs the upload on this thread, so it has finished
            // when the call returns.
            controller.get().onHandleIntent(intent);
            controller.destroy();
        }
    }

    private File[] logFiles() {
        File[] files = new File(app.getCacheDir(), "log").listFiles((dir, name) -> name.endsWith(".xlog"));
        // listFiles gives null when the log directory does not exist, which counts as no files.
        return files == null ? new File[0] : files;
    }

    /** The report line of the body with that tag; fails when there is none. */
    private static JsonObject reportTagged(String body, String tag) {
        for (String line : body.split("\n")) {
            // Each line is parsed on its own; a line without a string tag makes the lookup throw
            // rather than be skipped.
            JsonElement e = new JsonParser().parse(line);
            if (tag.equals(e.getAsJsonObject().get("tag").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + tag + " report in " + body);
    }
}
