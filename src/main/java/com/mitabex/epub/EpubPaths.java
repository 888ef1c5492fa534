/*
 * Declares a provider that exposes the store, runs and releases itself, and resolves URIs,
 * together with shared path constants.
 */
package com.mitabex.epub;

import java.io.OutputStream;

import org.simpleframework.http.Request;
import org.simpleframework.http.Response;

import util.DebugLog;

public interface EpubPaths {

    // Version path segment, with a timestamp appended when debugging is enabled.
    String versionSuffix = "/" + "2.5.9".replaceAll("\\.", "") + (DebugLog.DEBUG ? (Object) Long.valueOf(System.currentTimeMillis()) : "");
    /**
     * Interface fields are static final, so this prefix is fixed when the class is first loaded.
     * In debug builds it carries that moment's timestamp, so it differs from one process run to
     * the next.
     */
    String sdcardPath = "/namo_sdcard" + versionSuffix;

    /**
     * Called with the HTTP request and response and an output stream, so the implementer writes
     * the content body in the given media type.
     */
    interface ExportCallback {

        void writeTo(Request request, Response response, OutputStream stream, String mediaType);
    }

    EpubSource getStore();

    void run();

    void release();

    String resolvePath(String uri);
}
