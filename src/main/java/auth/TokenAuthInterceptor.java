package auth;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ApiError;
import com.kakao.sdk.common.model.ApiErrorCause;
import com.kakao.sdk.common.model.ApiErrorResponse;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.network.ExceptionWrapper;

import i4.m_2;

import java.io.IOException;

import o4.l_2;

import o6.k_2;

import u6.g_2;

import z6.c0_2;
import z6.e0_2;
import z6.f0_2;
import z6.x_2;

/**
 * Interceptor for adding bearer token to request header and refreshing access token
 */
public final class TokenAuthInterceptor implements x_2 {
    /**
     * The provider supplies the current stored token; the manager performs refreshes.
     */
    private final m_2 tokenManagerProvider;
    private final i4.c_2 tokenManager;

    public TokenAuthInterceptor(m_2 tokenManagerProvider, i4.c_2 manager) {
        k_2.e(tokenManagerProvider, "tokenManagerProvider");
        k_2.e(manager, "manager");
        this.tokenManagerProvider = tokenManagerProvider;
        this.tokenManager = manager;
    }


    @Override
    public e0_2 a(x_2.a_2 chain) throws IOException {
        k_2.e(chain, "chain");
        // With no stored token, or a token with no access token, the request is never sent.
        OAuthToken token = tokenManagerProvider.b().a();
        String accessToken = token == null ? null : token.c();

        c0_2 originalRequest = accessToken == null ? null :
                RequestExtensions.withBearerToken(chain.j(), accessToken);

        if (originalRequest == null) {
            // Fails before any network call, so the caller gets a client error and not a server
            // rejection.
            throw new ExceptionWrapper(new ClientError(ClientErrorCause.TokenNotFound, null, 2, null));
        } else {
            e0_2 response = chain.a(originalRequest);

            f0_2 responseBody = response.a();
            // The body can be read only once, so it is kept as a string and the response is
            // rebuilt with a new body that can still be read downstream.
            String bodyString = responseBody == null ? null : responseBody.g();

            e0_2 originalResponse = response.u()
                    .b(bodyString == null ? null : f0_2.e.a(bodyString, responseBody.d()))
                    .c();

            if (bodyString != null) f0_2.e.a(bodyString, responseBody.d());

            // Only unsuccessful responses whose error body parses to a known cause are examined;
            // all others are returned unchanged.
            if (!originalResponse.m()) {
                ApiErrorResponse apiErrorResponse = bodyString == null ? null :
                        (ApiErrorResponse) l_2.a.a(bodyString, ApiErrorResponse.class);
                ApiErrorCause cause = apiErrorResponse == null ? null :
                        (ApiErrorCause) l_2.a.a(String.valueOf(apiErrorResponse.b()), ApiErrorCause.class);

                if (cause != null) {
                    ApiError apiError = new ApiError(originalResponse.e(), cause, apiErrorResponse);
                    if (apiError.a() == ApiErrorCause.InvalidToken) {
                        // Serializes refreshes so that concurrent requests failing on the same
                        // token trigger at most one refresh.
                        synchronized(this) {
                            OAuthToken latestToken = tokenManagerProvider.b().a();
                            if (latestToken != null) {
                                String latestAccessToken;
                                // If another request already replaced the token, reuse the new one
                                // instead of refreshing again.
                                if (!k_2.a(latestToken.c(), accessToken)) {
                                    latestAccessToken = latestToken.c();
                                } else {
                                    try {
                                        // A refresh failure is rethrown wrapped, and the failed
                                        // request is not retried.
                                        latestAccessToken = this.tokenManager.f(latestToken).c();
                                    } catch (Throwable e) {
                                        throw new ExceptionWrapper(e);
                                    }
                                }

                                // Retries once with the new token, and the retry's response is
                                // returned as is, even if it fails again. URLs matched against the
                                // token check path are not retried and get the original error
                                // response.
                                if (!g_2.B(originalRequest.j().toString(), "/v1/user/check_access_token", false, 2, (Object)null)) {
                                    // retry with refreshed token
                                    return chain.a(RequestExtensions.withBearerToken(originalRequest, latestAccessToken));
                                }
                            }
                        }
                    }

                    return originalResponse;
                }
            }

            return originalResponse;
        }
    }

    // Constructor with default parameters implementation
    public TokenAuthInterceptor(m_2 tokenManagerProvider, i4.c_2 manager, int flags, o6.g_2 marker) {
        // Bit 1 of flags selects the default provider and bit 2 the default manager. For example,
        // flags 3 replaces both arguments; marker is ignored.
        this((flags & 1) != 0 ? m_2.b.a() : tokenManagerProvider, (flags & 2) != 0 ? i4.c_2.f.a() : manager);
    }
}
