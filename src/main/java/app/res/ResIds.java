/*
 * Holds one public static int that any code can reassign at run time.
 */
package app.res;

public abstract class ResIds {

    public static int styleRes = 2131820571;
}
