/*
 * Builds the HTTP stack. createRequestConfig pairs the default web URL with a DatabaseHelper,
 * createClient takes the HttpClient out of that config, and createCallFactory joins a helper and a
 * client into a RequestClient.
 */
package app.injection;

import app.library.db.DatabaseHelper;
import app.util.ServerUrls;
import http.HttpClient;
import http.RequestConfig;
import network.RequestApi;
import network.RequestClient;

public class NetworkModule {

  public HttpClient createClient(RequestConfig requestConfig) {
    return requestConfig.client();
  }

  public RequestApi createCallFactory(DatabaseHelper databaseHelper, HttpClient httpClient) {
    return new RequestClient(databaseHelper, httpClient);
  }

  public RequestConfig createRequestConfig(DatabaseHelper databaseHelper) {
    String webUrl =
        ServerUrls.webScheme + "://" + ServerUrls.webHostDefault + "/";
    return new RequestConfig(webUrl, databaseHelper);
  }
}
