/*
 * Checks that DownLoadPlayADServer, started with a folder extra and a URL extra, writes the bytes
 * at that URL into the folder under the cache directory that FileUtils reports. The test puts a
 * known body on the rule's local server and starts the service through Robolectric's create and
 * startCommand. It then polls the expected file until its length matches before comparing the
 * contents byte for byte.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class DownLoadPlayADServerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The launch ad's video, asked for as AdvertisingShowView asks, lands in the cache folder's ad/ that the view scans on the next launch. */
    @Test
    public void cachesTheAdWhereTheLaunchViewLooks() throws Exception {
        byte[] video = "ad video".getBytes(StandardCharsets.UTF_8);
        rule.server().files().put("/files/launch-ad.mp4", video);
        String url = "http://127.0.0.1:" + rule.server().port() + "/files/launch-ad.mp4";
        Context context = RuntimeEnvironment.getApplication();
        Intent i = new Intent(context, DownLoadPlayADServer.class);
        i.putExtra("file", "/ad/");
        i.putExtra("url", url);
        Robolectric.buildService(DownLoadPlayADServer.class, i).create().startCommand(0, 1);

        // The file name is HashUtil.hash of the whole URL plus .mp4. The URL includes the server's
        // port, so the test recomputes the name the same way instead of fixing it.
        File cached = new File(new File(new FileUtils().getCacheDir(context), "/ad/"), HashUtil.hash(url) + ".mp4");
        // The download finishes after startCommand returns, so the wait is on the file's length
        // first; reading earlier could see a partial file.
        ServerRule.await(() -> cached.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(cached.toPath()));
    }
}
