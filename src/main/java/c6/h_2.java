/*
 * Builds an m_2 with mask 2, so the m_2 synchronizes on itself.
 */
package c6;

abstract class h_2 {
    public static f_2 a(n6.a_2 initializer) {
        o6.k_2.e(initializer, "initializer");
        return new m_2(initializer, null, 2, null);
    }
}
