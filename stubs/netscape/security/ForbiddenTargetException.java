// Stand-in for Netscape Communicator's browser security API: thrown when a privilege is refused,
// which the stand-in PrivilegeManager never does.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {

    public ForbiddenTargetException(String message) {
        super(message);
    }
}
