package com.valvivio.framework;

/**
 * 框架配置
 * <p>
 * serverAddress is the one setting for the app's server (scheme, host and port, no trailing
 * slash). The host and page names below are read from it each time they are used, so a changed
 * serverAddress is seen by all of them. The scheme names are joined in front of a host:
 * "scheme + HOST" is the app's server, "scheme + other host/path" an outside page.
 */
public class FrameworkConfig {

    /** 接口地址, stored in SharedPreferences "appInfo" under "server_address". */
    public static String serverAddress = "http://127.0.0.1:18080";

    /** Host of the transfer server, chosen in ChangeSeverActivity. */
    public static String serverHost = "";

    /** 渠道 */
    public static String channel = "official";

    // Scheme put in front of a host name.
    public static String scheme = "http://";
    public static String SCHEME = scheme;
    public static String PROTOCOL = scheme;
    public static String URL_SCHEME = scheme;
    public static String URL_PREFIX = scheme;
    public static String baseUrl = scheme;
    public static String BASE_URL = scheme;
    public static String apiHost = scheme;

    /** Host and port of serverAddress, e.g. "127.0.0.1:18080". */
    public static final CharSequence HOST = new ServerPart() {
        @Override
        public String toString() {
            return getHost();
        }
    };

    /** serverAddress itself: host + path + page path gives a page on the app's server. */
    public static final CharSequence host = new ServerPart() {
        @Override
        public String toString() {
            return serverAddress;
        }
    };

    // Web pages (FAQ etc.) are served by the app's server: scheme + one of these + page path.
    public static final CharSequence PAGE_PATH = HOST;
    public static final CharSequence H5_PATH = HOST;
    public static final CharSequence urlPath = HOST;
    public static final CharSequence webPath = HOST;
    /** Put after host; the page path that follows starts with "/". */
    public static String path = "";

    /** Facade services; empty means they are served by serverAddress. */
    public static String SERVICE_HOST = "";

    /** 实名认证页, followed by secdata. */
    public static final CharSequence APPROVE_WEB_URL = new ServerPart() {
        @Override
        public String toString() {
            return serverAddress + "/www/mobile/approve?secdata=";
        }
    };

    /**
     * serverAddress without its scheme.
     */
    public static String getHost() {
        String address = serverAddress == null ? "" : serverAddress;
        int start = address.indexOf("://");
        return start >= 0 ? address.substring(start + 3) : address;
    }

    /**
     * A text computed from serverAddress when it is read.
     */
    private abstract static class ServerPart implements CharSequence {

        @Override
        public int length() {
            return toString().length();
        }

        @Override
        public char charAt(int index) {
            return toString().charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return toString().subSequence(start, end);
        }

        @Override
        public abstract String toString();
    }
}
