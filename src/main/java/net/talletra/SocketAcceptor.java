/*
 * Contract for taking an accepted SocketChannel, returning its handler, and stopping.
 */
package net.talletra;

import java.nio.channels.SocketChannel;

public interface SocketAcceptor {

	ChannelHandler accept(SocketChannel message);

	void stop();
}
