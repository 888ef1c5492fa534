/*
 * IOException subtype for server listen, close and bind failures; the cause is attached through
 * initCause.
 */
package net.jalriro;

import java.io.IOException;

class ServerException extends IOException {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
