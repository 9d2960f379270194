// Stand-in server: gifts and wallet.
package standin.server;

final class GiftRoutes {

    private GiftRoutes() {
    }

    static void install(final StandInServer s) {
    }
}
