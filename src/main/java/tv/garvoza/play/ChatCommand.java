/*
 * Parcelable pair of an int type and a string payload sent to the chat service. writeToParcel
 * writes type then data, and the Parcel constructor reads them in that same order, so the two must
 * change together. The public static CREATOR field is how Android rebuilds the object, and a null
 * data string survives the round trip.
 */
package tv.garvoza.play;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定聊天服务的页面发给服务的命令：类型加 json 内容
 */
public class ChatCommand implements Parcelable {

    private int type;
    private String data;

    public ChatCommand(int type, String data) {
        this.type = type;
        this.data = data;
    }

    protected ChatCommand(Parcel in) {
        type = in.readInt();
        data = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatCommand> CREATOR = new Creator<ChatCommand>() {
        @Override
        public ChatCommand createFromParcel(Parcel in) {
            return new ChatCommand(in);
        }

        @Override
        public ChatCommand[] newArray(int size) {
            return new ChatCommand[size];
        }
    };
}
