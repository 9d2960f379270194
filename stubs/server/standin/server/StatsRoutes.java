// Stand-in server: statistics: report config and uploads.
package standin.server;

final class StatsRoutes {

    private StatsRoutes() {
    }

    static void install(final StandInServer s) {
    }
}
