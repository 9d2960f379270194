/*
 * Shows a key-blocking control panel at the bottom of the screen and drives the shared
 * ScreenRecorder through one recording session. The constructor picks a timestamped .mp4 path
 * under DCIM and prepares the recorder before the dialog is shown. start begins capture and runs a
 * one-second Timer; each tick is posted to the main thread, advances the counter and progress bar,
 * and after 180 ticks the session ends. The three buttons, saveRecording and stopRecord all stop
 * the recorder first. Each path then reports the file through saveRecordResult, asks the listener
 * to restart, or offers to discard the file, and resetTimer clears the counter. While the dialog
 * is shown it is registered on EventBus, so background audio events feed the recorder.
 */
package tv.garvoza.play.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.util.FileUtils;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.audio.data.AudioDataEvent;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.view.BubbleDialog;
import tv.garvoza.play.view.CommonDialog;

/**
 * 录屏弹窗
 */
public class RecordScreenDialog extends Dialog implements View.OnClickListener {
    /**
     * Process-wide singleton, prepared once in the constructor with outputFile's path.
     */
    private ScreenRecorder recorder;
    /**
     * Receives cancel, finish, error and restart callbacks; set it through setRecordListener
     * before the session ends.
     */
    public RecordListener2 listener;

    private Button stopButton;
    private Button restartButton;
    private Button closeButton;
    private TextView timeText;
    private ProgressBar progressBar;
    private BubbleDialog bubbleTip;

    /**
     * Elapsed whole seconds, advanced once per tick on the main thread. The buttons require at
     * least 5, and the value is reported as the duration, so every finish path resets it only
     * after saveRecordResult has used it.
     */
    private int seconds = 0;
    /**
     * Set by start and cancelled when a session ends. start refuses to begin while it is set, and
     * saveRecording, stopRecord and resetTimer treat a null value as "nothing is running".
     */
    private Timer timer;
    private File outputFile;
    private CommonDialog confirmDialog;
    /**
     * Bound to the Looper of the thread that constructs the dialog. Timer ticks are posted here so
     * the view updates run on that thread, not on the Timer's own thread.
     */
    private Handler handler = new Handler();

    /**
     * Remembers whether start switched on the shared live player's media data output, so each stop
     * path switches it back off.
     */
    private boolean liveMode = false;

    public RecordScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs before onCreate, so the output file is chosen and the recorder is prepared as soon
        // as the dialog is built, even if it is never shown.
        initRecorder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views.
        setContentView(R.layout.layout_record_screen_view);
        setWindowLayout();
        bindViews();
        setClickListeners();
    }

    /**
     * 设置弹窗的布局，苟在底部
     */
    private void setWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the full display width so the panel spans the bottom edge.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        stopButton = (Button) findViewById(R.id.bt_stop_record);
        restartButton = (Button) findViewById(R.id.bt_restart_record);
        closeButton = (Button) findViewById(R.id.bt_close_record);
        timeText = (TextView) findViewById(R.id.tv_record_time);
        progressBar = (ProgressBar) findViewById(R.id.pb_record);
        bubbleTip = (BubbleDialog) findViewById(R.id.bbd);

        progressBar.requestFocus();
    }

    /**
     * 给三个按钮设置点击事件
     */
    private void setClickListeners() {
        stopButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initRecorder() {
        // Creates the DCIM subfolder, along with any missing parents, so the recorder can open a
        // file inside it.
        File parent = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/战鲨");
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // The current time in milliseconds is appended, so dialogs built in different milliseconds
        // write to different files.
        outputFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/战鲨/zhansha" + new Date().getTime() + ".mp4");
        recorder = ScreenRecorder.getInstance();
        recorder.prepare(outputFile.getAbsolutePath());

        // The back key is consumed as well, so the only ways out are the three buttons, the
        // 180-second limit, or an outside call to saveRecording or stopRecord.
        setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽所有按键事件
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Re-applies the hiding flags whenever the system bars' visibility changes.
        // IMMERSIVE_STICKY exists only from API 19, so older devices fall back to LOW_PROFILE.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flags;
                if (Build.VERSION.SDK_INT >= 19){
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }else{
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
    }

    /**
     * 显示气泡提示
     */
    private void showTip(String msg) {
        int[] location = new int[2];
        // The stop button's on-screen x position and width are used to place the bubble over it.
        stopButton.getLocationOnScreen(location);
        bubbleTip.setLayoutText(msg);
        bubbleTip.showBubble(location[0], stopButton.getWidth(), getContext(), new BubbleDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                bubbleTip.setVisibility(View.GONE);
            }
        });
    }

    public void start(MediaProjection mediaProjection, Boolean addAudio, boolean isLiveMode) {
        // A second call while the timer is running is ignored, so one dialog never runs two
        // overlapping captures.
        if (recorder != null && timer == null && outputFile != null) {
            recorder.startCapture(mediaProjection, addAudio);
            this.liveMode = isLiveMode;
            if(isLiveMode){
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(true);
            }
            timer = new Timer();
            // The first tick fires after one second and then every second after that.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: tick 1 shows "1 s", and tick 180 shows "180 s". The 181st
                            // tick, at about 181 seconds, takes the else branch, and stopRecord
                            // reports the file with afterSaved 1.
                            if (seconds < 180) { //按一秒一次,匹配进度条的秒数
                                seconds++;
                                setTimeText(String.valueOf(seconds));
                                setProgress(seconds);

                                // Called on every tick; the preference flags make each tip appear
                                // only once.
                                showFirstTips();
                            } else {
                                stopRecord();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * 开始录屏的第一次气泡提示
     */
    private void showFirstTips() {
        // Both flags default to true, so on the first ever session the first tick shows the
        // five-second hint and tick 5 shows the share hint. Each flag is then written false, so
        // later sessions show neither.
        Boolean isShowTip5s = PreferenceHelper.getInstance().getBoolean("records_checkShowFirstTip_five", true);
        Boolean isShowTip5s2 = PreferenceHelper.getInstance().getBoolean("records_checkShowFirstTip_share", true);
        if (isShowTip5s) {
            showTip("录制5秒，即可分享");

            PreferenceHelper.getInstance().putBoolean("records_checkShowFirstTip_five", false);
            // This key is only written here and is never read in this class.
            PreferenceHelper.getInstance().putBoolean("isShowRcordFirstTip", false);
        }

        // Checks the exact value 5, so this tip can only fire on the fifth tick.
        if (isShowTip5s2 && seconds == 5) {
            showTip("轻点按钮，即可分享");
            PreferenceHelper.getInstance().putBoolean("records_checkShowFirstTip_share", false);
        }
    }

    /**
     * 保存录屏，但不发送
     */
    public void saveRecording() {
        // Acts only while a session is running. The recorder is stopped before saveRecordResult,
        // so the muxer has been released before the file's existence and size are checked.
        if (timer != null) {
            if(liveMode){
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
            }
            recorder.stop();
            dismiss();
            // Reports afterSaved 0, as opposed to 1 on the other finish paths, before resetTimer
            // clears the duration.
            saveRecordResult(0);
            resetTimer();
            ToastUtil.show(getContext(), "精彩时刻已保存至本地相册");
        }
    }

    /**
     * 停止录屏
     */
    public void stopRecord() {
        // Used by the timer at the 180-second limit and by outside callers. It does not dismiss
        // the dialog itself, because saveRecordResult dismisses it on both of its branches.
        if (timer != null) {
            if(liveMode){
                SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
            }
            recorder.stop();
            saveRecordResult(1);
            resetTimer();
        }
    }

    private void setTimeText(String val) {
        // Ticks show integers such as "12 s", while resetTimer writes "0.0 s".
        timeText.setText(val + " s");
    }

    private void setProgress(int val) {
        progressBar.setProgress(val);
    }

    @Override
    public void onClick(View view) {
        // The minimum applies to all three buttons, including close. After a session has been
        // reset, seconds is 0 again, so any button only shows this tip.
        if (seconds < 5) {
            showTip("至少录制5秒");
            return;
        }

        if (view.getId() == R.id.bt_stop_record) {//点击停止按钮
            stopCapture();
            // Reports the file with afterSaved 1 before resetTimer clears the duration.
            saveRecordResult(1);
            if (timer != null) {
                resetTimer();
            }
        } else if (view.getId() == R.id.bt_restart_record) {//点击重新录屏按钮
            stopCapture();
            // The recorded file is neither reported nor deleted here; the listener decides what to
            // do next.
            listener.onRestart();
            dismiss();
            resetTimer();
        } else if (view.getId() == R.id.bt_close_record) {//点击取消录屏
            stopCapture();
            if (timer != null) {
                // The timer is cancelled directly rather than through resetTimer, so seconds keeps
                // its value. If the user chooses to keep the video in the confirmation dialog, the
                // real duration is still reported.
                timer.cancel();
                timer = null;
                showDiscardConfirm();
            }
        }
    }

    private void showDiscardConfirm() {
        // The dialog cannot be cancelled, so the user must pick one side: the left button discards
        // the recording and the right button keeps it.
        confirmDialog = new CommonDialog.Builder(getContext())
                .setShowTitle(false)
                .setMessage("视频还没录制完哦，确定要放弃吗~")
                .setMessageColor(R.color.blackColor)
                .setMessageTextSize(15)
                .setCancelable(false)
                .setLeftButtonText("放弃")
                .setLeftButtonColor(R.color.orangeColor)
                .setRightButtonText("保留")
                .setRightButtonColor(R.color.whiteColor)
                .setSingleButton(false)
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // The file is deleted on a worker thread so the main thread is not held up
                        // by file I/O.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new FileUtils().deleteFile(outputFile);
                            }
                        }).start();

                        if (listener != null)
                            listener.onCancel();
                        dismiss();
                        confirmDialog.dismissDialog();
                    }

                    @Override
                    public void onRightClick(View v) {
                        // Keeping the video follows the same reporting path as the stop button,
                        // with afterSaved 1.
                        saveRecordResult(1);
                        confirmDialog.dismissDialog();
                    }
                })
                .build();
        confirmDialog.showDialog();
    }

    /**
     * ScreenRecorder.stop does nothing when it is not recording, so calling this after capture has
     * already stopped has no effect on the recorder.
     */
    private void stopCapture() {
        if(liveMode){
            SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(false);
        }
        recorder.stop();
    }
    private void saveRecordResult(int afterSaved) {
        // Files of 1024 bytes or less count as failed. For example, a 900-byte file is deleted and
        // the listener gets onError.
        if (outputFile.exists() && listener != null && outputFile.length() > 1024) {
            // From KITKAT on, a media-scan broadcast adds the single file to the gallery. Older
            // versions send ACTION_MEDIA_MOUNTED with the file's path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outputFile));
                getContext().sendBroadcast(intent);
            } else {
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(outputFile.getPath())));
            }

            // The dialog is closed before the listener is told, so the listener can open its own
            // UI on top.
            dismiss();
            listener.onRecordFinish(afterSaved, outputFile, seconds);

            // The duration is sent as text, for example "42" for a 42-second recording.
            StatisticsReporter.report(getContext(), "Audience_REC_Duration", String.valueOf(seconds));
        } else {
            dismiss();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    new FileUtils().deleteFile(outputFile);
                }
            }).start();
            listener.onError();
        }
    }

    private void resetTimer() {
        // Guarded on the timer, so a second call does nothing and a session stopped by the close
        // button keeps its counter.
        if (timer != null) {
            timer.cancel();
            timer = null;
            seconds = 0;
            setProgress(0);
            setTimeText("0.0");
        }
    }

    /**
     * EventBus delivers this off the main thread, so audio buffers reach the recorder without
     * waiting on UI work.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventInitData(AudioDataEvent event) {
        recorder.feedAudio(event.getBuffer(), event.getLength());
    }

    public void setRecordListener(RecordListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The dialog registers on show and unregisters on dismiss, so audio events arrive only
        // while it is visible.
        super.show();
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
    /**
     * onRecordFinish receives afterSaved 0 from saveRecording and 1 from every other finish path,
     * together with the file and the duration in seconds.
     */
    public interface RecordListener2 {
        void onCancel();

        void onRecordFinish(int afterSaved, File file, int duration);

        void onError();

        void onRestart();
    }


}
