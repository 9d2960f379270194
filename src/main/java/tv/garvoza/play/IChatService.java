/*
 * Defines the calls a screen makes on the bound chat service, from setting the session key and
 * entering a room to sending commands. ChatServiceStub is a Binder that returns itself from
 * asBinder. A client in the same process that holds the binder from onBind can therefore cast it
 * to IChatService and call the methods directly.
 */
package tv.garvoza.play;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 聊天服务对绑定它的页面提供的接口（同一进程内直接调用）
 */
public interface IChatService extends IInterface {

    void setSessionKey(String sessionKey) throws RemoteException;

    void leaveRoom() throws RemoteException;

    void sendFollowState(String memberID, int followState) throws RemoteException;

    void joinRoom(String memberID, long roomID) throws RemoteException;

    void sendAction(int type, int memberID) throws RemoteException;

    void sendMemberAction(int memberId) throws RemoteException;

    void sendCommand(ChatCommand cmd) throws RemoteException;

    /**
     * 服务端的实现，onBind 返回它
     */
    abstract class ChatServiceStub extends Binder implements IChatService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
