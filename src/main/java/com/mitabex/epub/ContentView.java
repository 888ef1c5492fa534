package com.mitabex.epub;

/**
 * What the page script reaches through the "namo_bridge" JavaScript interface.
 */
interface ContentView {
    void onCallback(String json);

    void onCheckScript(boolean loaded, long checksum);
}
