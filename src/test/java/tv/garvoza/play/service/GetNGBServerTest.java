/*
 * Checks that GetNGBServer, given a list of live URLs, asks the server's play_nodes API once for
 * each URL whose host it recognises. It stores the returned node list where ServerAddressResolver
 * reads it. The test polls the resolver for the first URL, then uses the server's recorded calls
 * to count and inspect the requests.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.play.ngb.ServerAddressResolver;

/** The play nodes of each live address's CDN are asked of the server and kept for the player. */
@RunWith(RobolectricTestRunner.class)
public class GetNGBServerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void keepsThePlayNodesOfEachAddress() {
        // The two URLs share a stream path but differ in host. Only the first host is expected to
        // lead to a request, which the call count below relies on.
        String ws = "rtmp://wscdn.example/live/live-20001";
        String other = "rtmp://othercdn.example/live/live-20001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetNGBServer.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(ws, other)));
        Robolectric.buildService(GetNGBServer.class, intent).create().startCommand(0, 1);

        ServerAddressResolver resolver = new ServerAddressResolver(RuntimeEnvironment.getApplication());
        // getServers returns null until the service has stored an answer, so a non-null result
        // marks completion.
        ServerRule.await(() -> resolver.getServers(ws) != null);
        assertArrayEquals(new String[]{"127.0.0.1", "127.0.0.2"}, resolver.getServers(ws));
        // an address on no known CDN is not asked about
        assertEquals(1, rule.server().calls("/live/api/play_nodes").size());
        // The single request carries cdn=ws, which ties it to the first URL rather than the
        // second.
        assertEquals("ws", rule.server().calls("/live/api/play_nodes").get(0).params.get("cdn"));
    }
}
