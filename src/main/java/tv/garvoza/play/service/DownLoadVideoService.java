/*
 * Downloads highlight videos one at a time into DCIM/Zhansha/Video on external storage. Start
 * commands that carry a video parcel add it to a queue. startNext takes from the queue only while
 * no download runs, and each end of a download, whether skipped, finished or failed, clears the
 * downloading flag and calls startNext again. Progress is posted on EventBus as a whole
 * percentage, and a finished file is handed to the media scanner.
 */
package tv.garvoza.play.service;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.yixia.base.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.play.bean.WonderfulVideoBean;
import tv.garvoza.play.bean.event.DownLoadVideoEvent;

public class DownLoadVideoService extends Service {
    /**
     * Filled by start commands and drained by startNext, which also runs on the IO thread after
     * each download ends.
     */
    private Queue<WonderfulVideoBean> downloadQueue = new LinkedList<>();
    /**
     * True from startDownload until that download ends; it is what keeps a second download from
     * starting while one runs.
     */
    private boolean downloading;
    /**
     * Byte total from onTotalSize for the running download, used as the progress divisor and reset
     * to 0 when it ends.
     */
    private long totalSize;
    private File targetFile;
    /**
     * Created lazily and set to null when a download finishes, so the next download gets a fresh
     * object; a skipped download keeps the old one.
     */
    private DownLoadVideoEvent downloadEvent;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent from a sticky restart queues nothing; the queue lives only in this
            // instance.
            return START_STICKY;
        }
        WonderfulVideoBean videoBean = intent.getParcelableExtra("video");
        if (videoBean != null) {
            enqueue(videoBean);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    private void enqueue(WonderfulVideoBean data) {
        downloadQueue.add(data);
        // The toast only reports whether a download is running; the item is queued either way, and
        // startNext decides whether it starts now.
        if (isDownloading()) {
            ToastUtil.show(this, "添加到下载队列中");
        } else {
            ToastUtil.show(this, "开始下载");
        }
        startNext();
    }

    private void startNext() {
        if (!downloadQueue.isEmpty() && !isDownloading()) {
            startDownload(downloadQueue.poll());
        }
    }

    private boolean isDownloading() {
        return downloading;
    }

    private void scanMediaFile(boolean success, File file) {
        // From API 19 on, the single file is scanned; older versions get a media-mounted broadcast
        // with the file path as its data.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(file.getPath())));
        }
    }

    private void startDownload(final WonderfulVideoBean videoBean) {
        // The flag is set on the caller's thread before the work starts, so an enqueue during the
        // download only queues.
        downloading = true;
        if (downloadEvent == null) {
            downloadEvent = new DownLoadVideoEvent();
        }
        Observable.just(videoBean).subscribeOn(Schedulers.io()).subscribe(new Consumer<WonderfulVideoBean>() {
            @Override
            public void accept(WonderfulVideoBean wonderfulVideoBean) throws Exception {
                //如果目标文件所在的目录不存在，则创建该目录
                targetFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Zhansha" + "/Video");
                // Runs on an IO thread. The directory is created if missing, and the file name is
                // the hash of the link url, so a link downloaded before is found by name.
                if (targetFile.exists() || targetFile.mkdirs()) {
                    targetFile = new File(targetFile, HashUtil.hash(videoBean.getLinkurl()) + ".mp4");
                    if (targetFile.exists()) {
                        // The toast is subscribed on the main thread while this IO thread moves
                        // straight on to the next item.
                        Observable.just(videoBean).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<WonderfulVideoBean>() {
                            @Override
                            public void accept(WonderfulVideoBean wonderfulVideoBean) throws Exception {
                                ToastUtil.show(getApplicationContext(), "已经下载完成");
                            }
                        });
                        downloading = false;
                        startNext();
                    } else {
                        DownloadRequest request = new DownloadRequest() {
                            @Override
                            public String getRequestUrl() {
                                return videoBean.getLinkurl();
                            }
                        };
                        request.download(null, targetFile, new DownloadProgressListener() {
                            @Override
                            public void onTotalSize(long size) {
                                totalSize = size;
                            }

                            @Override
                            public void onProgressChanged(long progress) {
                                // Progress over total is rounded half-up to two places and then
                                // scaled to a whole percent; for example, 1,234 of 5,000 gives
                                // 0.2468, which rounds to 0.25 and is posted as 25.
                                BigDecimal decimal = new BigDecimal((double) progress / totalSize);
                                double value = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                downloadEvent.setmVideoBean(videoBean);
                                downloadEvent.setmValue((int) (value * 100));
                                EventBus.getDefault().post(downloadEvent);
                            }

                            @Override
                            public void onFinish(boolean success) {
                                // onFinish runs on both success and failure, so the queue advances
                                // either way and the file goes to the scanner in both cases.
                                downloading = false;
                                scanMediaFile(success, targetFile);
                                downloadEvent = null;
                                totalSize = 0;
                                startNext();
                            }
                        });
                    }
                } else {
                    // If the directory cannot be created, this item is dropped and the next one
                    // starts.
                    downloading = false;
                    startNext();
                }
            }
        });
    }
}
