package tv.garvoza.base.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvivio.framework.FrameworkConfig;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A call that failed on the main thread: success, message, data, and the envelope the failure branches read. */
    private static class Call extends RequestTask<Object> {
        final String path;
        Boolean success;
        String message;
        Object data = "unset";

        Call(String path) {
            this.path = path;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public void onRequestResult(String result) {
        }

        @Override
        public void onFinish(boolean success, String message, Object data) {
            this.success = success;
            this.message = message;
            this.data = data;
        }
    }

    private static Call run(String path) {
        Call call = new Call(path);
        call.startRequest(new HashMap<String, String>());
        ServerRule.await(() -> call.success != null);
        return call;
    }

    /** A path the server doesn't answer (404): the HTTP status and the network error reach the caller. */
    @Test
    public void notFoundReachesTheCallerAsAFailure() {
        Call call = run("/no/such/path");
        assertFalse(call.success);
        assertEquals("网络不给力，请稍后重试", call.message);
        assertNull(call.data);
        assertEquals(404, call.responseBean.getResult());
        assertEquals(404, call.getResult());
        assertEquals(1, rule.server().calls("/no/such/path").size());
    }

    /** No server at the address: no answer, result 4111 (what callers read as the network failure) and the network error. */
    @Test
    public void noServerReachesTheCallerAsAFailure() {
        rule.server().stop();
        Call call = run("/game/api/get_video_list");
        assertFalse(call.success);
        assertEquals("网络不给力，请稍后重试", call.message);
        assertEquals(4111, call.responseBean.getResult());
        assertEquals("网络不给力，请稍后重试", call.responseBean.getMsg());
    }

    /** An answer that onRequestResult leaves unparsed: its envelope's result and msg reach the caller, its data left out. */
    @Test
    public void anUnparsedAnswerGivesItsEnvelope() {
        Call listed = run("/game/api/get_video_list");
        assertTrue(listed.success);
        assertNull(listed.data);
        assertEquals(1, listed.getResult());

        Call refused = run("/count/api/action/save");
        assertFalse(refused.success);
        assertEquals("请先登录", refused.message);
        assertEquals(100401, refused.getResult());
    }
}
