/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package network;

import com.kakao.sdk.common.model.ApiError;
import com.kakao.sdk.common.model.ApiErrorCause;
import com.kakao.sdk.common.model.ApiErrorResponse;
import com.kakao.sdk.common.util.KakaoJson;
import com.kakao.sdk.network.ExceptionWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Turns a call's outcome into one onResult(result, error): the body, or the API or client error. */
public abstract class BaseCallback implements Callback {
    public BaseCallback(boolean logError) {
    }

    public BaseCallback(boolean logError, int mask, DefaultConstructorMarker marker) {
        this(false);
    }

    public abstract void onResult(Object result, Throwable error);

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            onResult(response.body(), null);
            return;
        }
        ApiErrorResponse body = null;
        try {
            body = KakaoJson.INSTANCE.fromJson(response.errorBody().string(), ApiErrorResponse.class);
        } catch (Exception ignored) {
        }
        ApiErrorCause cause = body == null ? null : KakaoJson.INSTANCE.fromJson(String.valueOf(body.getCode()), ApiErrorCause.class);
        onResult(null, new ApiError(response.code(), cause, body));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        onResult(null, t instanceof ExceptionWrapper && t.getCause() != null ? t.getCause() : t);
    }
}
