/*
 * Passes both throwables to i6.b_2.a.a unless they are the same object, in which case nothing
 * happens.
 */
package c6;

abstract class b_2 {
    public static void a(Throwable throwable, Throwable exception) {
        o6.k_2.e(throwable, "<this>");
        o6.k_2.e(exception, "exception");
        if (throwable != exception) {
            i6.b_2.a.a(throwable, exception);
        }
    }
}
