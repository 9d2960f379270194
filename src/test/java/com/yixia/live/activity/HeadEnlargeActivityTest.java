/*
 * Drives a signed-in member from their own profile page to the enlarged avatar screen and through
 * changing the avatar, with the server rule recording calls and holding member state. The picker
 * and crop results are fed back through the answer and picture helpers from
 * ModifyProfileActivityTest. The test then checks that exactly one upload reached the server and
 * that the stored avatar changed.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.yixia.login.activity.ModifyProfileActivityTest.answer;
import static tv.yixia.login.activity.ModifyProfileActivityTest.picture;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.yixia.live.R;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class HeadEnlargeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The avatar tapped on one's own page opens large; changing it uploads and keeps the new one. */
    @Test
    public void changesOnesAvatarFromTheEnlargedHead() throws IOException {
        Social.signIn(rule, 10001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // canEdit true and the signed-in member's own bean make this the member's own page, the
        // case where the avatar can be changed.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", MemberBean.getInstance()).putExtra("canEdit", true);
        MemberInfoActivity page = Social.memberPage(rule, own);
        // Polls until the profile's signature text shows, so the page has its data before the
        // avatar is tapped.
        ServerRule.await(() -> "喜欢唱歌".equals(Social.text(page.getWindow().getDecorView(), R.id.signature_tv)));
        page.findViewById(R.id.header_iv).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HeadEnlargeActivity.class.getName(), next.getComponent().getClassName());

        HeadEnlargeActivity head = Robolectric.buildActivity(HeadEnlargeActivity.class, next).setup().get();
        TextView change = (TextView) head.findViewById(R.id.btn_one);
        assertEquals("更换头像", change.getText().toString());
        change.performClick();
        // Results are answered in flow order: request code 8 gets the picked file, then the crop
        // request gets its output file.
        answer(head, 8, new Intent().setData(Uri.fromFile(picture(head, "picked.jpg"))));
        answer(head, Crop.REQUEST_CROP, new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(picture(head, "temp.jpg"))));
        // Polls until the enlarged screen finishes; only then are the upload count and stored
        // avatar checked.
        ServerRule.await(head::isFinishing);
        assertEquals(1, rule.server().calls("/member/api/upload_avatar").size());
        // The new avatar path carries the member number and a dash, so this match shows the server
        // stored the uploaded picture for member 10001.
        assertTrue(Social.member(rule, 10001).get("avatar").getAsString().contains("/avatar/10001-"));
    }
}
