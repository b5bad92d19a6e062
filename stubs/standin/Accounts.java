// Stand-in shared by the app's stand-in servers (not part of the app): the login tokens that the
// HTTP stand-in issues and the chat stand-in checks, kept in memory.
package standin;

import java.util.HashMap;
import java.util.Map;

public final class Accounts {
    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    private Accounts() {
    }

    /** Records the token issued to a user at login; a later login replaces it. */
    public static synchronized void putToken(String userId, String token) {
        TOKENS.put(userId, token);
    }

    /** True when the token is the one last issued to this user. */
    public static synchronized boolean checkToken(String userId, String token) {
        return token != null && token.equals(TOKENS.get(userId));
    }
}
