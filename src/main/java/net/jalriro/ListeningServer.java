/*
 * Ties one NioAcceptor, bound to an address, to a DirectReactor. The constructor binds the socket
 * and registers the acceptor for OP_ACCEPT at once, so the reactor runs it whenever connections
 * are pending. close shuts the listening channel and then stops the reactor; failures in either
 * step are wrapped in ServerException.
 */
package net.jalriro;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;

import javax.net.ssl.SSLContext;

import net.talletra.SocketAcceptor;
import org.simpleframework.transport.reactor.DirectReactor;
import org.simpleframework.transport.reactor.Reactor;
import org.simpleframework.transport.Server;

class ListeningServer implements Closeable {
    private final NioAcceptor acceptor;
    private final Reactor loop;

    public ListeningServer(
            SocketAddress address,
            SSLContext context,
            Server dispatcher,
            SocketAcceptor listener
    ) throws IOException {
        this.acceptor = new NioAcceptor(address, context, dispatcher, listener);
        this.loop = new DirectReactor();
        // Called last, because registration needs both the acceptor and the reactor assigned.
        listen();
    }

    private void listen() throws ServerException {
        try {
            loop.process(acceptor, SelectionKey.OP_ACCEPT);
        } catch (Exception e) {
            throw new ServerException("Listen error", e);
        }
    }

    public SocketAddress getLocalAddress() {
        return acceptor.getLocalAddress();
    }

    @Override
    public void close() throws ServerException {
        try {
            // Closing the channel first means no new connections are accepted while the reactor
            // stops; if close throws, stop is skipped.
            acceptor.close();
            loop.stop();
        } catch (Exception e) {
            throw new ServerException("Close error", e);
        }
    }
}
