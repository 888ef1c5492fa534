/*
 * Declares the two Retrofit calls the user client makes: fetching the current user, with optional
 * property keys, and checking the access token.
 */
package app.user;

import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.User;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public abstract interface KakaoUserApi {
    @GET("/v2/user/me")
    public abstract Call<User> getUser(@Query("secure_resource") boolean secureResource, @Query("property_keys") String propertyKeys);

    @GET("/v1/user/check_access_token")
    public abstract Call<AccessTokenInfo> checkAccessToken();
}
