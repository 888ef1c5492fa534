/*
 * Public entry point that forwards an initializer to h_2.a and returns the resulting f_2.
 */
package c6;

public abstract class g_2 extends i_2 {
    public static f_2 a(n6.a_2 initializer) {
        return h_2.a(initializer);
    }
}
