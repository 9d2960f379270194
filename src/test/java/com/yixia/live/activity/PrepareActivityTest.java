/*
 * Opens PrepareActivity on a link while signed out, answers the login request it starts with a
 * given result code, and returns the IndexActivity intent it then starts. The test checks that the
 * link travels on only after a successful login.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class PrepareActivityTest {

    private static final Uri LINK = Uri.parse("xktv://jump?type=1&dataStr=10002");

    private Intent afterLogin(int resultCode) {
        // Signing out first makes the screen ask for login no matter who the previous call left
        // signed in.
        MemberBean.login(null);
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class, new Intent().setData(LINK)).setup().get();
        IntentForResult login = shadowOf(prepare).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The result goes back to the same activity that asked for it, through its login request
        // intent; only then is the IndexActivity intent expected.
        shadowOf(prepare).receiveResult(login.intent, resultCode, null);
        Intent index = shadowOf(prepare).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        return index;
    }

    /** Signed in: the main screen gets the link; backed out: the main screen opens to browse, without the link that would lead back here. */
    @Test
    public void theLinkGoesOnOnlyAfterSigningIn() {
        // afterLogin runs twice in one test, once per result code, with a fresh PrepareActivity
        // each time.
        assertEquals(LINK, afterLogin(Activity.RESULT_OK).getData());
        assertNull(afterLogin(Activity.RESULT_CANCELED).getData());
    }
}
