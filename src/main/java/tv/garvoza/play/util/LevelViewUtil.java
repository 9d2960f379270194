package tv.garvoza.play.util;

/**
 * 等级显示 (LevelBadgeHelper under this name)
 */
public class LevelViewUtil extends LevelBadgeHelper {
}
