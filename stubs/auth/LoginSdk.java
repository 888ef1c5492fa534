/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package auth;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function2;

/**
 * Sign-in with an account or through the talk app. The stand-in signs the test user in at once: it
 * hands the step an authorization code for the given state, which TokenRequester redeems.
 */
public final class LoginSdk {
    public static final Config instance = new Config();
    static final Set<String> issuedCodes = ConcurrentHashMap.newKeySet();

    public static void loginWithAccountDefaults(AuthClient client, Context context, List scopes, Object agt, String prompt,
                                                Object approvalType, List extraScopes, List channelPublicIds, String nonce,
                                                String state, Object codeVerifier, Object settleId, Object kauthTxId,
                                                Function2 callback, int mask, Object marker) {
        callback.invoke(issueCode(state), null);
    }

    public static void loginWithPromptDefaults(AuthClient client, Context context, Object prompts, int requestCode, String nonce,
                                               List allowed, List disabled, String state, Object codeVerifier,
                                               Function2 callback, int mask, Object marker) {
        callback.invoke(issueCode(state), null);
    }

    private static String issueCode(String state) {
        String code = state + ":" + UUID.randomUUID();
        issuedCodes.add(code);
        return code;
    }

    public static final class Config {
        private final AuthClient authClient = new AuthClient();

        public String generateState() {
            return UUID.randomUUID().toString();
        }

        public AuthClient getAuthClient() {
            return authClient;
        }
    }

    public static final class AuthClient {
        /** No talk app on this machine: sign-in goes through the account. */
        public boolean isTalkInstalled(Context context) {
            return false;
        }
    }
}
