/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.network;

import auth.TokenManagerProvider;
import com.kakao.sdk.auth.model.OAuthToken;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit.gson.GsonConverterFactory;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit clients of the user API. The stand-in sign-in service answers their calls
 * itself, as the signed-in test user: a request whose bearer token is the stored access token gets
 * the user (or the token info); any other token gets the API's 401 "invalid token" reply.
 */
public final class ApiFactory {
    public static final ApiFactory INSTANCE = new ApiFactory();
    public static final long TEST_USER_ID = 1234567890L;

    public Interceptor getKakaoAgentInterceptor() {
        return chain -> chain.proceed(chain.request());
    }

    public Interceptor getHttpLoggingInterceptor() {
        return chain -> chain.proceed(chain.request());
    }

    public static Retrofit withClientAndAdapter(ApiFactory factory, String url, OkHttpClient.Builder builder,
                                                CallAdapter.Factory adapterFactory, int mask, Object marker) {
        // Callbacks come on the main thread, as Retrofit delivers them on a device.
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(url).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(new com.google.gson.Gson()))
                .client(builder.addInterceptor(ApiFactory::answer).build());
        if (adapterFactory != null) retrofit.addCallAdapterFactory(adapterFactory);
        return retrofit.build();
    }

    private static Response answer(Interceptor.Chain chain) {
        OAuthToken token = TokenManagerProvider.Companion.getInstance().getManager().getToken();
        String auth = chain.request().header("Authorization");
        boolean valid = token != null && ("Bearer " + token.getAccessToken()).equals(auth);
        String path = chain.request().url().encodedPath();
        String body;
        if (!valid) body = "{\"code\":-401,\"msg\":\"this access token does not exist\"}";
        else if (path.equals("/v1/user/check_access_token")) body = "{\"id\":" + TEST_USER_ID + ",\"expires_in\":43199}";
        else body = "{\"id\":" + TEST_USER_ID + "}";
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(valid ? 200 : 401).message(valid ? "OK" : "Unauthorized")
                .body(ResponseBody.create(MediaType.get("application/json; charset=UTF-8"), body)).build();
    }
}
