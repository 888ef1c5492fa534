/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common.util;

import com.google.gson.Gson;

public final class KakaoJson {
    public static final KakaoJson INSTANCE = new KakaoJson();
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
