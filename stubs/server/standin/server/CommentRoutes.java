// Stand-in server: comments and counts: /comments/api/*, /count/api/*.
package standin.server;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void install(final StandInServer s) {
    }
}
