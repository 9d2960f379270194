/*
 * Signs member 10001 in, drops the IM connection, then hands a connectivity broadcast straight to
 * the receiver and waits until the connection reports connected. It then checks that the room
 * config was fetched exactly once and that the connection's host is the local server's address.
 */
package tv.garvoza.play.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.imsdk.live.core.client.ImClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.service.ImConnection;

/** A network that comes back opens the IM connection again with the room config the server gives. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoReceiverTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aNetworkThatComesBackReconnectsTheIm() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Disconnecting first means any connected status seen afterwards has to come from the
        // receiver's reconnect.
        ImConnection.getInstance().disconnect();

        new NetworkInfoReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && ImConnection.getInstance().getConnection().getStatus() == ImClient.STATUS_CONNECTED);
        assertEquals(1, rule.server().calls("/common/api/get_live_room_config").size());
        assertEquals("127.0.0.1", ImConnection.getInstance().getConnection().getConfig().getHost());
    }
}
