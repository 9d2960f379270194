/*
 * Keeps one app-wide copy of the config bean in a static field, backed by its JSON in private
 * SharedPreferences. save() swaps the memory copy first and then writes the bean's JSON, or
 * removes the key when given null. While the memory copy is null, getInstance() tries to rebuild
 * it from that stored JSON. Both are synchronized on the class, so a load and a save never
 * interleave.
 */
package tv.garvoza.base.bean;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.util.AppContext;

/**
 * The app's settings from /common/api/config: the launch ads, share and download addresses and the
 * play address list. save() keeps the last one for getInstance(), also across launches (the
 * preferences file "app_config").
 */
public class APPConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String PREFS = "app_config";
    private static final String KEY_CONFIG = "config";

    /**
     * Static, so Gson leaves it out of the saved JSON; after a process restart it starts null and
     * is refilled from the preferences.
     */
    private static APPConfigBean instance;

    /**
     * Gson maps each field by its exact name, so renaming a field such as ad_type changes its key,
     * and a config saved under the old name no longer fills it.
     */
    private int ad_type;
    private Launch launch;
    private List<Launch> launchers;
    private Launch launcher;
    private String download_url;
    private String live_play_url;
    private String recordPlayUrl;
    private int ws_ngb_enable;
    private ArrayList<String> ws_play_urls;

    /**
     * The last saved config, null before any was saved.
     */
    public static synchronized APPConfigBean getInstance() {
        // Only a null instance triggers a read, so later edits to the preferences made by other
        // means are not seen here.
        if (instance == null) {
            Context context = AppContext.get();
            // With no context yet, the method returns null and caches nothing, so a later call
            // tries again.
            if (context != null) {
                String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
                if (json != null) {
                    // A malformed stored string makes Gson throw; the exception is dropped and
                    // instance stays null, so each later call reads and parses the same string
                    // again until save() replaces it.
                    try {
                        instance = new Gson().fromJson(json, APPConfigBean.class);
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return instance;
    }

    public static synchronized void save(APPConfigBean bean) {
        // Set before the write, so getInstance() returns the new bean even when no context is
        // there to persist it.
        instance = bean;
        Context context = AppContext.get();
        if (context != null) {
            // apply() updates the in-memory preferences at once and writes the file in the
            // background; putString with null removes the key, so after save(null) nothing is
            // reloaded.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CONFIG, bean != null ? new Gson().toJson(bean) : null).apply();
        }
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public List<Launch> getLaunchers() {
        return launchers;
    }

    public void setLaunchers(List<Launch> launchers) {
        this.launchers = launchers;
    }

    public Launch getLauncher() {
        return launcher;
    }

    public void setLauncher(Launch launcher) {
        this.launcher = launcher;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getLive_play_url() {
        return live_play_url;
    }

    public void setLive_play_url(String live_play_url) {
        this.live_play_url = live_play_url;
    }

    public String getRecordPlayUrl() {
        return recordPlayUrl;
    }

    public void setRecordPlayUrl(String recordPlayUrl) {
        this.recordPlayUrl = recordPlayUrl;
    }

    public int getWs_ngb_enable() {
        return ws_ngb_enable;
    }

    public void setWs_ngb_enable(int ws_ngb_enable) {
        this.ws_ngb_enable = ws_ngb_enable;
    }

    /**
     * Returns the list itself, not a copy; changes made through it show in this bean and in its
     * next save().
     */
    public ArrayList<String> getWs_play_urls() {
        return ws_play_urls;
    }

    public void setWs_play_urls(ArrayList<String> ws_play_urls) {
        this.ws_play_urls = ws_play_urls;
    }

    /**
     * One launch ad: a cover or a video shown for displayTime seconds; data is the JSON of its action.
     */
    public static class Launch implements Serializable {

        private static final long serialVersionUID = 1L;

        private String cover;
        private String smallcover;
        private String video;
        private int displayTime;
        private String data;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getSmallcover() {
            return smallcover;
        }

        public void setSmallcover(String smallcover) {
            this.smallcover = smallcover;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(int displayTime) {
            this.displayTime = displayTime;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * Reads the same smallcover field as getSmallcover.
         */
        public String getSmallCover() {
            return smallcover;
        }
    }
}
