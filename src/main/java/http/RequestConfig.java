package http;

import com.google.gson.GsonBuilder;

import app.download.ApiClient;
import app.library.db.DatabaseHelper;
import retrofit.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the HttpClient for the API base URL on the same HTTP client as app.download.ApiClient:
 * the same headers, with the auth token read from the settings for each request.
 */
public class RequestConfig {
    private final HttpClient client;

    public RequestConfig(String baseUrl, DatabaseHelper databaseHelper) {
        client = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss").create()))
                .client(new ApiClient(baseUrl, databaseHelper, null).getClient())
                .build()
                .create(HttpClient.class);
    }

    public HttpClient client() {
        return client;
    }
}
