/*
 * Runs startup steps in a fixed order: initialise AppDataManager, send the startup report, start
 * DownloadGiftServer with isClean set to true, then request the app config, passing
 * AppDataManager's config data as the data parameter.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.play.network.StartupReportRequest;
import tv.garvoza.play.request.AppConfigRequest;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.AppDataManager;

/**
 * 不经过闪屏直接进入首页时（外链唤起），补做闪屏里的启动工作：记录启动、更新礼物资源、拉取app配置
 */
public class AppInitializer {

    public static void init(Context context) {
        // Every step uses the application context rather than the one passed in.
        Context app = context.getApplicationContext();
        AppDataManager.getInstance(app).init();
        new StartupReportRequest(app).report();

        Intent intent = new Intent(app, DownloadGiftServer.class);
        intent.putExtra("isClean", true);
        app.startService(intent);

        Map<String, String> params = new HashMap<>();
        params.put("data", AppDataManager.getInstance(app).getConfigData());
        new AppConfigRequest().requestConfig(params);
    }
}
