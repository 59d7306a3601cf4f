// Stand-in for Netscape Communicator's browser security API, which no registry serves.
// Outside a browser sandbox there is nothing to ask for: every privilege is granted.
package netscape.security;

public class PrivilegeManager {

    public static void enablePrivilege(String target) {
    }

    public static void revertPrivilege(String target) {
    }
}
