/*
 * Background service that either downloads a music zip, unpacks it into a folder named after its
 * URL and records the track in MusicDatabase, or deletes a stored track's files and record,
 * depending on each start intent's type extra. onStartCommand runs on the main thread, admits at
 * most three downloads at a time through downloadingSet, and hands the work to a cached thread
 * pool. Results and progress go out as MusicUpdataEvent posts on the default EventBus: 3 with a
 * percentage while downloading, 1 or -1 when a download ends, and 2 or -2 when a delete finishes
 * or throws.
 */
package tv.garvoza.publish.ktv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.util.ToastUtil;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.base.util.ZipUtils;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.bean.MusicUpdataEvent;
import tv.garvoza.publish.ktv.db.MusicDatabase;

/**
 * 下载音乐，修改本地音乐状态
 *
 */
public class DownloadMusicService extends Service {
    /**
     * A cached pool runs each job on an idle or new worker, so downloads and deletes run
     * concurrently and off the main thread.
     */
    private ExecutorService executor;
    /**
     * Holds the beans currently downloading, matched by MusicBean's equals and hashCode. The set
     * is read on the main thread and changed from workers, so every access locks the set itself.
     */
    private HashSet<MusicBean> downloadingSet;
    private MusicDatabase musicDatabase;
    private ZipUtils zipUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        musicDatabase = MusicDatabase.getInstance(getApplicationContext());
        executor = Executors.newCachedThreadPool();
        zipUtils = new ZipUtils();
        downloadingSet = new HashSet<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is returned unchanged after the request is handled.
        int state = super.onStartCommand(intent, flags, startId);
        try {
            if (intent != null) {
                // Type 1 starts a download and type 2 a delete; a missing extra gives -1, and any
                // other value is ignored.
                int type = intent.getIntExtra("type", -1);
                MusicBean bean;
                switch (type) {
                    case 1:
                        bean = intent.getParcelableExtra("bean");
                        synchronized (downloadingSet) {
                            // At most three downloads run at once; a fourth request is dropped
                            // with a toast, not queued.
                            if (downloadingSet.size() >= 3) {
                                ToastUtil.show(this, "下载队列已满，请稍后");
                            } else {
                                // A null bean, or one already in the set, is ignored silently. The
                                // bean is added inside the lock before its job starts, so a
                                // repeated intent sees it.
                                if (bean != null && !(downloadingSet.contains(bean))) {
                                    ToastUtil.show(this, "开始下载，请稍后");
                                    downloadingSet.add(bean);
                                    downloadMusic(bean);
                                }
                            }
                        }
                        break;
                    case 2:
                        bean = intent.getParcelableExtra("bean");
                        if (bean != null) {
                            deleteMusic(bean);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 删除音乐文件，修改数据库状态，返回EventBus;
     */
    private void deleteMusic(final MusicBean music) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored record supplies the file path; the passed bean supplies only the
                    // id.
                    MusicBean musicBean = musicDatabase.getMusic(music.getId());
                    if (musicBean != null && musicBean.getFilepath() != null) {
                        File file = new File(musicBean.getFilepath());
                        // The record is deleted only when its file exists, so a record whose file
                        // is already gone stays in the database.
                        if (file.exists()) {
                            (new FileUtils()).deleteFile(file);
                            musicDatabase.delete(music.getId());
                        }
                    }
                    // Code 2 is posted whether or not anything was found.
                    EventBus.getDefault().post(new MusicUpdataEvent(2, 100, music));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new MusicUpdataEvent(-2, 100, music));
                }
            }
        });
    }


    /**
     * 下载一个音乐文件zip包，执行解压缩，修改数据库状态，返回EventBus;
     */
    private void downloadMusic(final MusicBean music) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Downloads go under a music folder in the storage dir; if that folder cannot
                    // be created, the job ends with -1.
                    File dirFolder = new File((new FileUtils()).getStorageDir(DownloadMusicService.this), "/music/");
                    if (!dirFolder.exists()) {
                        if (!dirFolder.mkdirs()) {
                            removeDownloading(music);
                            EventBus.getDefault().post(new MusicUpdataEvent(-1, 0, music));
                            return;
                        }
                    }
                    if (music == null || TextUtils.isEmpty(music.getDownload_url()))
                        return;

                    // The folder is named by HashUtil.hash of the download URL. An existing folder
                    // with a stored record for the id counts as already downloaded and posts 1
                    // with no network call.
                    final File downloadFile = new File(dirFolder.getPath(), HashUtil.hash(music.getDownload_url()));
                    if (downloadFile.exists()) {
                        MusicBean storedMusic = musicDatabase.getMusic(music.getId());
                        if (storedMusic != null) {
                            removeDownloading(music);
                            EventBus.getDefault().post(new MusicUpdataEvent(1, 100, music));
                            return;
                        }
                    }
                    // The zip is fetched beside the target folder, at the same path plus .zip.
                    final File zipFile = new File(downloadFile.getPath() + ".zip");
                    if (zipFile.exists()) {
                        zipFile.deleteOnExit();
                    }
                    // The anonymous request only supplies the URL; size, progress and completion
                    // come back through the listener below.
                    new DownloadRequest() {
                        @Override
                        public String getRequestUrl() {
                            return music.getDownload_url();
                        }
                    }.download(null, zipFile, new DownloadProgressListener() {
                        @Override
                        public void onTotalSize(long totalSize) {
                            // Stored on the bean so that onProgressChanged can turn bytes read
                            // into a percentage.
                            music.setTotalsize(totalSize);
                        }

                        @Override
                        public void onProgressChanged(long read) {
                            // E.g. 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25, and every
                            // callback posts an event. A total of 0 makes the float quotient
                            // infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
                            int newProgress = (int) (((float) read / (float) music.getTotalsize()) * 100);
                            EventBus.getDefault().post(new MusicUpdataEvent(3, newProgress, music));
                        }

                        @Override
                        public void onFinish(boolean success) {
                            if (!success) {
                                removeDownloading(music);
                                EventBus.getDefault().post(new MusicUpdataEvent(-1, 0, music));
                                return;
                            }
                            // The target folder must exist or be creatable before unzipping.
                            // Otherwise nothing is saved and a failure event is posted.
                            if (downloadFile.exists() || downloadFile.mkdirs()) {
                                //解压缩下来的zip包
                                zipUtils.unzip(zipFile.getPath(), downloadFile);
                                //删除zip包
                                if (zipFile.delete()) {
                                    zipFile.deleteOnExit();
                                }
                                // The bean is updated in place, so the posted events carry the new
                                // paths and the done flag.
                                music.setFilepath(downloadFile.getAbsolutePath());
                                music.setIsdownover(1);
                                // Each .aac file sets the music path and each .lrc file the lyric
                                // path; if several files match, the last one listed wins.
                                for (File file : downloadFile.listFiles()) {
                                    if (file.getName().endsWith(".aac")) {
                                        music.setMusicpath(file.getAbsolutePath());
                                    } else if (file.getName().endsWith(".lrc"))
                                        music.setLrcpath(file.getAbsolutePath());
                                }
                                // Single quotes in the name and description become backticks on
                                // the bean itself before saving, so later events carry the altered
                                // text.
                                if (music.getName().contains("'"))
                                    music.setName(music.getName().replace("'", "`"));
                                if (music.getDesc().contains("'"))
                                    music.setDesc(music.getDesc().replace("'", "`"));
                                try {
                                    // A failed save posts -1 with progress 0 and stops before the
                                    // success event.
                                    musicDatabase.save(music);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EventBus.getDefault().post(new MusicUpdataEvent(-1, 0, music));
                                    return;
                                }
                                // The bean leaves the set before the success event, so a listener
                                // reacting to that event can request the same track again.
                                removeDownloading(music);
                                EventBus.getDefault().post(new MusicUpdataEvent(1, 100, music));
                            } else {
                                removeDownloading(music);
                                EventBus.getDefault().post(new MusicUpdataEvent(-1, 0, music));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    removeDownloading(music);
                    EventBus.getDefault().post(new MusicUpdataEvent(-1, 0, music));
                }
            }
        });
    }

    /**
     * Called from worker threads, so it takes the same lock as onStartCommand.
     */
    private void removeDownloading(MusicBean music) {
        synchronized (downloadingSet) {
            downloadingSet.remove(music);
        }
    }

}
