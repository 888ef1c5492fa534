/*
 * Reads HTTP header lines from a buffered source into okhttp Headers, stopping at the first empty
 * line. A budget of 256 KiB caps the total header size. Each readLine passes the remaining budget
 * to readUtf8LineStrict and subtracts the line's character count, so an oversized header block
 * fails with an exception instead of being read whole.
 */
package http;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;

import okio.BufferedSource;

public final class HeaderReader {
    public static final Companion Companion = new Companion(null);
    private final static long headerLimit = ((long) 256 * 1024);

    private final BufferedSource source;
    private long remaining;

    public HeaderReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter((Object) source, "source");
        this.source = source;
        this.remaining = headerLimit;
    }

    // Reads header lines until the first empty line.
    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            if (line.length() == 0) {
                return builder.build();
            }
            // The lenient add splits the line into name and value without strict validation of its
            // format.
            builder.addLenient$okhttp(line);
        }
    }

    public final String readLine() throws IOException {
        String line = this.source.readUtf8LineStrict(this.remaining);
        this.remaining -= (long) line.length();
        return line;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
