package com.mitabex.epub;

/**
 * Errors of the EPUB engine: opening, parsing and serving a book.
 */
public class EpubException extends Exception {

    public EpubException() {
    }

    public EpubException(String message) {
        super(message);
    }

    public EpubException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The app lacks the permission the engine needs. */
    public static class EpubNoPermissionException extends EpubException {
    }

    /** The content provider (local server) or its store is missing or wrong. */
    public static class EpubProviderException extends EpubException {
        public EpubProviderException() {
        }

        public EpubProviderException(String message) {
            super(message);
        }
    }

    /** The book's files break the EPUB rules. */
    public static class EpubParseException extends EpubException {
        public EpubParseException(String message) {
            super(message);
        }

        public EpubParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A reader setting that can't be applied. */
    public static class EpubSettingException extends EpubException {
        public EpubSettingException(String message) {
            super(message);
        }
    }

    /** Carries an EpubException out of callbacks that can't throw checked exceptions. */
    public static class EpubRuntimeException extends RuntimeException {
        public EpubRuntimeException(Throwable cause) {
            super(cause);
        }
    }
}
