/*
 * Declares no methods; EpubFactory uses it as the type of the shared store and of that store's
 * listener.
 */
package com.mitabex.epub;

public interface EpubSource {

    interface Listener {
    }
}
