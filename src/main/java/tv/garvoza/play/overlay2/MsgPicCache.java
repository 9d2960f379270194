/*
 * Keeps small message pictures, scaled to 17 dp high, in a memory LRU cache backed by PNG files in
 * the external cache dir, named by the MD5 hex of the url. Callers check a url with hasCached or
 * queueIfMissing, and a message whose picture is missing waits in pendingMsgs while download
 * fetches it. Each download, including the HTTP call, runs on the single-thread executor. After a
 * picture is stored, the head message is handed to the listener and removed only if its picture
 * url or suffix matches. On failure a matching head is dropped. getCached reads memory only.
 */
package tv.garvoza.play.overlay2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import com.yixia.base.util.DensityUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.util.PicUtil;

public class MsgPicCache {

    public interface PicLoadListener {
        void onMsgLoaded(MsgBean msgBean);
    }

    /**
     * Static, built by the private constructor, which getInstance runs once, so one client serves
     * every download.
     */
    private static OkHttpClient httpClient;
    private static MsgPicCache instance;

    private LruCache<String, Bitmap> memCache;

    private File cacheDir;

    private int picHeight;

    /**
     * One thread, so downloads and their pendingMsgs checks run one after another in submit order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private PicLoadListener loadListener;

    /**
     * Messages waiting for their picture, in arrival order; download only ever looks at the head.
     */
    private LinkedBlockingDeque<MsgBean> pendingMsgs = new LinkedBlockingDeque<>();

    public void setLoadListener(PicLoadListener listener) {
        loadListener = listener;
    }

    /**
     * synchronized so concurrent first calls build a single instance; the context is used only for
     * setup and is not kept.
     */
    public static synchronized MsgPicCache getInstance(Context context) {
        if (instance == null) {
            instance = new MsgPicCache(context);
        }
        return instance;
    }

    public void warmUp(Context context) {

    }

    /**
     * Drops the pictures kept in memory and makes the picture dir again after the cache dirs were
     * emptied (settings' clear cache).
     */
    public void clear(Context context) {
        if (memCache != null) {
            memCache.evictAll();
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private MsgPicCache(Context context) {
        // A plain file with the dir's name is deleted first so mkdirs can create the directory.
        cacheDir = new File(context.getExternalCacheDir(), "/msgPic/");
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Target height for every downloaded picture, in pixels; the width follows each picture's
        // aspect ratio.
        picHeight = DensityUtil.dpToPx(context, 17.0F);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Budget in KB: with a 256 MB heap limit, 268435456 / 1024 / 8 = 32768 KB, one eighth of
        // the heap.
        final int cacheSize = maxMemory / 1024 / 8;
        memCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts KB to match the budget unit; a bitmap under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    public boolean queueIfMissing(MsgBean msgBean, String url) {
        // True means the picture can be shown now. False means hasCached has started a download,
        // and the message is appended to wait for it.
        boolean containPic = hasCached(url);
        if (!containPic) {
            enqueue(msgBean);
        }
        return containPic;
    }

    public boolean enqueue(MsgBean msgBean) {
        return pendingMsgs.offer(msgBean);
    }

    /**
     * Empty, null or invalid urls count as cached, so messages without a picture are never held back. A
     * memory miss has side effects: an existing file is decoded on the calling thread, and a
     * missing one starts a download.
     */
    public boolean hasCached(String url) {
        if (TextUtils.isEmpty(url) || !PicUtil.isValidUrl(url)) {
            return true;
        }
        // The MD5 hex of the url serves as both the file name and the memory key.
        String fileName = com.blankj.utilcode.utils.EncryptUtils.encryptMD5ToString(url);
        String key = fileName;
        Bitmap cache = memCache.get(key);
        if (cache == null) {
            File cachedFile = new File(cacheDir, fileName);
            boolean exists = cachedFile.exists();
            if (!exists) {
                download(url);
            } else {
                loadFileIntoCache(key, cachedFile);
            }
            // A found file returns true even if decoding fails, so getCached may still give null
            // for it.
            return exists;
        }
        return true;
    }

    /**
     * Memory only, with no disk lookup or download; null until hasCached or download has filled
     * the entry.
     */
    public Bitmap getCached(String url) {
        String key = com.blankj.utilcode.utils.EncryptUtils.encryptMD5ToString(url);
        return memCache.get(key);
    }

    public void download(final String url) {
        if (!PicUtil.isValidUrl(url)) {
            return;
        }
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(executor))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileName) {
                        Response response = null;
                        OutputStream os = null;
                        // Same MD5 naming as hasCached, so the file written here is found by later
                        // lookups.
                        String key = com.blankj.utilcode.utils.EncryptUtils.encryptMD5ToString(fileName);
                        try {
                            Request request = new Request.Builder()
                                    .url(fileName)
                                    .build();
                            response = httpClient
                                    .newCall(request)
                                    .execute();
                            if (response.isSuccessful()) {
                                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream(), null, new BitmapFactory.Options());
                                // A failed decode becomes an exception so the catch block drops
                                // the waiting message.
                                if (bitmap == null) {
                                    throw new IOException("picture could not be decoded");
                                }
                                os = new FileOutputStream(new File(cacheDir, key));
                                // Keeps the aspect ratio: a 200x100 picture with picHeight 51 px
                                // becomes 200 * 51 / 100 = 102 px wide.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                        bitmap.getWidth() * picHeight / bitmap.getHeight(),
                                        picHeight,
                                        true);
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                memCache.put(key, scaledBitmap);
                                if (loadListener != null) {
                                    // Only the head is compared; a finished picture for a message
                                    // further back doesn't release that message here.
                                    MsgBean msgBean = pendingMsgs.element();
                                    if (msgBean != null &&
                                            (url.equals(msgBean.getExtPic()) ||
                                                    fileName.equals(msgBean.getSuffix()))) {
                                        loadListener.onMsgLoaded(msgBean);
                                        // Removes the head just matched, after the listener has
                                        // returned, on the executor thread.
                                        pendingMsgs.take();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // a failed download is silently dropped
                            MsgBean waiting = pendingMsgs.peek();
                            // A non-matching head stays queued, so only the message waiting for
                            // this url is dropped.
                            if (waiting != null &&
                                    (url.equals(waiting.getExtPic()) ||
                                            fileName.equals(waiting.getSuffix()))) {
                                pendingMsgs.remove(waiting);
                            }
                        } finally {
                            // Runs on success and failure alike, closing the response body and the
                            // file stream.
                            if (response != null) {
                                response.close();
                            }
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Decodes the stored PNG at full size through its file descriptor. On an I/O error the trace
     * is printed and nothing is cached.
     */
    private void loadFileIntoCache(String key, File file) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                FileDescriptor fd = fis.getFD();
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, null);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            memCache.put(key, bitmap);
        }
    }
}
