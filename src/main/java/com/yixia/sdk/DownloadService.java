/*
 * A started Service that downloads one ad video per request into the media storage folder and
 * broadcasts every state change. Callers use start, which packs position, tag and AppInfo into an
 * intent; onStartCommand makes sure the folder exists and queues a task on the shared
 * DownloadManager, set up in onCreate and released in onDestroy. A DownloadCallback per task
 * writes status and progress into the same AppInfo object and broadcasts it together with the
 * position.
 */
package com.yixia.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yixia.sdk.data.store.AdTimeStore;
import com.yixia.sdk.download.DownloadConfig;
import com.yixia.sdk.download.DownloadException;
import com.yixia.sdk.download.DownloadListener;
import com.yixia.sdk.download.DownloadManager;
import com.yixia.sdk.download.DownloadTask;
import com.yixia.sdk.download.util.ProgressFormatter;
import com.yixia.sdk.model.AppInfo;
import com.yixia.util.FileUtils;
import com.yixia.base.log.Logger;
import com.yixia.util.StorageManager;

import java.io.File;

public class DownloadService extends Service {

	private File cacheDir;
	private DownloadManager downloader;

	private void initDownloader() {
		downloader = DownloadManager.getInstance();
		DownloadConfig option = new DownloadConfig();
		// One task and one thread, so queued ads download one after another.
		option.setMaxTasks(1);
		option.setMaxThreads(1);
		downloader.init(getApplicationContext(), option);
	}

	private void startDownload(int position, final AppInfo appInfo, String tag) {
		// The file is named after the AppInfo name plus ".mp4"; cacheDir is set in onStartCommand
		// before this runs.
		DownloadTask task = new DownloadTask.Builder().setName((CharSequence) (appInfo.getName() + ".mp4")).setUri(appInfo.getUrl()).setFolder(cacheDir).build();

		downloader.download(task, tag, new DownloadCallback(position, appInfo, getApplicationContext()));
	}

	public static void start(Context context, int position, String tag, AppInfo appInfo) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("com.yixia.sdk:action_download");
		intent.putExtra("extra_position", position);
		intent.putExtra("extra_tag", tag);
		intent.putExtra("extra_app_info", appInfo);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initDownloader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloader.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The folder path is resolved on the first command only, but its existence is checked and
		// recreated on every command.
		if (cacheDir == null) {
			cacheDir = new File(StorageManager.getInstance().getPath(StorageManager.StorageType.MEDIA));
		}

		if (!cacheDir.exists()) {
			FileUtils.createDir(cacheDir);
		}

		if (intent != null && "com.yixia.sdk:action_download".equals(intent.getAction())) {
			int position = intent.getIntExtra("extra_position", 0);
			AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra_app_info");
			// The current time is appended so repeated starts with the same tag get distinct tags;
			// a missing tag extra concatenates as "null" followed by the millis.
			String tag = intent.getStringExtra("extra_tag") + System.currentTimeMillis();

			startDownload(position, appInfo, tag);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private static class DownloadCallback implements DownloadListener {

		private Context context;
		private int position;
		private AppInfo appInfo;

		/**
		 * Per-instance log tag built from this callback's hash code.
		 */
		private String tag = "DownloadCallBack" + hashCode();
		private long lastProgressTime;

		DownloadCallback(int position, AppInfo appInfo, Context context) {
			this.context = context.getApplicationContext();
			this.position = position;
			this.appInfo = appInfo;
		}

		/**
		 * Receivers tell downloads apart by the position sent with each update.
		 */
		private void broadcast(AppInfo appInfo) {
			Intent intent = new Intent();
			intent.setAction("com.yixia.sdk:action_download_broad_cast");
			intent.putExtra("extra_position", position);
			intent.putExtra("extra_app_info", appInfo);
			context.sendBroadcast(intent);
		}

		@Override
		public void onStart2() {
			Logger.log(tag, "onStart()" + appInfo.hashCode() + appInfo.getUrl());
			appInfo.setStatus(8);
			broadcast(appInfo);
		}

		@Override
		public void onProgress2(long downloadedBytes, long totalBytes, int percent) {
			// Byte counts are stored per URL on every progress call, even when no broadcast goes
			// out.
			AdTimeStore.getInstance(context).putTotalBytes(appInfo.getUrl(), totalBytes);
			AdTimeStore.getInstance(context).putDownloadedBytes(appInfo.getUrl(), downloadedBytes);
			// The first progress call only starts the timer, so broadcasts need more than 500 ms
			// since the last one, e.g. calls at 0, 300 and 600 ms broadcast only at 600.
			if (lastProgressTime == 0) {
				lastProgressTime = System.currentTimeMillis();
			}
			appInfo.setStatus(3);
			appInfo.setProgress(percent);
			appInfo.setProgressText(ProgressFormatter.format(downloadedBytes, totalBytes));
			long curTime = System.currentTimeMillis();
			// 进度广播至少间隔 500ms
			if (curTime - lastProgressTime > 500) {
				Logger.log(tag, "onProgress()");
				broadcast(appInfo);
				lastProgressTime = curTime;
			}
		}

		@Override
		public void onConnected2(long totalLength, boolean isRanges) {
			Logger.log(tag, "onConnected()" + appInfo.hashCode() + appInfo.getUrl());
		}

		@Override
		public void onFailed2(DownloadException errCode) {
			Logger.log(tag, "onFailed()");
			errCode.printStackTrace();
			appInfo.setStatus(5);
			broadcast(appInfo);
		}

		@Override
		public void onWaiting() {
			appInfo.setStatus(1);
			broadcast(appInfo);
		}

		@Override
		public void onCompleted2() {
			Logger.log(tag, "onCompleted()" + appInfo.hashCode() + appInfo.getUrl());
			appInfo.setStatus(6);
			appInfo.setProgress(100);
			broadcast(appInfo);
		}

		@Override
		public void onPaused() {
			Logger.log(tag, "onDownloadPaused()" + appInfo.hashCode() + appInfo.getUrl());
			appInfo.setStatus(4);
			broadcast(appInfo);
		}

		@Override
		public void onCanceled() {
			Logger.log(tag, "onDownloadCanceled()" + appInfo.hashCode() + appInfo.getUrl());
			appInfo.setStatus(0);
			appInfo.setProgress(0);
			appInfo.setProgressText("");
			// Cancelling clears progress and its text as well as the status.
			broadcast(appInfo);
		}

	}
}
