/*
 * Outcome tags sent to connection handlers: ACCEPT before dispatch, ERROR with a failure.
 */
package net.jalriro;

public enum AcceptStatus {
    ACCEPT,
    ERROR
}
