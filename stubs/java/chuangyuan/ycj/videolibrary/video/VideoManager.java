// Stand-in for the videolibrary fork's VideoManager (chuangyuan.ycj.videolibrary).
package chuangyuan.ycj.videolibrary.video;

/** Keeps the player that played last, so a screen can pause, resume or release it. */
public class VideoManager {

    private static VideoManager instance;
    private ExoUserPlayer current;

    private VideoManager() {
    }

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    void setCurrentController(ExoUserPlayer player) {
        if (current != null && current != player) {
            current.reset();
        }
        current = player;
    }

    void clearCurrentController(ExoUserPlayer player) {
        if (current == player) {
            current = null;
        }
    }

    /** The list-row controller playing now, or null. */
    public StandardVideoController getCurrentController() {
        return current instanceof StandardVideoController ? (StandardVideoController) current : null;
    }

    public void onResume() {
        if (current != null) {
            current.onResume();
        }
    }

    /** Pauses the current player; with isReset false it only pauses, with true it releases it. */
    public void onPause(boolean isReset) {
        if (current == null) {
            return;
        }
        if (isReset) {
            current.reset();
            current = null;
        } else {
            current.onPause();
        }
    }

    public void onDestroy() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }

    /** True when back may go on (no player, or the current one lets it: it has no full screen to leave). */
    public boolean onBackPressed() {
        return current == null || current.onBackPressed();
    }
}
