/*
 * Single-method check that reports whether something can be used right now.
 */
package app.util;

public interface Availability {
	boolean isAvailable();
}
