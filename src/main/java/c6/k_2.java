/*
 * Encodes a success-or-failure result in a plain Object: a success is the value itself, which a
 * returns unchanged, and a failure is a b_2 wrapping a Throwable. b extracts the Throwable or
 * returns null, while c and d test for failure and success by checking for b_2.
 */
package c6;

import java.io.Serializable;

public abstract class k_2 implements Serializable {
    public static final a_2 d = new a_2(null);

    public static Object a(Object value) {
        return value;
    }

    public static final Throwable b(Object result) {
        return result instanceof b_2 ? ((b_2) result).d : null;
    }

    public static final boolean c(Object result) {
        return result instanceof b_2;
    }

    public static final boolean d(Object result) {
        return !(result instanceof b_2);
    }

    public static final class a_2 {
        public a_2(o6.g_2 marker) {
            this();
        }

        private a_2() {
        }
    }

    public static final class b_2 implements Serializable {
        public final Throwable d;

        public b_2(Throwable exception) {
            o6.k_2.e(exception, "exception");
            d = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof b_2 && o6.k_2.a(d, ((b_2) other).d);
        }

        @Override
        public int hashCode() {
            // Failures that are equal hash alike, because both equality and hashing use the
            // wrapped throwable.
            return d.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + d + ")";
        }
    }
}
