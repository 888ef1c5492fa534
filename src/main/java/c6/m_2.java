/*
 * Computes a value once, on the first getValue, and caches it using double-checked locking on f.
 * The volatile e holds the sentinel o_2.a until the initializer has run. Re-reading e under the
 * lock lets a waiting thread see another thread's result. a() and toString report state without
 * running the initializer.
 */
package c6;

import java.io.Serializable;

final class m_2 implements f_2, Serializable {
    private n6.a_2 d;
    private volatile Object e;
    private final Object f;

    public m_2(n6.a_2 initializer, Object lock) {
        o6.k_2.e(initializer, "initializer");
        this.d = initializer;
        this.e = o_2.a;
        this.f = lock == null ? this : lock;
    }

    public m_2(n6.a_2 initializer, Object lock, int mask, o6.g_2 marker) {
        // Mask bit 2 discards the lock argument and leaves it null, so the constructor above locks
        // on this.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean a() {
        return this.e != o_2.a;
    }

    @Override
    public Object getValue() {
        Object value = this.e;
        o_2 uninitialized = o_2.a;
        if (value != uninitialized) {
            return value;
        }
        Object result;
        synchronized (this.f) {
            result = this.e;
            if (result == uninitialized) {
                n6.a_2 initializer = this.d;
                o6.k_2.b(initializer);
                result = initializer.b();
                this.e = result;
                // The initializer is dropped after its single run, so it cannot run again and
                // whatever it references can be collected.
                this.d = null;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return a() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
