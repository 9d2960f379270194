/*
 * Carries one turn-based mic chat event. Gson parses it from snake_case JSON keys, and Android
 * components pass it between each other as a Parcelable. writeToParcel and the Parcel constructor,
 * which is reached through CREATOR, must write and read the twelve fields in the same order.
 * readFromParcel refills an existing instance in that same order. The id and count-down fields are
 * boxed Longs written with writeValue, so a null survives the round trip instead of turning into
 * 0.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TurnMicChatBean implements Parcelable{

    /**
     * The event type is a raw int that nothing here interprets; it is the first value in the
     * parcel.
     */
    private int type;
    @SerializedName("queuing_room_scid")
    private String queuingRoomScid;
    @SerializedName("actor_scid")
    private String actorScid;
    /**
     * Boxed, so a missing JSON value stays null rather than 0; callers must null-check before
     * unboxing.
     */
    @SerializedName("member_id")
    private Long memberId;
    private String avatar;
    private String nickname;
    /**
     * Also a boxed Long; nothing in this class counts it down or checks its unit.
     */
    @SerializedName("count_down")
    private Long countDown;
    @SerializedName("current_scid")
    private String currentScid;
    @SerializedName("next_scid")
    private String nextScid;
    /**
     * currentMemberId and nextMeberId sit beside currentScid and nextScid; the getter and setter
     * keep the nextMeber spelling, so calling code must use that exact name.
     */
    @SerializedName("current_member_id")
    private Long currentMemberId;
    @SerializedName("next_member_id")
    private Long nextMeberId;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQueuingRoomScid() {
        return queuingRoomScid;
    }

    public void setQueuingRoomScid(String queuingRoomScid) {
        this.queuingRoomScid = queuingRoomScid;
    }

    public String getActorScid() {
        return actorScid;
    }

    public void setActorScid(String actorScid) {
        this.actorScid = actorScid;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getCountDown() {
        return countDown;
    }

    public void setCountDown(Long countDown) {
        this.countDown = countDown;
    }

    public String getCurrentScid() {
        return currentScid;
    }

    public void setCurrentScid(String currentScid) {
        this.currentScid = currentScid;
    }

    public String getNextScid() {
        return nextScid;
    }

    public void setNextScid(String nextScid) {
        this.nextScid = nextScid;
    }

    public Long getCurrentMemberId() {
        return currentMemberId;
    }

    public void setCurrentMemberId(Long currentMemberId) {
        this.currentMemberId = currentMemberId;
    }

    public Long getNextMeberId() {
        return nextMeberId;
    }

    public void setNextMeberId(Long nextMeberId) {
        this.nextMeberId = nextMeberId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Overwrites every field of this instance from a parcel in the order writeToParcel uses. A
     * parcel written in any other order would put values into the wrong fields, for example
     * reading a String where an int was written.
     */
    public void readFromParcel(Parcel in) {
        this.type=in.readInt();
        this.queuingRoomScid=in.readString();
        this.actorScid=in.readString();
        // readValue with the Long class loader returns null when null was written, so the cast can
        // yield null as well as a Long.
        this.memberId=(Long)in.readValue(Long.class.getClassLoader());
        this.avatar=in.readString();
        this.nickname=in.readString();
        this.countDown=(Long)in.readValue(Long.class.getClassLoader());
        this.currentScid=in.readString();
        this.nextScid=in.readString();
        this.currentMemberId=(Long)in.readValue(Long.class.getClassLoader());
        this.nextMeberId=(Long)in.readValue(Long.class.getClassLoader());
        this.url=in.readString();
    }

    /**
     * No-argument constructor, used when the bean is built directly or by Gson.
     */
    public TurnMicChatBean() {
    }

    @Override
    public String toString() {
        // Builds a one-line debug string; null fields print as the text null.
        return "TurnMicChatBean{" +
                "type=" + type +
                ", queuingRoomScid='" + queuingRoomScid + '\'' +
                ", actorScid='" + actorScid + '\'' +
                ", memberId='" + memberId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", countDown=" + countDown +
                ", currentScid='" + currentScid + '\'' +
                ", nextScid='" + nextScid + '\'' +
                ", currentMemberId='" + currentMemberId + '\'' +
                ", nextMeberId='" + nextMeberId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: type first, then the strings, with each Long
        // written through writeValue so its null state travels with it.
        dest.writeInt(this.type);
        dest.writeString(this.queuingRoomScid);
        dest.writeString(this.actorScid);
        dest.writeValue(this.memberId);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeValue(this.countDown);
        dest.writeString(this.currentScid);
        dest.writeString(this.nextScid);
        dest.writeValue(this.currentMemberId);
        dest.writeValue(this.nextMeberId);
        dest.writeString(this.url);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the type from a parcel; it delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TurnMicChatBean> CREATOR = new Parcelable.Creator<TurnMicChatBean>() {
        @Override
        public TurnMicChatBean createFromParcel(Parcel source) {
            return new TurnMicChatBean(source);
        }

        @Override
        public TurnMicChatBean[] newArray(int size) {
            // Returns an array of null slots of the requested size for the framework to fill.
            return new TurnMicChatBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing either method alone
     * breaks every parcel written by the other.
     */
    protected TurnMicChatBean(Parcel in) {
        this.type = in.readInt();
        this.queuingRoomScid = in.readString();
        this.actorScid = in.readString();
        this.memberId = (Long) in.readValue(Long.class.getClassLoader());
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.countDown = (Long) in.readValue(Long.class.getClassLoader());
        this.currentScid = in.readString();
        this.nextScid = in.readString();
        this.currentMemberId = (Long) in.readValue(Long.class.getClassLoader());
        this.nextMeberId = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
    }
}
