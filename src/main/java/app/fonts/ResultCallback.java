package app.fonts;

/** Receives the outcome of a font request on the main thread. */
interface ResultCallback {
    void onResult(FontLoader.FontResult result);
}
