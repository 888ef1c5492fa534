/*
 * Owns a non-blocking server socket channel and acts as a reactor Operation. Each run drains every
 * pending connection: it asks the acceptor for a handler, sets TCP_NODELAY and non-blocking mode,
 * wraps the channel with an SSLEngine when an SSLContext was given, tells the handler ACCEPT, and
 * hands the wrapper to the Server. A failed dispatch sends ERROR with the exception to the handler
 * and closes that connection. Any other exception ends the current drain and is swallowed after a
 * short sleep.
 */
package net.jalriro;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import net.talletra.ChannelHandler;
import net.talletra.SocketAcceptor;
import org.simpleframework.transport.SocketWrapper;
import org.simpleframework.transport.reactor.Operation;
import org.simpleframework.transport.Server;

class NioAcceptor implements Operation {
    private final ServerSocketChannel channel;
    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private final SocketAcceptor handlerFactory;
    private final Server dispatcher;

    public NioAcceptor(
            SocketAddress address,
            SSLContext context,
            Server dispatcher,
            SocketAcceptor listener
    ) throws IOException {
        this.channel = ServerSocketChannel.open();
        this.serverSocket = channel.socket();
        this.sslContext = context;
        this.handlerFactory = listener;
        this.dispatcher = dispatcher;
        bind(address);
    }

    private void acceptAll() throws IOException {
        SocketChannel socketChannel;
        // In non-blocking mode accept returns null once no connection is pending, which ends the
        // loop.
        while ((socketChannel = channel.accept()) != null) {
            // The handler is obtained before the channel is configured, so the acceptor sees the
            // channel in its blocking state.
            ChannelHandler handler = handlerFactory.accept(socketChannel);
            configureChannel(socketChannel);
            if (sslContext == null) {
                dispatchConnection(socketChannel, handler, null);
            } else {
                handleSecure(socketChannel, handler);
            }
        }
    }

    private void bind(SocketAddress address) throws IOException {
        // Non-blocking mode is needed both for registering with the reactor's selector and for
        // accept to return null.
        channel.configureBlocking(false);
        // Address reuse has to be set before bind to take effect; 100 is the backlog of pending
        // connections.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(address, 100);
    }

    private void configureChannel(SocketChannel socketChannel) throws IOException {
        socketChannel.socket().setTcpNoDelay(true);
        socketChannel.configureBlocking(false);
    }

    private void sleepBriefly() {
        try {
            Thread.sleep(10L);
        } catch (Exception ignored) {
        }
    }

    private void handleSecure(SocketChannel socketChannel, ChannelHandler handler) throws IOException {
        // A new engine is made for each connection; if creating it throws, the exception leaves
        // acceptAll and ends this drain.
        SSLEngine engine = sslContext.createSSLEngine();
        try {
            dispatchConnection(socketChannel, handler, engine);
        } catch (Exception e) {
            handler.onMessage(AcceptStatus.ERROR, e);
            socketChannel.close();
        }
    }

    private void dispatchConnection(
            SocketChannel socketChannel,
            ChannelHandler handler,
            SSLEngine engine
    ) throws IOException {
        SocketWrapper process = new SocketWrapper(socketChannel, handler, engine);
        try {
            // The handler gets ACCEPT through onClose before the Server sees the connection.
            handler.onClose(AcceptStatus.ACCEPT);
            dispatcher.process(process);
        } catch (Exception e) {
            // Only this connection fails; the accept loop goes on with the next pending channel.
            handler.onMessage(AcceptStatus.ERROR, e);
            socketChannel.close();
        }
    }

    public void close() throws IOException {
        channel.close();
    }

    @Override
    public void cancel() {
        try {
            close();
        } catch (Throwable ignored) {
        }
    }

    public SocketAddress getLocalAddress() {
        return serverSocket.getLocalSocketAddress();
    }

    @Override
    public SelectableChannel getChannel() {
        return channel;
    }

    @Override
    public void run() {
        try {
            acceptAll();
        } catch (Exception ignored) {
            // Connections still pending after a failure are left for the reactor's next run.
            sleepBriefly();
        }
    }
}
