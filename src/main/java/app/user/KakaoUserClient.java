/*
 * Provides user login and profile calls on top of the auth SDK and two Retrofit APIs. One shared
 * instance is created lazily through ClientFactory and reached through getInstance or
 * Companion.get. Each login method generates a state value, starts the SDK flow and passes a step
 * object that, with that same state, exchanges the string issued by the SDK for an OAuthToken
 * before the caller's callback sees it. The static WithDefaults helpers replace the arguments
 * whose mask bit is set, so the short overloads are fixed masks over the full methods.
 */
package app.user;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

import auth.LoginSdk;
import auth.TokenManagerProvider;

import auth.ApiModule;

import kotlin.jvm.functions.Function2;

import encoding.PropertyKeysEncoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import network.KakaoConfig;

import retrofit2.Call;

import java.util.List;

public final class KakaoUserClient {
    /**
     * Used by fetchUserInfo; by default it is built from the kapi Retrofit.
     */
    private final KakaoUserApi userApi;

    /**
     * Used by checkAccessTokenInfo; by default it is built from the accounts Retrofit.
     */
    private final KakaoUserApi userApiNoLog;

    private final TokenManagerProvider tokenManager;

    public static final Companion Companion;

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one client, and no
     * client exists until the first getInstance.
     */
    private static final Lazy instanceLazy;

    public KakaoUserClient(KakaoUserApi userApi, KakaoUserApi userApiNoLog, TokenManagerProvider tokenManagerProvider) {
        // Each null argument is rejected with an exception naming it, so defaults must be filled
        // in before this constructor runs, as the mask constructor does.
        Intrinsics.checkNotNullParameter(userApi, "userApi");
        Intrinsics.checkNotNullParameter(userApiNoLog, "userApiNoLog");
        Intrinsics.checkNotNullParameter(tokenManagerProvider, "tokenManagerProvider");
        this.userApi = userApi;
        this.userApiNoLog = userApiNoLog;
        this.tokenManager = tokenManagerProvider;
    }

    // Each set bit of mask replaces the matching argument with its default.
    public KakaoUserClient(KakaoUserApi userApi, KakaoUserApi userApiNoLog, TokenManagerProvider tokenManager, int mask, DefaultConstructorMarker marker) {
        // For example, mask 7 (1+2+4) from ClientFactory builds both APIs and fetches the shared
        // token manager provider, ignoring the three nulls passed in; mask 0 would forward those
        // nulls to the checked constructor, which rejects them.
        this(
                (mask & 1) != 0 ? ApiModule.getKapiRetrofit(KakaoConfig.kapiWithOAuth).create(KakaoUserApi.class) : userApi,
                (mask & 2) != 0 ? ApiModule.getAccountsRetrofit(KakaoConfig.kapiWithOAuth).create(KakaoUserApi.class) : userApiNoLog,
                (mask & 4) != 0 ? TokenManagerProvider.Companion.getInstance() : tokenManager);
    }

    static {
        // Both are set once when the class loads, so Companion.get can reach instanceLazy from the
        // first call on.
        Companion = new Companion(null);
        instanceLazy = LazyKt.lazy(ClientFactory.instance);
    }

    public final void checkAccessTokenInfo(Function2 callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The result arrives later through enqueue on the callback, not as a return value.
        Call call = userApiNoLog.checkAccessToken();
        call.enqueue(new AccessTokenCallback(callback));
    }

    public final boolean isKakaoTalkInstalled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Delegates to the SDK's auth client; none of this instance's fields are used.
        return LoginSdk.instance.getAuthClient().isTalkInstalled(context);
    }

    public final void loginWithAccount(Context context, List scopes, String nonce, String prompt, List extraScopes, List channelPublicIds, Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        LoginSdk.Config config = LoginSdk.instance;
        // The same state goes to TokenLoginStep, which sends it with the issued string when it
        // requests the token.
        String state = config.generateState();
        LoginSdk.loginWithAccountDefaults(config.getAuthClient(), context, scopes, null, prompt, null, extraScopes, channelPublicIds, nonce, state, null, null,
                null, new TokenLoginStep(callback, state), 3604, null);
    }

    public final void loginDefault(Context context, Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Mask 62 is 2+4+8+16+32, so requestWithDefaults nulls scopes, nonce, prompt, extraScopes
        // and channelPublicIds; only context and callback reach loginWithAccount.
        KakaoUserClient.requestWithDefaults(this, context, null, null, null, null, null, callback, 62, null);
    }

    public final void loginWithPrompt(Context context, int requestCode, String nonce, List allowed, List disabled, Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        LoginSdk.Config config = LoginSdk.instance;
        // The same state goes to ProfileLoginStep for its token request.
        String state = config.generateState();
        LoginSdk.loginWithPromptDefaults(config.getAuthClient(), context, null, requestCode, nonce, allowed, disabled, state, null,
                new ProfileLoginStep(callback, state), 128, null);
    }

    public final void loginWithKakaoDefault(Context context, Function2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Mask 30 is 2+4+8+16: requestCode becomes 10012, and nonce, allowed and disabled become
        // null before loginWithPrompt runs.
        requestWithDefaultsById(this, context, 0, null, null, null, callback, 30, null);
    }

    public final void fetchUserInfo(List propertyKeys, boolean secureResource, Function2 callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A null key list sends no property_keys; otherwise PropertyKeysEncoder encodes the keys
        // into the single string the query takes.
        Call call = userApi.getUser(secureResource, (propertyKeys == null) ? null : PropertyKeysEncoder.Companion.encode(propertyKeys));
        call.enqueue(new UserCallback(callback));
    }

    public final void fetchUser(Function2 callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Mask 3 is 1+2: propertyKeys becomes null and secureResource becomes true, overriding the
        // false passed here.
        KakaoUserClient.fetchUserInfoWithDefaults(this, null, false, callback, 3, null);
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Returns the same shared instance on every call and creates it on the first.
     */
    public static final KakaoUserClient getInstance() {
        return Companion.get();
    }

    /**
     * context and callback are always passed as given; bits 2, 4, 8, 16 and 32 replace scopes,
     * nonce, prompt, extraScopes and channelPublicIds with null.
     */
    public static void requestWithDefaults(KakaoUserClient user, Context context, List scopes, String nonce, String prompt, List extraScopes,
                                           List channelPublicIds, Function2 callback, int mask, Object o) {
        user.loginWithAccount(context, (mask & 2) != 0 ? null : scopes, (mask & 4) != 0 ? null : nonce, (mask & 8) != 0 ? null : prompt,
                (mask & 16) != 0 ? null : extraScopes, (mask & 32) != 0 ? null : channelPublicIds, callback);
    }

    /**
     * Bit 2 replaces requestCode with 10012, and bits 4, 8 and 16 replace nonce, allowed and
     * disabled with null.
     */
    public static void requestWithDefaultsById(KakaoUserClient user, Context context, int requestCode, String nonce, List allowed, List disabled,
                                               Function2 callback, int mask, Object o) {
        user.loginWithPrompt(context, (mask & 2) != 0 ? 10012 : requestCode, (mask & 4) != 0 ? null : nonce, (mask & 8) != 0 ? null : allowed,
                (mask & 16) != 0 ? null : disabled, callback);
    }

    /**
     * Bit 1 replaces propertyKeys with null and bit 2 forces secureResource to true.
     */
    public static void fetchUserInfoWithDefaults(KakaoUserClient user, List propertyKeys, boolean secureResource, Function2 callback,
                                                 int mask, Object o) {
        user.fetchUserInfo((mask & 1) != 0 ? null : propertyKeys, (mask & 2) != 0 ? true : secureResource, callback);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unwraps the shared lazy value, creating the client on first access.
         */
        public KakaoUserClient get() {
            return (KakaoUserClient) KakaoUserClient.getInstanceLazy().getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
