package app.net;

/**
 * Whether the device can reach the network now.
 */
public interface ApiClient {
    boolean isAvailable();
}
