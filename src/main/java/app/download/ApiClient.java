package app.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.session.PreferenceStore;

import h8.l0_2;

import java.util.concurrent.TimeUnit;

import z6.a0_2;
import z6.c0_2;
import z6.e0_2;
import z6.x_2;

public class ApiClient {
    private final String tag = getClass().getSimpleName().trim();
    private BookSyncApi service;
    private a0_2 client;

    public ApiClient(String baseUrl, final PreferenceStore preferenceStore, final String contentType) {
        super();
        // The quoted characters are literal separators, so dates carry no zone or fraction.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                .create();
        client = new a0_2()
                .F()
                .d(5, TimeUnit.SECONDS)
                .J(5, TimeUnit.SECONDS)
                .I(10, TimeUnit.SECONDS)
                .a(new x_2() {
                    @Override
                    public e0_2 a(x_2.a_2 chain) {
                        c0_2 originalRequest = chain.j();
                        c0_2.a_2 requestBuilder = originalRequest.h();
                        // Every request gets these headers. Content-Type falls back to
                        // application/json when contentType is null or empty.
                        requestBuilder.a("Content-Type", TextUtils.isEmpty(contentType)
                                        ? "application/json"
                                        : contentType)
                                .a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36");
                        // The token is read for each request, so a changed token applies without
                        // rebuilding the client.
                        if(!TextUtils.isEmpty(preferenceStore.getPlMobileToken()))
                            requestBuilder.a("X-EPAuthToken", preferenceStore.getPlMobileToken());

                        c0_2 newRequest = requestBuilder.b();
                        e0_2 response = chain.a(newRequest);
                        String.format("[%d]%s", response.e(), newRequest.j().toString());
                        return response;
                    }
                })
                .b();

        service = new l0_2
                .b_2()
                .c(baseUrl)
                .a(i8.g_2.d())
                .b(j8.a_2.f(gson))
                .g(client)
                .e()
                .b(BookSyncApi.class);
    }

    public BookSyncApi getService() {
        return service;
    }
}
