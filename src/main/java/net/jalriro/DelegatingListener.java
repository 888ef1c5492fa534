/*
 * Wraps an optional SocketAcceptor so that every accepted channel gets a non-null
 * SafeEventHandler, even when there is no delegate or the delegate returns null. stop is forwarded
 * only when a delegate exists.
 */
package net.jalriro;

import java.nio.channels.SocketChannel;

import net.talletra.ChannelHandler;
import net.talletra.SocketAcceptor;

class DelegatingListener implements SocketAcceptor {
    private final SocketAcceptor delegate;

    public DelegatingListener(SocketAcceptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public ChannelHandler accept(SocketChannel channel) {
        ChannelHandler result = delegate != null ? delegate.accept(channel) : null;
        return new SafeEventHandler(result);
    }

    @Override
    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }
}
