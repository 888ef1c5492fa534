/*
 * Forwards handler events to a wrapped handler that may be null, swallowing any Throwable it
 * throws. onClose is sent on as onMessage with a null value.
 */
package net.jalriro;

import net.talletra.ChannelHandler;

class SafeEventHandler implements ChannelHandler {
    private final ChannelHandler handler;

    public SafeEventHandler(ChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMessage(Object key, Object value) {
        try {
            if (handler != null) {
                handler.onMessage(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onClose(Object key) {
        onMessage(key, null);
    }
}
