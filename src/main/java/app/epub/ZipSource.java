/*
 * Base for archive sources: subclasses open a named entry as an Entry, an InputStream that also
 * reports its size. close2 closes the shared zipFile, prints any IOException, and sets the field
 * to null.
 */
package app.epub;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public abstract class ZipSource {
    public ZipFile zipFile;
    protected boolean closed = false;

    public abstract Entry openEntry(String entryName);

    public void close2() {
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        zipFile = null;
    }

    public static abstract class Entry extends InputStream {

        public abstract long getSize();
    }
}
