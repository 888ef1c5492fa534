/*
 * Builds one OkHttp client and a Retrofit-backed BookSyncApi from a base URL, a preference store
 * and an optional content type. Every request sent through the client passes an interceptor that
 * adds a Content-Type header (JSON when none was given), a fixed browser User-Agent, and the auth
 * token header when the store holds a non-empty token. Retrofit parses response bodies with a Gson
 * instance that has a fixed date pattern, and it adapts calls to RxJava 2 types. Both objects are
 * made once in the constructor and handed out through the getters.
 */
package app.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.session.PreferenceStore;

import retrofit.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {
    private final String tag = getClass().getSimpleName().trim();
    private BookSyncApi service;
    private OkHttpClient client;

    public ApiClient(String baseUrl, final PreferenceStore preferenceStore, final String contentType) {
        super();
        // Date fields must be year-month-day, a literal T, then hour:minute:second, with no zone
        // or fractional seconds. Dates in any other shape fail to parse.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                .create();
        // Connecting and writing give up after 5 seconds. A read gives up after 10 seconds without
        // data.
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                        Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        // An empty or null contentType falls back to JSON, so the header is never
                        // blank.
                        requestBuilder.addHeader("Content-Type", TextUtils.isEmpty(contentType)
                                        ? "application/json"
                                        : contentType)
                                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36");
                        // The token is read from the store on each request, so a token saved after
                        // construction is sent without rebuilding the client. No header is added
                        // while the token is empty.
                        if(!TextUtils.isEmpty(preferenceStore.getPlMobileToken()))
                            requestBuilder.addHeader("X-EPAuthToken", preferenceStore.getPlMobileToken());

                        Request newRequest = requestBuilder.build();
                        // The response is returned unchanged. The interceptor alters only the
                        // outgoing headers.
                        Response response = chain.proceed(newRequest);
                        String.format("[%d]%s", response.code(), newRequest.url().toString());
                        return response;
                    }
                })
                .build();

        // The API uses the same client, so every Retrofit call gets the headers and timeouts set
        // above.
        service = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                // Callbacks on the main thread, as Retrofit gives them on a device (on another VM,
                // such as the test host, they would come on OkHttp's threads).
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(BookSyncApi.class);
    }

    /**
     * The same instance is returned on every call. It is created once per ApiClient.
     */
    public BookSyncApi getService() {
        return service;
    }

    /** The HTTP client with the common headers, shared by http.RequestConfig. */
    public OkHttpClient getClient() {
        return client;
    }
}
