package net.jalriro;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;

import javax.net.ssl.SSLContext;

import net.talletra.SocketAcceptor;
import net.reactor.Reactor;
import net.reactor.SelectorReactor;
import net.transport.StoppableServer;

class ListeningServer implements Closeable {
    private final NioAcceptor acceptor;
    private final Reactor loop;

    public ListeningServer(
            SocketAddress address,
            SSLContext context,
            StoppableServer dispatcher,
            SocketAcceptor listener
    ) throws IOException {
        // The acceptor binds in its constructor, so the address is bound before registration.
        this.acceptor = new NioAcceptor(address, context, dispatcher, listener);
        this.loop = new SelectorReactor();
        listen();
    }

    private void listen() throws ServerException {
        try {
            loop.register(acceptor, SelectionKey.OP_ACCEPT);
        } catch (Exception e) {
            // Any registration failure is wrapped in a ServerException that keeps the cause.
            throw new ServerException("Listen error", e);
        }
    }

    public SocketAddress getLocalAddress() {
        return acceptor.getLocalAddress();
    }

    @Override
    public void close() throws ServerException {
        try {
            // The acceptor closes before the loop stops. If acceptor.close throws, loop.stop is
            // skipped.
            acceptor.close();
            loop.stop();
        } catch (Exception e) {
            throw new ServerException("Close error", e);
        }
    }
}
