/*
 * Runs upload passes on the IntentService worker thread, one queued intent at a time, using the
 * settings held by the LogReporter singleton. A pass first asks the config URL for a token when
 * none is stored, and ends there. An intent flagged by createInitIntent also ends after that step.
 * Otherwise the pass adds a performance record, flushes the log writer, then posts each matching
 * log file and deletes it, with its companion mmap2 file, once the server answers with success.
 * Before LogReporter is created, every getter yields "" and a pass only logs.
 */
package com.valvivio.statistics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.statistics.util.LogUtil;
import com.valvivio.statistics.util.TokenManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上传日志的服务
 */
public class LogReportService extends IntentService {

    /**
     * Starts a full pass, without the init flag. Any exception from startService, such as the
     * platform refusing a start from the background, is printed and dropped, so callers never see
     * a failure.
     */
    static void startService(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), LogReportService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the component on the caller's own intent, so its extras, such as the init flag, reach
     * onHandleIntent.
     */
    static void startServiceWithIntent(@NonNull Context context, @NonNull Intent intent) {
        try {
            intent.setClass(context.getApplicationContext(), LogReportService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "intent_init" extra set to true makes onHandleIntent stop after the token step instead
     * of uploading.
     */
    @NonNull
    static Intent createInitIntent() {
        Intent intent = new Intent();
        intent.putExtra("intent_init", true);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("LogReportService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("LogReportService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("LogReportService onDestroy");
    }

    public LogReportService() {
        super("LogReportService");
        LogUtil.log("new LogReportService()");
    }

    /**
     * reportPerformance writes a performance record, or starts another init pass when there is no
     * token, before LogWriter is flushed and the files are read.
     */
    private static void flushReports() {
        LogReporter reporter = LogReporter.getInstance();
        if (reporter != null) {
            reporter.reportPerformance();
            reporter.flush();
        }
    }

    /**
     * Returns "" only before LogReporter exists; the configured value itself may still be null.
     */
    @Nullable
    private String getLogDir() {
        LogReporter reporter = LogReporter.getInstance();
        return reporter != null ? reporter.getLogDir() : "";
    }

    @Nullable
    String getConfigUrl() {
        LogReporter reporter = LogReporter.getInstance();
        return reporter != null ? reporter.getConfigUrl() : "";
    }

    @Nullable
    String getActionJson() {
        LogReporter reporter = LogReporter.getInstance();
        return reporter != null ? reporter.getActionJson() : "";
    }

    @Nullable
    String getSecret() {
        LogReporter reporter = LogReporter.getInstance();
        return reporter != null ? reporter.getSecret() : "";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log("-------LogReportService start ");
        // When a config request was attempted, the pass stops here whether or not a token came
        // back, so uploading waits for a later intent.
        if (initConfigIfNeeded()) {
            return;
        }
        if (isInitIntent(intent)) {
            LogUtil.log("intentForInit");
            return;
        }
        flushReports();
        try {
            uploadLogFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log("-------LogReportService end ");
    }

    private boolean isInitIntent(@Nullable Intent intent) {
        return intent != null
                && intent.hasExtra("intent_init")
                && intent.getBooleanExtra("intent_init", false);
    }

    /**
     * Returns true only when no token is stored and both the action JSON and the config URL are
     * non-empty. The request is sent synchronously, and handleResponse stores any token in the
     * reply. A network failure is printed but still returns true. With a token already stored, or
     * either value empty, it returns false and the pass goes on.
     */
    private boolean initConfigIfNeeded() {
        if (TextUtils.isEmpty(TokenManager.getInstance().getToken(getApplicationContext()))) {
            String actionJson = getActionJson();
            String configUrl = getConfigUrl();
            if (!TextUtils.isEmpty(actionJson) && !TextUtils.isEmpty(configUrl)) {
                LogUtil.log("init config : " + actionJson);
                try {
                    String response = ReportUploader.getInstance().postConfigSync(actionJson, configUrl);
                    ResponseParser.getInstance().handleResponse(getApplicationContext(), response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    private void uploadLogFiles() throws IOException {
        String logDir = getLogDir();
        if (TextUtils.isEmpty(logDir)) return;
        File dir = new File(logDir);
        if (!dir.exists() && !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Matches names such as "android_123.xlog" or "android_a_1.xlog": "android", one or more
        // underscores, word characters, one character, then "xlog".
        Pattern pattern = Pattern.compile("^android_+\\w*+.xlog$");
        for (File file : files) {
            // Each file gets its own try, so one failed read or post does not stop the others.
            try {
                if (pattern.matcher(file.getName()).matches()) {
                    uploadLogFile(logDir, file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes only when handleResponse reports success. An empty reply (no secret, no braces
     * found, or an empty body) returns false, and both files stay for the next pass.
     */
    private void uploadLogFile(String logDir, File file) throws Exception {
        String fileName = file.getName();
        String json = readLogContent(file.getAbsolutePath());
        if (ResponseParser.getInstance().handleResponse(getApplicationContext(), json)) {
            String mmapName = buildMmapName(fileName);
            if (mmapName != null) {
                File mmapFile = new File(logDir, mmapName);
                LogUtil.log(mmapFile.getName() + " del " + mmapFile.delete());
            }
            LogUtil.log(file.getName() + " del " + file.delete());
        }
    }

    /**
     * Keeps the leading "android_" and its digits: "android_123.xlog" gives "android_123.mmap2". A
     * name with no digits after the underscores, such as "android_abc.xlog", gives
     * "android_.mmap2".
     */
    private String buildMmapName(String fileName) {
        Matcher matcher = Pattern.compile("^android_+\\d*").matcher(fileName);
        if (!matcher.find()) return null;
        String name = matcher.group();
        return name != null ? name + ".mmap2" : null;
    }

    /**
     * Collects from each line the text between its first "{" and its last "}", one per output
     * line, then posts the whole text and returns the server's reply.
     */
    @Nullable
    private String readLogContent(String filepath) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(filepath));
        StringBuilder content = new StringBuilder();
        try {
            String line;
            while ((line = br.readLine()) != null) {
                try {
                    int posStart = line.indexOf("{");
                    int posEnd = line.lastIndexOf("}");
                    // Lines lacking either brace are skipped. A line whose last "}" comes before
                    // its first "{" makes substring throw, and the catch skips that line as well.
                    if (posStart != -1 && posEnd != -1) {
                        String jsonString = line.substring(posStart, posEnd + 1);
                        LogUtil.log(jsonString);
                        content.append(jsonString);
                        content.append("\n");
                    }
                } catch (Throwable ignored) {
                }
            }
        } finally {
            br.close();
        }
        String json = content.toString();

        // With no secret, or nothing extracted, it returns "" without sending a request, and
        // handleResponse treats that as failure.
        String secret = getSecret();
        return TextUtils.isEmpty(secret) || TextUtils.isEmpty(json) ? "" :
                ReportUploader.getInstance().postJsonSync(json, secret);
    }

}
