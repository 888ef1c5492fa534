package callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The Kakao login result: an OAuthToken on success or a Throwable on failure, as the login SDK
 * hands them to its Function2 callback.
 */
public interface KakaoLoginCallback extends Function2<Object, Object, Unit> {
}
