/*
 * Signs in as the server's member 10001, then edits every profile field on ModifyProfileActivity
 * by answering its requests for results and its dialogs. It then saves and checks both the
 * server's stored member and a freshly built screen. The public answer and picture helpers feed
 * the screen's pending requests and supply image files for the avatar steps.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.DateUtil;
import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class ModifyProfileActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // The member is loaded from the server's own record, so the screen and the server start
        // from the same values.
        MemberBean.login(new Gson().fromJson(member(), MemberBean.class));
        // Camera and storage permissions are granted before any screen opens, for the avatar step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Nickname, gender, birthday, signature and avatar are edited, saved on the server and shown again. */
    @Test
    public void editsTheProfileAndShowsItAgain() throws IOException {
        ModifyProfileActivity screen = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        assertEquals("小鹿", text(screen, R.id.nickname_tv));
        // The screen shows the stored birthday formatted from milliseconds, that is 788918400
        // seconds times 1000.
        assertEquals(DateUtil.formatDate(788918400000L), text(screen, R.id.birthday_tv));

        screen.findViewById(R.id.nickname_layout).performClick();
        // Request code 4 is the nickname editor and 5 the signature editor. Each is answered with
        // a value extra, as EditInfoActivity returns it.
        answer(screen, 4, new Intent().putExtra("value", "小鹿呦呦"));
        screen.findViewById(R.id.signature_layout).performClick();
        answer(screen, 5, new Intent().putExtra("value", "新的简介"));
        screen.findViewById(R.id.sex_layout).performClick();
        // The gender choice is a dialog; tapText searches its view tree for the view reading 男 and
        // taps it.
        assertTrue(Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男"));
        screen.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 here is January.
        picker.updateDate(2000, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work still pending from the date pick, before the
        // constellation is read.
        ShadowLooper.idleMainLooper();
        assertEquals("水瓶座", text(screen, R.id.constellation_tv));

        screen.findViewById(R.id.modify_avatar_layout).performClick();
        // Request 8 is the album pick. Its answer must lead the screen to request a crop, which is
        // answered with the output file.
        answer(screen, 8, new Intent().setData(Uri.fromFile(picture(screen, "picked.jpg"))));
        answer(screen, Crop.REQUEST_CROP, new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(picture(screen, "haha.jpg"))));
        // The upload counts as done once the server has logged exactly one upload_avatar call and
        // the latest dialog is no longer showing.
        ServerRule.await(() -> rule.server().calls("/member/api/upload_avatar").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());

        Screens.tapHeader(screen, "保存");
        // The screen finishes only after the save has gone through, so the test waits for it.
        ServerRule.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject kept = member();
        assertEquals("小鹿呦呦", kept.get("nickname").getAsString());
        // The gender 男 is kept as sex 1.
        assertEquals(1, kept.get("sex").getAsInt());
        assertEquals("新的简介", kept.get("desc").getAsString());
        assertEquals("水瓶座", kept.get("constellation").getAsString());
        // The avatar path carries the member id; the rest of the name varies, so only this part is
        // checked.
        assertTrue(kept.get("avatar").getAsString().contains("/avatar/10001-"));

        // A new screen must read the saved values back, not the ones it started with.
        screen = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        assertEquals("小鹿呦呦", text(screen, R.id.nickname_tv));
        assertEquals("男", text(screen, R.id.sex_tv));
        assertEquals("2000-01-20", text(screen, R.id.birthday_tv));
        assertEquals("新的简介", text(screen, R.id.signature_tv));
        // After saving, the server's birthday and the one kept in MemberBean must match.
        assertEquals(kept.get("birthday").getAsLong(), MemberBean.getInstance().getBirthday());
    }

    private JsonObject member() {
        // Reads the member record straight from the server state on each call, so it sees any
        // saves made since.
        return rule.server().state().getAsJsonObject("members").getAsJsonObject("10001");
    }

    /** Answers the screen's next request for a result (the camera, the album, the crop). */
    public static void answer(Activity screen, int requestCode, Intent data) {
        // Takes the oldest unanswered request, so answers must be given in the order the screen
        // asked.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        // The answer is always RESULT_OK with the given data.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** A small JPEG file in the screen's cache. */
    public static File picture(Activity screen, String name) throws IOException {
        // The file lives in the activity's cache directory, and FileOutputStream overwrites any
        // file already there under that name.
        File file = new File(screen.getCacheDir(), name);
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        return file;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
