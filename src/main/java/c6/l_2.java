/*
 * Builds and unwraps failure results: a wraps an exception in k_2.b_2. b rethrows the wrapped
 * throwable for a failure and returns normally for any other value.
 */
package c6;

public abstract class l_2 {
    public static final Object a(Throwable exception) {
        o6.k_2.e(exception, "exception");
        return new k_2.b_2(exception);
    }

    public static final void b(Object result) {
        try {
            if (result instanceof k_2.b_2) {
                throw ((k_2.b_2) result).d;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
