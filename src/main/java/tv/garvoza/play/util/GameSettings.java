/*
 * Holds the single volatile flag for whether screen-capture streaming is running. setEnabled and
 * isLiving are aliases of setPublishing and isPublishing, so all four read or write the same
 * value.
 */
package tv.garvoza.play.util;

/**
 * 游戏直播（录屏推流）状态：推流中不能进入直播间、不能退出登录
 */
public class GameSettings {

    private static final GameSettings instance = new GameSettings();

    private volatile boolean publishing;

    private GameSettings() {
    }

    public static GameSettings getInstance() {
        return instance;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    /**
     * 推流服务进入前台时置为推流中
     */
    public void setEnabled(boolean enabled) {
        setPublishing(enabled);
    }

    public boolean isLiving() {
        return publishing;
    }
}
