/*
 * Feeds server answers to ResponseParser.handleResponse and watches the token held by
 * TokenManager. Empty text, non-JSON text and a result of -1 return false, and a result of 1
 * returns true. The saved token changes only when a successful answer's data carries a token.
 */
package com.valvivio.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvivio.statistics.util.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void onlyASuccessAnswerCountsAndOnlyANewTokenReplacesTheOld() {
        Application app = RuntimeEnvironment.getApplication();
        ResponseParser parser = ResponseParser.getInstance();
        TokenManager.getInstance().saveToken(app, "old");

        assertFalse(parser.handleResponse(app, ""));
        assertFalse(parser.handleResponse(app, "not json"));
        // The token "bad" inside a failed answer is not saved.
        assertFalse(parser.handleResponse(app, "{\"result\":-1,\"msg\":\"busy\",\"data\":{\"token\":\"bad\"}}"));
        assertTrue(parser.handleResponse(app, "{\"result\":1,\"msg\":\"\",\"data\":{\"received\":1}}"));
        // A success whose data has no token leaves "old" in place.
        assertEquals("old", TokenManager.getInstance().getToken(app));

        assertTrue(parser.handleResponse(app, "{\"result\":1,\"msg\":\"\",\"data\":{\"token\":\"new\"}}"));
        assertEquals("new", TokenManager.getInstance().getToken(app));
    }
}
