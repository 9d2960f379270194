package tv.garvoza.play.util;

/**
 * 用户和主播等级角标 (LevelBadgeHelper under this name)
 */
public class LevelBadgeUtil extends LevelBadgeHelper {
}
