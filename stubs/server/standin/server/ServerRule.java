// Test-side host for the stand-in server: starts it on a free loopback port for one test, points the
// app's server setting at it, and waits for the app's background work to reach the main thread.
package standin.server;

import com.valvivio.framework.FrameworkConfig;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

public class ServerRule extends ExternalResource {

    private StandInServer server;
    private final List<Runnable> atEnd = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        server = new StandInServer().start(0);
        FrameworkConfig.serverAddress = "http://127.0.0.1:" + server.port();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // HTTPS to api.weibo.com goes through the Weibo API stand-in, which the trust store lets pass
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.weiboPort()));
        System.setProperty("javax.net.ssl.trustStore", WeiboApi.store("weibo-trust.p12"));
        System.setProperty("javax.net.ssl.trustStorePassword", WeiboApi.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Override
    protected void after() {
        for (int i = atEnd.size() - 1; i >= 0; i--) {
            atEnd.remove(i).run();
        }
        server.stop();
        for (String name : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(name);
        }
    }

    public StandInServer server() {
        return server;
    }

    /** Runs at the end of the test, before the server stops, the last one given first (a screen left open closes). */
    public void atEnd(Runnable step) {
        atEnd.add(step);
    }

    /**
     * Runs the main looper, moving its clock on in small steps, until the condition holds (requests
     * answer on worker threads; screens post delayed jumps).
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
