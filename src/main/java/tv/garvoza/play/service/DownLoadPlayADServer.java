/*
 * Downloads an ad video named by a start command's url extra into a subfolder of the app's root
 * directory, named by the file extra, saving it as the hash of the url plus .mp4. Each start that
 * carries a url runs on its own thread, and a file name with a .. component is refused before
 * anything is created.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.HashUtil;

public class DownLoadPlayADServer extends Service{

  /**
   * Set by each start command and read later, when the download thread runs.
   */
  private String fileName;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if(intent == null) {
      // A null intent, as on a sticky restart, starts nothing and keeps the service sticky.
      return START_STICKY;
    }
    String url = intent.getStringExtra("url");
    fileName = intent.getStringExtra("file");
    if(!TextUtils.isEmpty(url)){
      downloadAd(url);
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }


  private void downloadAd(final String url) {
    new Thread(){
      @Override
      public void run() {
        if (hasParentReference(fileName)) {
          return;
        }
        File savedFile = new File(new FileUtils().getRootDir(DownLoadPlayADServer.this), fileName);
        new FileUtils().prepareDir(savedFile);
        //如果目标文件所在的目录不存在，则创建该目录
        if (savedFile.exists() || savedFile.mkdirs()) {
          final File saveFile = new File(savedFile, HashUtil.hash(url) + ".mp4");
          DownloadRequest request=new DownloadRequest(){
            @Override
            public String getRequestUrl() {
              return url;
            }
          };
          request.download(null, saveFile, new DownloadProgressListener() {
            @Override
            public void onTotalSize(long size) {

            }

            @Override
            public void onProgressChanged(long progress) {

            }

            @Override
            public void onFinish(boolean success) {
            }
          });
        }
      }
    }.start();
  }

  private static boolean hasParentReference(String name) {
    if (name == null) {
      return false;
    }
    // Backslashes become slashes, then each component is checked from the last one up to the root.
    // For example, ads\..\x returns true at the .. component, while a single name such as ads..x
    // returns false.
    for (File f = new File(name.replace('\\', '/')); f != null; f = f.getParentFile()) {
      if ("..".equals(f.getName())) {
        return true;
      }
    }
    return false;
  }
}
