/*
 * Checks that DecryptingZipSource returns an archive entry's bytes unchanged when the zip has no
 * comment, and not as the plain text when it carries the comment used in the second call. read
 * builds a one-entry zip with the given comment and opens it with fixed key and iv strings. It
 * probes a missing name and a skip past the end, then reads the mimetype entry as one block.
 */
package app.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Entries of a book archive read block by block through the DRM decryptor stand-in. */
public class DecryptingZipSourceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(String comment) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("mimetype"));
            out.write("application/epub+zip".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.setComment(comment);
        }
        DecryptingZipSource source = new DecryptingZipSource(file.getPath(), "key", "iv");
        // An unknown entry name gives null rather than an exception.
        assertNull(source.openEntry("missing"));
        // A skip of whole blocks past the entry's end stops there (it spun before) and leaves nothing to read.
        ZipSource.Entry skipped = source.openEntry("mimetype");
        // The skip asks for far more than the short entry holds.
        skipped.skip(4096);
        assertEquals(-1, skipped.read(new byte[4096], 0, 4096));
        ZipSource.Entry entry = source.openEntry("mimetype");
        byte[] block = new byte[4096];
        // One read of up to 4096 bytes is expected to return the whole short entry, and the next
        // read must report end of stream.
        int n = entry.read(block, 0, 4096);
        assertEquals(-1, entry.read(new byte[4096], 0, 4096));
        source.close2();
        return new String(block, 0, n, StandardCharsets.UTF_8);
    }

    /**
     * The timeout makes the test fail instead of hanging if a skip or read never ends.
     */
    @Test(timeout = 20000)
    public void plainArchivePassesAndEncryptedStaysUnreadable() throws Exception {
        assertEquals("application/epub+zip", read(null));
        assertNotEquals("application/epub+zip", read("AES,CBC,v1,k,4096"));
    }
}
