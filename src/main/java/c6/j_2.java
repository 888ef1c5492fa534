/*
 * Holds two final, possibly null references: a() and c() both return the first, and b() and d()
 * both return the second. Equality compares both parts with o6.k_2.a, and toString prints them as
 * "(first, second)".
 */
package c6;

import java.io.Serializable;

public final class j_2 implements Serializable {
    private final Object d;
    private final Object e;

    public j_2(Object first, Object second) {
        this.d = first;
        this.e = second;
    }

    public final Object a() {
        return this.d;
    }

    public final Object b() {
        return this.e;
    }

    public final Object c() {
        return this.d;
    }

    public final Object d() {
        return this.e;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof j_2)) {
                return false;
            }
            j_2 pair = (j_2) other;
            if (!o6.k_2.a(this.d, pair.d)) {
                return false;
            }
            if (!o6.k_2.a(this.e, pair.e)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object obj = this.d;
        // A null part hashes as 0. For example, a first hash of 1 and a second hash of 2 give 1 *
        // 31 + 2 = 33.
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.e;
        return (hashCode * 31) + (obj2 != null ? obj2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + this.d + ", " + this.e + ")";
    }
}
