/*
 * A hold-to-talk button: pressing starts an audio recording and a progress dialog, and releasing
 * stops it and, if it lasted at least MIX_TIME seconds, uploads the file and reports the result to
 * a RecordListener. A worker thread started on press adds 0.2 s to recodeTime every 200 ms and
 * signals a main-thread Handler, which stops the recording itself once MAX_TIME is reached. The
 * state, time and volume fields are static, so they are shared by every instance of the button and
 * with the worker thread.
 */
package com.yixia.privatechat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.privatechat.R;
import com.yixia.privatechat.listener.RecordListener;
import com.yixia.privatechat.util.AudioRecorderUtil;
import com.yixia.privatechat.util.FileUploadTask;

import java.io.File;
import java.io.IOException;

/**
 * 录音按钮 
 * 
 *
 */
public class SecondRecordButton extends Button implements View.OnTouchListener,
		FileUploadTask.UploadFileListener {
	private static final int RECORD_NORMAL = 0;
	private static final int RECORD_ING = 1;
	private static final int RECODE_ED = 2;

	/**
	 * Moves RECORD_NORMAL to RECORD_ING on press, then to RECODE_ED on stop; a stop that is too
	 * short moves it back to RECORD_NORMAL.
	 */
	private static int RECODE_STATE = 0; // 录音的状态

	private static float recodeTime = 0.0f; // 录音的时间
	private static double voiceValue = 0.0; // 麦克风获取的音量值
	private Thread recordThread;
	Context context;

	public Dialog dialog;
	private ImageView dialog_img;
	private AudioRecorderUtil recorder;

	/**
	 * A MAX_TIME of 0 turns off the automatic stop in the worker loop.
	 */
	private static int MAX_TIME = 60;// 最长录制时间，单位秒
	private static int MIX_TIME = 1;// 最短录制时间，单位秒

	public SecondRecordButton(Context context) {
		super(context);
		initView(context);
	}

	public SecondRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SecondRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public SecondRecordButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle,defStyleRes);
		initView(context);
	}

	public void initView(Context context) {
		// The button listens to its own touches; onTouch returns false, so the normal Button
		// handling still receives every event.
		this.setOnTouchListener(this);
		this.context = context;
	}
	
	RecordListener recordListener=null;
	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Drawable drawable = getResources().getDrawable(
					R.drawable.voice_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			this.setCompoundDrawables(null, drawable, null, null);
			// A second press while already recording only swaps the icon; it does not start
			// another recorder or thread.
			if (RECODE_STATE != RECORD_ING) {
				// 记录状态设置为录音
				scanOldFile();
				recorder = new AudioRecorderUtil("");
				RECODE_STATE = RECORD_ING;
				showVoiceDialog();
				try {
					// 开始录音
					recorder.start();
					// The worker thread is started only after start() succeeds; on IOException the
					// state goes back to RECORD_NORMAL and the dialog closed, so no timer runs.
					mythread();
				} catch (IOException e) {
					e.printStackTrace();
					RECODE_STATE = RECORD_NORMAL;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			drawable = getResources().getDrawable(R.drawable.voice_off);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			this.setCompoundDrawables(null, drawable, null, null);
			// An UP or CANCEL only stops a recording that is in progress, and only an UP uploads
			// it. recodeTime is advanced by ImgThread, and for example 0.8 s is under MIX_TIME and
			// is rejected.
			if (RECODE_STATE == RECORD_ING) {
			   RECODE_STATE = RECODE_ED;
			   if (dialog.isShowing()) {
				    dialog.dismiss();
				}
			   try {
				    // 录音停止
				    recorder.stop();
				    // 录音音量清空
				    voiceValue = 0.0;
				} catch (IOException e) {
				    e.printStackTrace();
				}
			   if(recodeTime < MIX_TIME) {
				   showWarnToast();
				   this.setText("按住开始录音");
				   RECODE_STATE = RECORD_NORMAL;
			   } else {
				  this.setText("按住录音");
				  //上传声音文件
				  if (event.getAction() == MotionEvent.ACTION_UP) {
					  uploadFile();
				  }
			   }	
			}

			break;
		}
		return false;
	}

	/**
	 * 删除上一次录制的文件
	 */
	void scanOldFile() {
		// Deletes a fixed file path under external storage before each new recording; a missing
		// file is skipped.
		File file = new File(Environment.getExternalStorageDirectory(),
				"my/voice.amr");
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * 显示录音状态对话框
	 */
	void showVoiceDialog() {
		// A new dialog is created on every press, and the dialog field always refers to the latest
		// one.
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);

		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/**
	 * 显示录音时间过短的警告Toast
	 */
	void showWarnToast() {
		Toast toast = new Toast(context);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		ll.setPadding(20, 20, 20, 20);

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.voice_to_short);

		TextView tv = new TextView(context);
		tv.setText("时间太短   录音失败");
		tv.setTextSize(14);
		tv.setTextColor(Color.WHITE);

		ll.addView(iv);
		ll.addView(tv);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.record_bg);
		toast.setView(ll);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	void setDialogImage() {
	}
	
	private Runnable ImgThread = new Runnable() {

		@SuppressLint("HandlerLeak")
		Handler imgHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 用户在按着状态下 如果录制的时间超过 最大值 自动结束录制
					if (RECODE_STATE == RECORD_ING) {
						   // Mirrors the ACTION_UP path but always uploads, because this stop
						   // comes from the timer and not from a touch.
						   RECODE_STATE = RECODE_ED;
						   if (dialog.isShowing()) {
							    dialog.dismiss();
							}
						   try {
							    // 录音停止
							    recorder.stop();
							    // 录音音量清空
							    voiceValue = 0.0;
							} catch (IOException e) {
							    e.printStackTrace();
							}
						   if(recodeTime < MIX_TIME) {
							   showWarnToast();
							   SecondRecordButton.this.setText("按住开始录音");
							   RECODE_STATE = RECORD_NORMAL;
						   } else {
							  SecondRecordButton.this.setText("录音完成!点击重新录音" + recodeTime);
							  //上传声音文件
							  uploadFile();
							}	
						}
					break;
				case 1:
					setDialogImage();
					break;
				}
			}
		};

		@Override
		public void run() {
			// Resets the shared timer on each new recording. Example: 300 ticks of 0.2 s bring
			// recodeTime to about 60, after which message 0 is sent on every pass without sleeping
			// until the handler moves the state off RECORD_ING.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Checked again after the sleep because the UI thread may have stopped the
						// recorder meanwhile.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = recorder.getAmplitude();
							imgHandle.sendEmptyMessage(1);

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	};
/**
 * Runs a FileUploadTask that reports back through uploadResponse, with this button as its
 * listener.
 */
private void uploadFile() {
		FileUploadTask task = new FileUploadTask(context);
		task.setUploadFileListener(this);
		task.execute();
	}
	@Override
	public void uploadResponse(String url) {
		// A null url reports a duration of 0 and an empty url; otherwise the duration is
		// recodeTime cut to whole seconds, so 3.8 s is reported as 3.
		if(url == null) {
			if(recordListener!=null) {
				recordListener.onRecordFinsh(0, "");
			}
		}else {
			if(recordListener!=null) {
				recordListener.onRecordFinsh((int)recodeTime, url);
			}
		}
	}
}
