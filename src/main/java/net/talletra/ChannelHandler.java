package net.talletra;

/**
 * Message and channel arrive as Object, so implementations must cast them.
 */
public interface ChannelHandler {

	void onMessage(Object msg, Object channel);

	void onClose(Object channel);
}
