package tv.garvoza.base.network;

/**
 * The scheme the app's web pages are opened with.
 */
public class UrlConfig {

    public static final String BASE_PROTOCOL = "http://";
}
