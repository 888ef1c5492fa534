/*
 * Supplies the fixed version 1.8.22 from which d_2.i is built; each call returns a new d_2.
 */
package c6;

final class e_2 {
    public static final e_2 a = new e_2();

    public static final d_2 a() {
        return new d_2(1, 8, 22);
    }

    private e_2() {
    }
}
