package tv.yixia.share.util;

import b.aa;
import b.q;
import b.x;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    public static final x httpClient = new x.a_2()
            .b(5, TimeUnit.SECONDS)
            .c(5, TimeUnit.SECONDS)
            .a(5, TimeUnit.SECONDS)
            .b();

    /**
     * Fields are added in the map's iteration order. Returns an empty string when the call throws
     * IOException, so callers cannot tell that from an empty body.
     */
    public static String postForm(String url, Map<String, String> maps) {
        q.a_2 builder = new q.a_2();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        q formBody = builder.a();
        aa request = new aa.a_2()
                .a(url)
                .a(formBody)
                .a();

        String body = "";
        try {
            body = httpClient.a(request).b().f().f();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
