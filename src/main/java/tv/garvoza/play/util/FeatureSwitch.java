package tv.garvoza.play.util;

/**
 * 直播间功能开关
 */
public class FeatureSwitch {

    /** 信息栏关注按钮 */
    public static boolean enabled = true;
    /** 关闭信息栏的点击回调 */
    public static boolean infoListenerDisabled = false;
    /** 观看一段时间后提示关注 */
    public static boolean strengthenFollowEnabled = true;
    /** 私信入口 */
    public static boolean privateChatEnabled = true;
    /** 资料卡上的 @、举报等操作 */
    public static boolean memberActionEnabled = true;
    /** 主播设置场控 */
    public static boolean controlEnabled = true;
    /** 禁言 */
    public static boolean noSpeakEnabled = true;
}
