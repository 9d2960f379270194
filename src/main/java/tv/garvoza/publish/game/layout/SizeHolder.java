/*
 * Holds the screen width and height as static values; each setter also recomputes the two-thirds
 * and half values by integer division, so 1080 gives 720 and 540.
 */
package tv.garvoza.publish.game.layout;

/**
 * 尺寸帮助类
 */
public class SizeHolder {
    public static int width;
    public static int height;
    public static int widthTwoThirds;
    public static int heightTwoThirds;
    public static int widthHalf;
    public static int heightHalf;

    public static void setHeight(int height) {
        SizeHolder.height = height;
        SizeHolder.heightTwoThirds = SizeHolder.height * 2 / 3;
        SizeHolder.heightHalf = SizeHolder.height / 2;
    }

    public static void setWidth(int width) {
        SizeHolder.width = width;
        SizeHolder.widthTwoThirds = SizeHolder.width * 2 / 3;
        SizeHolder.widthHalf = SizeHolder.width / 2;
    }
}
