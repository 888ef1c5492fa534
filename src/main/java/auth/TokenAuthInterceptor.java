/*
 * Attaches the stored access token to each outgoing call. When the server answers with an
 * invalid-token error, the interceptor gets a fresh token and replays the call once. The token
 * comes from the manager held by TokenManagerProvider, and refreshing goes through AuthApiManager.
 * ApiModule builds one shared instance through TokenInterceptorFactory, using both defaults. A
 * missing token before sending, or a failure during refresh, surfaces as ExceptionWrapper.
 */
package auth;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ApiError;
import com.kakao.sdk.common.model.ApiErrorCause;
import com.kakao.sdk.common.model.ApiErrorResponse;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.network.ExceptionWrapper;


import java.io.IOException;

import com.kakao.sdk.auth.AuthApiManager;
import com.kakao.sdk.common.util.KakaoJson;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;


import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor for adding bearer token to request header and refreshing access token
 */
public final class TokenAuthInterceptor implements Interceptor {
    private final TokenManagerProvider tokenManagerProvider;
    private final AuthApiManager tokenManager;

    public TokenAuthInterceptor(TokenManagerProvider tokenManagerProvider, AuthApiManager manager) {
        Intrinsics.checkNotNullParameter(tokenManagerProvider, "tokenManagerProvider");
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.tokenManagerProvider = tokenManagerProvider;
        this.tokenManager = manager;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // With no stored token, or a token without an access token, the request is never sent and
        // TokenNotFound is thrown instead.
        OAuthToken token = tokenManagerProvider.getManager().getToken();
        String accessToken = token == null ? null : token.getAccessToken();

        Request originalRequest = accessToken == null ? null :
                RequestExtensions.withBearerToken(chain.request(), accessToken);

        if (originalRequest == null) {
            throw new ExceptionWrapper(new ClientError(ClientErrorCause.TokenNotFound, null, 2, null));
        } else {
            Response response = chain.proceed(originalRequest);

            ResponseBody responseBody = response.body();
            // Calling string() consumes the body, so the response is rebuilt below with a new body
            // made from the same text, which lets callers still read it.
            String bodyString = responseBody == null ? null : responseBody.string();

            Response originalResponse = response.newBuilder()
                    .body(bodyString == null ? null : ResponseBody.create(responseBody.contentType(), bodyString))
                    .build();

            if (bodyString != null) ResponseBody.create(responseBody.contentType(), bodyString);

            if (!originalResponse.isSuccessful()) {
                ApiErrorResponse apiErrorResponse = bodyString == null ? null :
                        (ApiErrorResponse) KakaoJson.INSTANCE.fromJson(bodyString, ApiErrorResponse.class);
                // The error code from the JSON body is parsed into an ApiErrorCause. If the body
                // is missing or the code is not recognized, cause stays null and the failed
                // response is returned unchanged.
                ApiErrorCause cause = apiErrorResponse == null ? null :
                        (ApiErrorCause) KakaoJson.INSTANCE.fromJson(String.valueOf(apiErrorResponse.getCode()), ApiErrorCause.class);

                if (cause != null) {
                    ApiError apiError = new ApiError(originalResponse.code(), cause, apiErrorResponse);
                    if (apiError.getReason() == ApiErrorCause.InvalidToken) {
                        // The lock lets only one call refresh at a time; other calls that failed
                        // with the same token wait here and then find the new token.
                        synchronized(this) {
                            OAuthToken latestToken = tokenManagerProvider.getManager().getToken();
                            if (latestToken != null) {
                                String latestAccessToken;
                                // If the stored token differs from the one this request used,
                                // another call has already refreshed it, so that token is reused
                                // instead of refreshing again.
                                if (!Intrinsics.areEqual(latestToken.getAccessToken(), accessToken)) {
                                    latestAccessToken = latestToken.getAccessToken();
                                } else {
                                    try {
                                        latestAccessToken = this.tokenManager.refreshToken(latestToken).getAccessToken();
                                    } catch (Throwable e) {
                                        // If refresh fails, the call ends with the wrapped error,
                                        // and the original failed response is not returned.
                                        throw new ExceptionWrapper(e);
                                    }
                                }

                                // The token-check endpoint gets its failed response back instead
                                // of a retry. Other requests are resent once with the new token,
                                // and that second response is returned as is, even if it also
                                // fails.
                                if (!originalRequest.url().toString().contains("/v1/user/check_access_token")) {
                                    // retry with refreshed token
                                    return chain.proceed(RequestExtensions.withBearerToken(originalRequest, latestAccessToken));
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
    public TokenAuthInterceptor(TokenManagerProvider tokenManagerProvider, AuthApiManager manager, int flags, DefaultConstructorMarker marker) {
        // Bit 1 of flags swaps in the shared TokenManagerProvider and bit 2 the shared
        // AuthApiManager, so flags 3 replaces both arguments.
        this((flags & 1) != 0 ? TokenManagerProvider.Companion.getInstance() : tokenManagerProvider, (flags & 2) != 0 ? AuthApiManager.Companion.getInstance() : manager);
    }
}
