/*
 * Checks that DownLoadVideoService, handed a WonderfulVideoBean under the video extra, shows a
 * start toast and saves the file at the bean's link URL into DCIM/Zhansha/Video on external
 * storage. The service is driven by Robolectric's create and startCommand. The file is then polled
 * until its size matches the served bytes, and its contents are compared.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.play.bean.WonderfulVideoBean;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A clip saved to the album (as the video menu and the highlights list ask) is downloaded into DCIM/Zhansha/Video. */
    @Test
    public void savesAClipToTheAlbum() throws Exception {
        byte[] clip = "clip".getBytes(StandardCharsets.UTF_8);
        rule.server().files().put("/files/clip-save.mp4", clip);
        WonderfulVideoBean video = new WonderfulVideoBean();
        video.setLinkurl("http://127.0.0.1:" + rule.server().port() + "/files/clip-save.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadVideoService.class);
        intent.putExtra("video", video);
        Robolectric.buildService(DownLoadVideoService.class, intent).create().startCommand(0, 1);

        // The toast is checked right after startCommand and before any wait, so it has to be shown
        // when the command starts, not when the download ends.
        assertTrue(ShadowToast.showedToast("开始下载"));
        // The saved name is the hash of the bean's link URL plus .mp4, so it has to be computed
        // from the exact string the bean carries.
        File saved = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM
                + "/Zhansha/Video", HashUtil.hash(video.getLinkurl()) + ".mp4");
        // The length check guards against reading the file while it is still being written.
        ServerRule.await(() -> saved.length() == clip.length);
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
    }
}
