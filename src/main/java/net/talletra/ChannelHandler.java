/*
 * Adapts Trace callbacks: a one-argument trace goes to onClose, a two-argument trace to onMessage.
 */
package net.talletra;

import org.simpleframework.transport.trace.Trace;

public interface ChannelHandler extends Trace {

	void onMessage(Object msg, Object channel);

	void onClose(Object channel);

	@Override
	default void trace(Object event) {
		onClose(event);
	}

	@Override
	default void trace(Object event, Object value) {
		onMessage(event, value);
	}
}
