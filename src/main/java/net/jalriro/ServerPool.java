/*
 * A HashSet of ListeningServers that share one executor and one DelegatingListener around the
 * given acceptor. open creates a server bound to the address, with optional SSL, and returns its
 * local address. close shuts each stored server, stops the listener and empties the set; bind is
 * open without SSL.
 */
package net.jalriro;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketAddress;
import java.util.HashSet;

import javax.net.ssl.SSLContext;

import net.talletra.SocketAcceptor;
import org.simpleframework.transport.Server;

class ServerPool extends HashSet implements Closeable {
    private final SocketAcceptor listener;
    private final Server executor;

    public ServerPool(Server executor, SocketAcceptor listener) {
        this.listener = new DelegatingListener(listener);
        this.executor = executor;
    }

    public SocketAddress open(SocketAddress address, SSLContext context) throws IOException {
        ListeningServer server = new ListeningServer(address, context, executor, listener);
        // Only servers added here are closed later by close.
        if (executor != null) {
            add(server);
        }
        return server.getLocalAddress();
    }

    @Override
    public void close() throws IOException {
        // The raw set is read as ListeningServers, since open is the only place that adds entries;
        // if one server's close throws, the rest are skipped and the set is not cleared.
        for (ListeningServer server : (Iterable<ListeningServer>) this) {
            server.close();
        }
        if (listener != null) {
            listener.stop();
        }
        clear();
    }

    public SocketAddress bind(SocketAddress address) throws IOException {
        return open(address, null);
    }
}
