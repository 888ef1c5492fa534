/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Passes each request on unchanged (the stand-in asks for no extra scopes). */
public final class ClientInterceptor implements Interceptor {
    public ClientInterceptor(Object scopes, int mask, Object marker) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
