/*
 * Photo picker: a square crop preview sits above a three-column grid of device images, and the
 * grid's cell with id 0 opens the camera. About 200 ms after initView a handler message starts
 * loading images from MediaStore, asking for storage permission first if needed, and the grid is
 * rebuilt with the camera cell at position 0 and the first image shown in the crop view. Tapping
 * an image or finishing a camera capture loads that file into CropPhotoView and expands the
 * sliding header; captured photos are also copied to a DCIM folder and announced to the media
 * scanner. setPreviewView and setHeader must be called before the view is built, since initView
 * uses what they store.
 */
package com.yixia.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.PhotoPublishAdapter;
import com.yixia.live.bean.PhotoPublishBean;
import com.yixia.live.view.grid.GridDividerDecoration;
import com.yixia.live.view.publish.CropPhotoView;
import com.yixia.live.view.publish.HeaderSlide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.CameraHelper;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.view.HeaderView;

/**
 * 选择照片的页面
 */
public class SelectPhotosFragment extends BaseFragment {

    private RecyclerView photoList;
    private CropPhotoView cropView;
    private HeaderSlide headerSlide;
    private FrameLayout container;
    private View previewView;
    private PhotoPublishAdapter photoAdapter;
    private View maskView;
    private String title;
    private String publishText;
    private HeaderView headerView;
    private View.OnClickListener clickListener;
    private CameraHelper cameraHelper;
    /**
     * Message 17 starts the photo load; it is posted with a delay from initView and removed in
     * onDestroy so a pending load cannot run after the fragment is destroyed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    loadPhotos();
                    break;

                default:
                    break;
            }
            return false;
        }
    });
    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_select_photos;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) rootView.findViewById(R.id.tag1);
        headerSlide = (HeaderSlide) rootView.findViewById(R.id.header_slide_view);
        photoList = (RecyclerView) rootView.findViewById(android.R.id.list);
        cropView = (CropPhotoView) rootView.findViewById(R.id.crop_photo);
        container = (FrameLayout) rootView.findViewById(R.id.frame_layout);
        maskView = rootView.findViewById(R.id.tag2);
    }

    @Override
    protected void initView() {
        container.addView(previewView);
        
        headerView.setTitle(title);
        headerView.setLeftButton(R.drawable.btn_back, clickListener);
        headerView.setRightPublishButton(publishText, clickListener);

        // The screen width sets the side of the square crop area, and the grid's top padding is
        // that width plus 100 dp. Example: width 1080 px at density 3 gives 300 + 1080 = 1380 px,
        // and one third of the width is 360 px.
        int contentHeight = ScreenUtil.getDisplayMetrics(context).widthPixels;
        photoList.setPadding(0, DensityUtil.dip2px(context, 100.0F) + contentHeight, 0, 0);
        photoList.setLayoutManager(new GridLayoutManager(context, 3, 1, false));
        photoList.addItemDecoration(new GridDividerDecoration(context, R.drawable.shape_photo_publish_divider));

        photoAdapter = new PhotoPublishAdapter(contentHeight / 3);
        // Camera cell with id 0, so the grid is usable before the photo query returns.
        photoAdapter.add(0, new PhotoPublishBean(0, ""));
        photoList.setAdapter(photoAdapter);

        // The crop view is made a width-by-width square directly below the header.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentHeight, contentHeight);
        params.addRule(RelativeLayout.BELOW, R.id.tag1);
        cropView.setLayoutParams(params);
        handler.sendEmptyMessageDelayed(17, 200);
        // The mask starts transparent; its alpha later follows the header's slide offset.
        maskView.setAlpha(0);
    }

    /**
     * Must be set before initView, which adds this view to the frame container.
     */
    public void setPreviewView(View preview) {
        previewView = preview;
    }
    
    public View getPreviewView() {
        return previewView;
    }

    /**
     * Stored for initView and setTitle; the same listener serves both the back button and the
     * publish button.
     */
    public void setHeader(String title, String publishText, View.OnClickListener listener) {
        this.title = title;
        this.publishText = publishText;
        this.clickListener = listener;
    }

    @Override
    protected void initData() {}

    @Override
    protected void setListener() {
        photoAdapter.setOnItemClickListener(photoList, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A null item shows a toast, id 0 opens the camera, and any other item is loaded
                // into the crop view and marked selected.
                PhotoPublishBean bean = photoAdapter.getItem(position);
                if (bean == null) {
                    ToastUtil.show(context, "图片无法读取");
                } else if (bean.getId() == 0) {
                    openCamera();
                } else {
                    cropImage(photoAdapter.getItem(position).getPath());
                    photoAdapter.setSelectedPosition(position);
                }
            }
        });

        headerSlide.setOnHeaderSlideChangeListener(new HeaderSlide.OnHeaderSlideListener() {

            @Override
            public void onHeaderScrolled(View header, float offset) {
                // Alpha is the slide offset as a share of header height: an offset of 150 on a 300
                // px header gives 0.5.
                maskView.setAlpha(offset / header.getHeight());
            }
        });
        maskView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Above half opacity the mask takes the touch and expands the header again; below
                // that, touches fall through to the grid.
                if (v.getAlpha() > 0.5) {
                    headerSlide.expandHeader();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cameraHelper != null) {
            // Only results the camera helper recognises go on: the photo is copied to the gallery,
            // loaded for cropping, and position 0 is marked selected.
            if (cameraHelper.handleActivityResult(requestCode, resultCode, data)) {
                saveToGallery(cameraHelper.getPhotoPath());

                cropImage(cameraHelper.getPhotoPath());
                photoAdapter.setSelectedPosition(0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the permission request was interrupted, so neither branch may read
        // grantResults[0].
        if (grantResults.length == 0) {
            return;
        }
        // Code 18 was the storage request and 17 the camera request; a grant re-runs the action
        // that asked for it.
        if (requestCode == 18 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else if (requestCode == 17 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cropView.setCanReset(false);
    }

    private void loadPhotos() {
        // From API 23 storage access is a runtime permission; on older versions it is granted at
        // install, so the query starts at once.
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 18);
        } else {
            getActivity().getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
    
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    onPhotosLoaded(loader, data);
                }
    
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // Queries every column of all external images with no filter and the
                    // provider's default order.
                    return new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                }
    
                // Ids start at 1 so no image can take the camera id 0, and each row is inserted at
                // the front, reversing cursor order. Example: rows A, B, C get ids 1, 2, 3 and the
                // list ends as camera, C, B, A. With at least one image, position 1 is shown and
                // selected.
                public void onPhotosLoaded(Loader<Cursor> loader, Cursor data) {
                    photoAdapter.clear();
                    int id = 1;
                    while (data != null && data.moveToNext()) {
                        photoAdapter.add(0, new PhotoPublishBean(id++, data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA))));
                    }
                    photoAdapter.add(0, new PhotoPublishBean(0, ""));
                    photoAdapter.notifyDataSetChanged();
                    if (photoAdapter.getSize() > 1) {
                        loadImage(photoAdapter.getItem(1).getPath(), 100);
                        photoAdapter.setSelectedPosition(1);
                    }
                }
    
                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    photoAdapter.clear();
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    public void cropImage(String path) {
        loadImage(path, 700);
    }

    public void loadImage(String path, int rotate) {
        // The path is turned into a file URI. The bitmap is handed to the crop view on the UI
        // thread and dropped if the fragment is detached; failures change nothing. The header
        // expands at once, before the image arrives.
        new ImageLoader().load(context, "file://" + path, null, new ImageLoadCallback() {

            @Override
            public void onFailed() {
               
            }

            @Override
            public void onLoaded(final Bitmap bitmap) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cropView.setImage(bitmap);
                    }
                });
            }
        });
        headerSlide.expandHeader();
    }

    /**
     * Returns whatever image the crop view currently holds.
     */
    public Bitmap getCroppedImage() {
        return cropView.getImage();
    }

    /**
     * Starts an asynchronous crop at once and passes the listener to it, rather than storing it
     * for later.
     */
    public void setCropCallback(CropPhotoView.OnCropListener callback) {
        cropView.cropAsync(callback);
    }
    
    public void saveToGallery(String path) {
        // Target is DCIM/<app name>; a plain file with that name is deleted so the directory can
        // be created.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + context.getResources().getString(R.string.app_name) + "/");
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // Names have one-second resolution, so two saves in the same second write to the same file
        // and the later replaces the earlier.
        String fileName = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd_HHmmss");

        // Bytes are copied unchanged in 1 KB chunks; only the name gets a .png extension.
        File f = new File(file, fileName + ".png");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(path);
            outputStream = new FileOutputStream(f);
            byte[] data = new byte[1024];
            int length = inputStream.read(data);
            while (length != -1) {
                outputStream.write(data, 0, length);
                length = inputStream.read(data);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // API 19 and later ask the scanner to index just this file; older versions broadcast a
            // media-mounted intent for its path.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(f);
                intent.setData(localUri);
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse(f.getPath())));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera() {
        // Without camera permission on API 23 or later, the request result calls back into
        // openCamera once granted.
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 17);
        } else {
            // The helper is created lazily and reused, so onActivityResult can hand it the capture
            // result.
            if (cameraHelper == null) {
                cameraHelper = new CameraHelper(context, this, 1, 2, 3);
            }
            cameraHelper.takePhoto();
        }
    }
    
    @Override
    public void onDestroy() {
        handler.removeMessages(17);
        super.onDestroy();
    }

}
