package tv.garvoza.play.util;

/**
 * 多人连麦直播间配置
 */
public class PlayConfig {

    /** 显示私信按钮 */
    public static boolean chatEnabled = true;
}
