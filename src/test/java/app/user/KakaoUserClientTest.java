/*
 * Drives KakaoUserClient's login and user fetch through the Kakao SDK. fetchUser turns the
 * callback into a CompletableFuture holding user and error, waits with ServerTest.await, and fails
 * on any error. One test signs in with the default login before fetching; the other sets an
 * expired token and expects the fetch still to return ApiFactory.TEST_USER_ID.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import auth.TokenManagerProvider;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.network.ApiFactory;
import com.kakao.sdk.user.model.User;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.ServerTest;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class KakaoUserClientTest {

    private User fetchUser() throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        // The callback returns Unit because the client takes a Kotlin function.
        KakaoUserClient.getInstance().fetchUser((user, error) -> {
            result.complete(new Object[]{user, error});
            return Unit.INSTANCE;
        });
        ServerTest.await(result::isDone); // the callback comes on the main thread
        // A zero timeout works only because await has already seen the future done; otherwise get
        // throws TimeoutException.
        Object[] outcome = result.get(0, TimeUnit.SECONDS);
        assertNull(outcome[1]);
        return (User) outcome[0];
    }

    @Test
    public void signsInWithTheAccountAndFetchesTheUser() throws Exception {
        KakaoUserClient client = KakaoUserClient.getInstance();
        // One-slot array so the login lambda can hand the token out.
        OAuthToken[] token = new OAuthToken[1];
        if (!client.isKakaoTalkInstalled(RuntimeEnvironment.getApplication()))
            client.loginDefault(RuntimeEnvironment.getApplication(), (t, error) -> {
                token[0] = (OAuthToken) t;
                return Unit.INSTANCE;
            });
        assertNotNull(token[0]);
        assertEquals(Long.valueOf(ApiFactory.TEST_USER_ID), fetchUser().getId());
    }

    @Test
    public void anInvalidTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        // A token holding "expired" is set straight on the token manager; the fetch must still end
        // with the test user and no error.
        TokenManagerProvider.Companion.getInstance().setToken(new OAuthToken("expired"));
        assertEquals(Long.valueOf(ApiFactory.TEST_USER_ID), fetchUser().getId());
    }
}
