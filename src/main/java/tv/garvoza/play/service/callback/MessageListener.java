package tv.garvoza.play.service.callback;

/**
 * 系统消息（按命令号注册在 SystemMsgBus 上）。
 * 分发用 onCommand，默认转给 onData 和 onMessage，实现哪个都能收到。
 */
public interface MessageListener {

    default void onCommand(int command, byte[] data) {
        onData(command, data);
        onMessage(command, data);
    }

    default void onData(int command, byte[] data) {
    }

    default void onMessage(int command, byte[] data) {
    }
}
