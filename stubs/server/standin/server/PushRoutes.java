// Stand-in server: push: token sync.
package standin.server;

final class PushRoutes {

    private PushRoutes() {
    }

    static void install(final StandInServer s) {
    }
}
