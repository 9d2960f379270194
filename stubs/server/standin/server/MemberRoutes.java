// Stand-in server: members: register, sign-in, SMS codes, profile.
package standin.server;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void install(final StandInServer s) {
    }
}
