/*
 * Closeable server whose bind starts listening and returns the bound local address.
 */
package net.jalriro;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketAddress;

public interface SocketServer extends Closeable {
    SocketAddress bind(SocketAddress endpoint) throws IOException;
}
