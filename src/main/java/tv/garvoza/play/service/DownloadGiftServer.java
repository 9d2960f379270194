/*
 * Fetches the gift configuration and caches each gift's files on disk, then stops the service for
 * the start id that launched the work. Each start command sends a config request and passes the
 * isClean extra along with it. When the request succeeds, a background thread asks MsgPicCache to
 * download every cover. For each gift whose webp URL is http or https, the thread downloads a zip
 * into a per-URL folder under the gift cache directory, checks that no entry escapes that folder,
 * unpacks it and records the folder path in GiftDao. A true isClean also triggers a MsgPicCache
 * warm-up once the request has been started.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.db.GiftDao;
import com.valvivio.gift.request.GiftConfigRequest;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.base.util.ZipUtils;
import tv.garvoza.play.overlay2.MsgPicCache;
import tv.garvoza.play.util.DeviceUtil;

public class DownloadGiftServer extends Service {
    /**
     * Set in onCreate, so it exists before any start command arrives. downloadGift writes each
     * gift folder path into it, keyed by gift id.
     */
    private GiftDao giftCache;

    @Override
    public void onCreate() {
        super.onCreate();

        giftCache = GiftDao.getInstance(getApplicationContext());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means no client can bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This default result is what gets returned, so the restart policy stays the framework's
        // own.
        int result = super.onStartCommand(intent, flags, startId);

        boolean isClean = false;

        // A null intent, which the system passes when it restarts the service, counts as isClean
        // false.
        if (intent != null) {
            isClean = intent.getBooleanExtra("isClean", false);
        }

        downloadGifts(startId, isClean);

        if (isClean) {
            clearGiftCache();
        }

        return result;
    }

    private void clearGiftCache() {
        MsgPicCache.getInstance(getApplication()).warmUp(getApplicationContext());
    }

    private void downloadGifts(final int startId, final boolean isClean) {
        //拉取礼物配置

        new GiftConfigRequest(getApplicationContext()) {

            @Override
            public void onFinish(boolean success, String info, Object response) {
                handleResponse(success, info, (GiftResponseBean) response);
            }

            // Runs after the superclass has filled responseBean. A successful result makes
            // ServiceMessageDispatcher reload its gift cache, separately from the file downloads
            // that follow.
            @Override
            public synchronized void onRequestResult(String response) {
                super.onRequestResult(response);
                if (responseBean != null && responseBean.isSuccess()) {
                    //礼物列表获取成功后 重新加载礼物缓存
                    ServiceMessageDispatcher.getInstance().loadGiftCache(DownloadGiftServer.this.getApplicationContext());
                }
            }

            // On failure the service stops for this start id at once. On success, stopping waits
            // until downloadGiftFiles has walked the list.
            public void handleResponse(boolean success, String info, GiftResponseBean responseBean) {
                if (success) {
                    //根据配置下载礼物
                    downloadGiftFiles(responseBean.getList(), startId);
                } else {
                    stopSelf(startId);
                }
            }
        }.request(DeviceUtil.getDeviceInfo(this), isClean);
    }

    private void downloadGiftFiles(final List<GiftBean> gifts, final int startId) {
        // A null list stops the service immediately. An empty list still starts the thread, runs
        // an empty loop and then stops.
        if (gifts == null) {
            stopSelf(startId);
        } else {
            new Thread() {
                @Override
                public void run() {
                    FileUtils fileUtils = new FileUtils();
                    final File dir = new File(fileUtils.getCacheDir(DownloadGiftServer.this), "/gift/");
                    // Both the downloads and the stopSelf call depend on this directory existing
                    // or being created.
                    if (dir.exists() || dir.mkdirs()) {
                        for (GiftBean bean : gifts) {
                            MsgPicCache.getInstance(getApplication()).download(bean.getCover());
                            if (!TextUtils.isEmpty(bean.getWebpurl()) && (bean.getWebpurl().startsWith("http://") || bean.getWebpurl().startsWith("https://"))) {
                                downloadGift(dir.getPath(), bean);
                            }
                        }
                        // stopSelf(startId) stops the service only if startId is still the most
                        // recent start, so a newer start command keeps it running.
                        stopSelf(startId);
                    }
                }
            }.start();
        }
    }

    /**
     * Synchronized on the service, so gift downloads started by overlapping start commands run one
     * at a time. The folder name is HashUtil.toMd5 of the webp URL. A URL whose folder already
     * exists is only re-recorded in GiftDao and not downloaded again. Otherwise the zip is saved
     * under the same name with .zip appended.
     */
    private synchronized void downloadGift(final String path, final GiftBean gift) {
        try {
            if (gift != null) {
                if (!TextUtils.isEmpty(gift.getWebpurl())) {
                    final File file = new File(path, HashUtil.toMd5(gift.getWebpurl()));
                    if (file.exists()) {
                        giftCache.updateFilePath(gift.getGiftid(), file.getPath());
                    } else {
                        final File zipFile = new File(file.getPath() + ".zip");
                        if (zipFile.exists()) {
                            zipFile.deleteOnExit();
                        }
                        final ZipUtils zipUtils = new ZipUtils();


                        new DownloadRequest() {

                            @Override
                            public String getRequestUrl() {
                                return gift.getWebpurl();
                            }

                        }.download(null, zipFile, new DownloadProgressListener() {
                            @Override
                            public void onTotalSize(long totalSize) {

                            }

                            @Override
                            public void onProgressChanged(long pros) {

                            }

                            @Override
                            public void onFinish(boolean success) {
                                // After a successful download, the code creates the folder,
                                // unpacks only if every entry stays inside it, and deletes the zip
                                // either way. The path is recorded only when the archive was
                                // unpacked.
                                if (success) {
                                    if (file.exists() || file.mkdirs()) {
                                        boolean entriesValid = entriesStayInside(zipFile.getPath(), file);
                                        if (entriesValid) {
                                            zipUtils.unzip(zipFile.getPath(), file);
                                        }
                                        if (zipFile.delete()) {
                                            zipFile.deleteOnExit();
                                        }
                                        if (entriesValid) {
                                            giftCache.updateFilePath(gift.getGiftid(), file.getPath());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while setting up this gift is printed and swallowed. The gift gets no
            // recorded path, and the caller's loop moves on to the next gift.
            e.printStackTrace();
        }

    }

    /**
     * Returns true only if every entry name, resolved against dir and made canonical, lies inside
     * dir. A separator is appended to both sides, so a sibling such as gift/abc2 does not count as
     * inside gift/abc. Example: entry ../x under /c/gift/h resolves to /c/gift/x; /c/gift/x/ does
     * not start with /c/gift/h/, so the method returns false. An unreadable archive also returns
     * false.
     */
    private static boolean entriesStayInside(String zipPath, File dir) {
        ZipFile zip = null;
        try {
            String base = dir.getCanonicalPath() + File.separator;
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the archive on every return path, including the early
            // false.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
