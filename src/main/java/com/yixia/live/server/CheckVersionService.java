/*
 * Checks for an app update when started and, unless the channel is google, fetches version info
 * and makes sure the APK for that version is in the public Downloads folder. Control runs from
 * onStartCommand to checkVersion, then the request callback, then downloadUpdate. From there it
 * either reuses an existing file or downloads a fresh one, and ends in notifyDownloaded, which
 * hands the bean and path to subscribers as a sticky EventBus event. A reused file must pass both
 * the stored MD5 check and the signature check; a fresh one only the signature check.
 */
package com.yixia.live.server;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.SPUtils;
import com.yixia.base.callback.ResultObserver;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.NetworkResult;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ChannelHelper;
import com.yixia.live.api.log.CheckVersionRequest;
import com.yixia.live.bean.CheckVersionBean;
import com.yixia.live.bean.EventBusCheckVersionBean;
import com.valvivio.framework.download.FileDownloadRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.util.FileUtils;

public class CheckVersionService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkVersion();
        // NOT_STICKY: if the system kills the process mid-check, the service is not recreated
        // until something starts it again.
        return Service.START_NOT_STICKY;
    }

    private void checkVersion() {
        //如果是Google渠道则直接返回
        String channel = new ChannelHelper().getChannel(this);
        // trim() lets a channel such as " google " skip the check too; a null or empty channel
        // does not skip it.
        if (!TextUtils.isEmpty(channel) && "google".equals(channel.trim())) {
            return;
        }
        CheckVersionRequest request = new CheckVersionRequest();
        request.setCallback(new NetworkRequest.ResponseCallback<CheckVersionBean>() {

            @Override
            public void onSuccess(CheckVersionBean result) {
                // The result bean supplies the version used in the file name and the URL to
                // download from.
                downloadUpdate(result);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed check ends the service with nothing posted.
                stopSelf();
            }

            @Override
            public void onFinish() {

            }
        });
        RequestManager.getInstance().execute(request);
    }

    private void downloadUpdate(final CheckVersionBean bean) {
        FileUtils uitls = new FileUtils();
        // Without ready external storage there is nowhere to save the APK, so the service stops.
        if (!uitls.isExternalStorageReady()) {
            stopSelf();
            return;
        }

        // The name depends only on the version, so for version 3.1 the path is
        // Downloads/yzb_3.1.apk and a later start for the same version finds the earlier file.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "yzb_" + bean.getVersion() + ".apk");
        // An existing file is reused only if its MD5 equals the saved one and it is signed like
        // the running app; otherwise it is deleted and downloaded again to the same path.
        if (file.exists()) {
            if(verifyApkMd5(file) && matchesAppSignature(file)) {  //这里对已下载的软件进行md5安全校验,如果通过则提示已下载安决问题,如果校验失败则删除已下载文件,重新下载
                // The event is posted five seconds later on the main thread, and the service stays
                // alive until then.
                Observable.timer(5L, TimeUnit.SECONDS)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<Long>() {
                      @Override
                      public void accept(Long aLong) throws Exception {
                          notifyDownloaded(bean, file.getPath());
                      }
                  });
                return;
            }else{
                // The stale file is deleted now. The download below writes to this same path.
                file.delete();
            }
        }

        // The request writes to file; the two counters only keep the reported total and the sum of
        // the progress offsets.
        FileDownloadRequest downloadRequest = new FileDownloadRequest(bean.getUrl(), file) {
            private long totalSize = 0;
            private long downloaded = 0;
            @Override
            public void onTotalLength(long size) {
                totalSize = size;
            }

            @Override
            public void onProgress(long offset) {
                downloaded += offset;
            }
        };

        RequestManager.getInstance().execute(downloadRequest)
                .addCallback(new ResultObserver() {

                    @Override
                    public void onNext(Object o) {
                        onResult((NetworkResult) o);
                    }

                    public void onResult(NetworkResult result) {
                        // The fresh file is checked only for its signature, not its MD5; a file
                        // from another signer or package is deleted and nothing is posted.
                        if (matchesAppSignature(file)) {
                            notifyDownloaded(bean, file.getPath());
                        } else {
                            file.delete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and completion both stop the service; any posting has already
                        // happened in onNext.
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                        stopSelf();
                    }
                });
    }

    /**
     * Compares the file's MD5 hex string with the one saved under yzb_upgrade_file_md5 in the
     * yzb_share_data preferences; an absent or empty saved value gives false, so the existing file
     * is treated as stale.
     */
    boolean verifyApkMd5(File file) {
        String fileName = "yzb_share_data";
        String apkMd5ModeKey = "yzb_upgrade_file_md5"; //保存apk的md5码的关键词
        SPUtils mSharedPreference = new SPUtils(fileName);

        String fileMd5 = com.blankj.utilcode.utils.FileUtils.getFileMD5ToString(file); //apk文件的md5码
        String localFileMd5 = mSharedPreference.getString(apkMd5ModeKey); //保存的md5

        Log.d("Robin", "checkApkMD5() apk文件的md5 = " + fileMd5);
        Log.d("Robin", "checkApkMD5() 保存的apk文件md5 = " + localFileMd5);

        // equals is case-sensitive, so the saved and computed strings must use the same hex case.
        if (!TextUtils.isEmpty(localFileMd5) && localFileMd5.equals(fileMd5)) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * True only when the archive parses, has at least one signature, declares this app's package
     * name, and its signature array equals the installed app's element by element and in order; an
     * unparsable file gives a null archive and false.
     */
    private boolean matchesAppSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached if this app's own package cannot be looked up; treated as a mismatch.
            return false;
        }
    }

    /**
     * Sticky posting keeps the last event, so a subscriber that registers later still receives
     * bean and path; the service then stops.
     */
    private void notifyDownloaded(CheckVersionBean bean, String file) {
        EventBusCheckVersionBean obj = new EventBusCheckVersionBean();
        obj.setBean(bean);
        obj.setFile(file);
        EventBus.getDefault().postSticky(obj);
        stopSelf();
    }
}
