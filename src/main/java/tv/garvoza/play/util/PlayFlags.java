package tv.garvoza.play.util;

/**
 * 轮播直播间开关
 */
public class PlayFlags {

    /** 不弹主播资料 */
    public static boolean disableRoomInfo = false;
    /** 观看一段时间后提示关注 */
    public static boolean followDialogEnabled = true;
}
