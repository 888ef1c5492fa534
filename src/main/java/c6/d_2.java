/*
 * Represents a three-part version and packs it into one int: major shifted left 16 bits, minor
 * shifted left 8, patch unshifted. Equality, hashing and ordering all use that packed value.
 * Construction throws IllegalArgumentException for any component that fails the r6.c_2(0, 255)
 * check.
 */
package c6;

public final class d_2 implements Comparable {
    public static final a_2 h = new a_2(null);
    public static final d_2 i = e_2.a();
    private final int d;
    private final int e;
    private final int f;
    private final int g;

    public d_2(int major, int minor, int patch) {
        this.d = major;
        this.e = minor;
        this.f = patch;
        this.g = h(major, minor, patch);
    }

    private final int h(int major1, int minor1, int patch1) {
        if (!(new r6.c_2(0, 255).l(major1) && new r6.c_2(0, 255).l(minor1) && new r6.c_2(0, 255).l(patch1))) {
            String str = "Version components are out of range: " + major1 + "." + minor1 + "." + patch1;
            throw new IllegalArgumentException(str.toString());
        }
        // For 1.8.22 the packed value is 65536 + 2048 + 22 = 67606; parts under 256 each keep
        // their own byte, so order goes by major, then minor, then patch.
        return (major1 << 16) + (minor1 << 8) + patch1;
    }

    @Override
    public int compareTo(Object other) {
        return f((d_2) other);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        d_2 version = other instanceof d_2 ? (d_2) other : null;
        if (version == null) {
            return false;
        }
        return this.g == version.g;
    }

    public int f(d_2 other) {
        o6.k_2.e(other, "other");
        // Only the sign matters: 1.8.22 against 1.9.0 gives 67606 - 67840 = -234.
        return this.g - other.g;
    }

    @Override
    public int hashCode() {
        return this.g;
    }

    @Override
    public String toString() {
        return this.d + "." + this.e + "." + this.f;
    }

    public static final class a_2 {
        public a_2(o6.g_2 marker) {
            this();
        }

        private a_2() {
        }
    }
}
