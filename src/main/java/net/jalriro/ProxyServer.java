/*
 * Public server entry point that owns a ServerPool and the Server executor it was built with. bind
 * opens a plain, non-SSL listener through the pool and returns its local address. close shuts
 * every pooled listener and stops the executor only on the first call, and any bind after close
 * throws ServerException.
 */
package net.jalriro;

import java.io.IOException;
import java.net.SocketAddress;

import net.talletra.SocketAcceptor;
import org.simpleframework.transport.Server;

public class ProxyServer implements SocketServer {
    private ServerPool pool;
    private Server executor;
    private boolean closed;

    public ProxyServer(Server executor) {
        // Passes a null listener; the pool wraps it in DelegatingListener, which copes with null.
        this(executor, null);
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            pool.close();
            executor.stop();
        }
        // Set on every call, so later calls skip the shutdown.
        closed = true;
    }

    @Override
    public SocketAddress bind(SocketAddress endpoint) throws IOException {
        if (closed) {
            throw new ServerException("Connection is closed");
        }
        return pool.bind(endpoint);
    }

    public ProxyServer(Server executor, SocketAcceptor listener) {
        pool = new ServerPool(executor, listener);
        this.executor = executor;
    }
}
