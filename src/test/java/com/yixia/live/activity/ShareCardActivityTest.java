package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.google.gson.JsonObject;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Base64;
import java.util.concurrent.Callable;

import standin.server.ServerRule;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareCardActivityTest.ShadowImagesMedia.class)
public class ShareCardActivityTest {

    /**
     * Host set-up: the host's ImageDecoder reads no file, so saving a picture file to the gallery reads
     * it with BitmapFactory, as the platform's ImageDecoder does on a device.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name,
                                            String description) {
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(imagePath), name, description);
        }
    }

    /** A 1x1 PNG: the live's cover, served by the stand-in under /files. */
    static final byte[] COVER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Rule
    public MemberRule rule = new MemberRule();

    /**
     * Host set-up for Fresco's pictures (used by the card tests): the host marks no window shown unless
     * asked, and Fresco loads a picture only into a shown window; it has no native code for Fresco's
     * buffers, and its BitmapFactory doesn't decode into a reused bitmap, which Fresco's decoder needs.
     */
    public static void showPictures() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Context app = RuntimeEnvironment.getApplication();
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(),
                        quality, 0))
                .experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * The card's buttons wait for its QR code and for two seconds after its cover shows: the member
     * taps until the card goes out (the QR code is drawn on a worker thread, slow on a loaded host).
     */
    static void tapUntil(android.app.Activity card, int button, Callable<Boolean> done) {
        for (int i = 0; ; i++) {
            try {
                ServerRule.await(() -> {
                    card.findViewById(button).performClick();
                    return done.call();
                });
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    @Before
    public void picturesShown() {
        showPictures();
    }

    @After
    public void windowsDefault() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** From a live's share dialog: the QR card loads, is saved and shared to QQ, and the share is recorded. */
    @Test
    public void sharesALiveCardToQqAndRecordsIt() {
        rule.server().files().put("/files/live-20001.png", COVER);
        LiveBean live = new LiveBean();
        live.setScid("live-20001");
        live.setMemberid(20001);
        live.setNickname("鹿小葵");
        live.setType(2);
        CoverBean covers = new CoverBean();
        covers.setB("http://127.0.0.1:" + rule.server().port() + "/files/live-20001.png");
        live.setCovers(covers);
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                        .putExtra("bean", live).putExtra("type", 2)).setup().get();
        dialog.findViewById(R.id.share_qr_btn).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ShareCardActivity.class.getName(), next.getComponent().getClassName());

        ShareCardActivity card = Robolectric.buildActivity(ShareCardActivity.class, next).setup().get();
        assertEquals("鹿小葵", ((android.widget.TextView) card.findViewById(R.id.name_tv)).getText().toString());
        ImageView qr = card.findViewById(R.id.qr_img);
        Tencent.Request earlier = Tencent.pending();
        tapUntil(card, R.id.share_qq_btn, () -> Tencent.pending() != earlier);
        assertEquals(800, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertFalse(rule.server().calls("/files/live-20001.png").isEmpty());
        assertEquals("shareToQQ", Tencent.pending().kind);
        File saved = new File(new FileUtils().getStoragePath(card), "/qrPicture/");
        assertEquals(1, saved.listFiles().length);
        ServerRule.await(() -> rule.server().state().getAsJsonArray("share_records").size() == 1);
        JsonObject tapped = rule.server().state().getAsJsonArray("share_records").get(0).getAsJsonObject();
        assertEquals("live-20001", tapped.get("scid").getAsString());
        assertEquals("2", tapped.get("action").getAsString());
        assertEquals("3", tapped.get("type").getAsString());

        Tencent.answer(Tencent.COMPLETE, null, null);
        ServerRule.await(() -> rule.server().state().getAsJsonArray("share_records").size() == 2);
        JsonObject shared = rule.server().state().getAsJsonArray("share_records").get(1).getAsJsonObject();
        assertEquals("3", shared.get("channel").getAsString());
        assertEquals(10001, shared.get("memberid").getAsLong());
    }

    /** A live with no cover: its card still goes out to QQ. */
    @Test
    public void sharesACardWithoutCover() {
        LiveBean live = new LiveBean();
        live.setScid("live-20001");
        live.setMemberid(20001);
        ShareCardActivity card = Robolectric.buildActivity(ShareCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareCardActivity.class).putExtra("bean", live)).setup().get();
        Tencent.Request earlier = Tencent.pending();
        tapUntil(card, R.id.share_qq_btn, () -> Tencent.pending() != earlier);
        assertEquals("shareToQQ", Tencent.pending().kind);
        Tencent.answer(Tencent.CANCEL, null, null);
    }
}
