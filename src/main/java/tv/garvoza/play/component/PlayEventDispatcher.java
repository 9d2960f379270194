/*
 * Process-wide singleton holding at most one StateListener and one ActionListener. getInstance
 * returns the eagerly created instance. Each setter replaces the previous listener while holding
 * the instance lock, and passing null clears it.
 */
package tv.garvoza.play.component;

/**
 * 观看页向外（悬浮窗、小窗）转发播放状态和操作的单例，观看页销毁时清空
 */
public class PlayEventDispatcher {

    /**
     * 播放状态
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * 用户操作
     */
    public interface ActionListener {
        void onAction(int action);
    }

    private static final PlayEventDispatcher instance = new PlayEventDispatcher();

    private StateListener stateListener;
    private ActionListener actionListener;

    public static PlayEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public synchronized void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
