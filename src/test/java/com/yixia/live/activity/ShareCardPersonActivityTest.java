package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.yixia.live.R;
import com.yixia.privatechat.MemberRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.FileUtils;

/**
 * The images-media shadow comes from the sibling card test, so both card screens see the same
 * media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareCardActivityTest.ShadowImagesMedia.class)
public class ShareCardPersonActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    @Before
    public void picturesShown() {
        // Without this the QR image and avatar are not drawn, and the bitmap checks below would
        // never see a drawable.
        ShareCardActivityTest.showPictures();
    }

    @After
    public void windowsDefault() {
        // Clears the system property after every test, so whatever value it holds does not carry
        // into the next test.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** The signed-in member's own card, as the mine screen opens it: its QR code points at the member's page, with the avatar; saved and shared to QQ. */
    @Test
    public void sharesTheMembersCardToQq() {
        // The instance returned here is the member already signed in; the assertions expect id
        // 10001 and the name shown on the card.
        MemberBean me = MemberBean.getInstance();
        ShareCardPersonActivity card = Robolectric.buildActivity(ShareCardPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareCardPersonActivity.class)
                        .putExtra("menberBeam", me).putExtra("location", 0)).setup().get();
        assertEquals("小鹿", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        // The card info is fetched asynchronously, so the test waits for exactly one call before
        // reading its memberid parameter.
        ServerRule.await(() -> rule.server().calls("/share/api/card_info").size() == 1);
        assertEquals("10001", rule.server().calls("/share/api/card_info").get(0).params.get("memberid"));

        // the QR code carries the member's avatar (the seed's picture, from the server) at its centre
        ImageView qr = card.findViewById(R.id.qr_img);
        // Polls until the QR view holds a BitmapDrawable 800 pixels wide, meaning the avatar has
        // been merged into it.
        ServerRule.await(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 800);
        String drawn = shadowOf(((BitmapDrawable) qr.getDrawable()).getBitmap()).getDescription();
        // Robolectric describes drawing operations as text; a 160-pixel avatar at (320,320) spans
        // 320 to 480, centred on 400, the middle of the 800-pixel code.
        assertTrue(drawn, drawn.contains("at (320,320) with height=160 and width=160"));

        // The request pending before the tap is kept so the wait below can tell when the tap has
        // produced a new one.
        Tencent.Request earlier = Tencent.pending();

        // tapUntil taps repeatedly until a different Tencent request is pending, since the first
        // taps may land before the card is ready.
        ShareCardActivityTest.tapUntil(card, R.id.share_qq_btn, () -> Tencent.pending() != earlier);
        assertEquals("shareToQQ", Tencent.pending().kind);
        // Sharing saves the card image first, so exactly one file must be in the qrPicture folder
        // under the app's storage path.
        assertEquals(1, new File(new FileUtils().getStoragePath(card), "/qrPicture/").listFiles().length);
    }

    /** A member with a bound Weibo shares the card there; the card's upload fails: the spinner goes with the message. */
    @Test
    public void failedUploadForWeiboDismissesTheSpinner() {
        MemberBean me = MemberBean.getInstance();
        // Setting the Weibo check flag and a future expiry makes the account count as bound, so
        // the Weibo button shares instead of asking to bind.
        me.setCheck_weibo(1);
        // The expiry is in seconds: current milliseconds divided by 1000, plus 3600, one hour
        // ahead.
        me.setWeibo_expiretime(System.currentTimeMillis() / 1000 + 3600);
        rule.server().route("/common/api/upload_file", c -> {
            // Every upload request is refused with code 0 and this message, which the screen is
            // expected to show as its toast.
            throw new StandInServer.Refused(0, "上传失败");
        });
        ShareCardPersonActivity card = Robolectric.buildActivity(ShareCardPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareCardPersonActivity.class)
                        .putExtra("menberBeam", me).putExtra("location", 0)).setup().get();
        // The tap is repeated until a dialog (the upload spinner) has appeared.
        ShareCardActivityTest.tapUntil(card, R.id.share_wb_btn, () -> ShadowDialog.getLatestDialog() != null);
        ServerRule.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the refusal toast is up, the spinner dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
