/*
 * Opens a zip archive and hands out entry streams that decrypt each entry in fixed-size blocks
 * with NamoEpubDecryptor, keyed by the key, iv and the archive's comment. openEntry wraps the raw
 * entry data in a BufferedInputStream and passes these values to DecryptingEntryStream. Readers
 * must ask for exactly one cipher block per read call and skip only whole blocks.
 */
package app.epub;

import com.namoletter.drm.NamoEpubDecryptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DecryptingZipSource extends ZipSource {

    private String key;
    private String iv;

    public static class DecryptingEntryStream extends Entry {
        private final int blockSize = 4096;
        private ZipEntry zipEntry;
        private InputStream stream;
        private String keyA;

        private String keyB;
        private String comment;
        private int cipherBlockSize;

        /**
         * The block size comes from the archive comment: when NamoEpubDecryptor.b splits it into
         * five parts, the fifth is parsed as the size; otherwise 4096 is used. A non-numeric fifth
         * part makes Integer.parseInt throw from this constructor.
         */
        public DecryptingEntryStream(ZipEntry orgEntry, InputStream stream, String key, String iv, String comment) {
            zipEntry = orgEntry;
            this.stream = stream;
            this.keyA = key;
            this.keyB = iv;
            this.comment = comment;

            String[] split = NamoEpubDecryptor.b(comment);
            if (split.length == 5) {
                this.cipherBlockSize = Integer.parseInt(split[4]);
            } else {
                this.cipherBlockSize = blockSize;
            }
        }

        @Override
        public long getSize() {
            if (zipEntry != null) {
                return zipEntry.getSize();
            }
            return 0;
        }

        @Override
        public void close() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }

            stream = null;
        }

        @Override
        public int read() throws IOException {
            // Returns one raw byte from the entry without decrypting it.
            return stream.read();
        }

        @Override
        public long skip(long size) throws IOException {
            // With a block size of 4096, skip(8192) proceeds, skip(100) throws, and skip(0)
            // returns 0 without touching the stream.
            if (size <= 0) {
                return 0;
            }
            if ((size % cipherBlockSize) != 0) {
                throw new IOException("size must be devided by " + cipherBlockSize);
            }

            long remainCnt = size;
            long skippedCnt;
            // When the underlying skip moves nothing, one byte is read instead, which both
            // advances by one and detects end of stream. The requested size is returned even when
            // end of stream stops the loop early.
            while (remainCnt > 0) {
                skippedCnt = stream.skip(remainCnt);
                if (skippedCnt > 0) {
                    remainCnt -= skippedCnt;
                } else if (stream.read() == -1) {
                    break;
                } else {
                    remainCnt--;
                }
                System.out.println("[skip info] skipped cnt = " + skippedCnt + ", remainCnt = " + remainCnt);
            }

            return size;
        }

        @Override
        public int read(byte[] buf) {
            int cnt = 0;
            try {
                cnt = read(buf, 0, cipherBlockSize);
            } catch (Exception e) {
                e.printStackTrace();
                cnt = -1;
            }
            return cnt;
        }

        @Override
        public int read(byte[] buffer, int offset, int size) throws IOException {
            if (size <= 0) {
                throw new IOException("invalid buffer size " + size);
            }
            if (size != cipherBlockSize) {
                throw new IOException("size must be equal to " + cipherBlockSize);
            }
            // Fills a temporary block until it is full or the stream ends, so the last block may
            // be shorter than cipherBlockSize; cnt counts the bytes actually read.
            int remainCnt = size;
            byte buf[] = new byte[size];
            int cnt = 0;
            int readCnt;
            while (remainCnt > 0) {
                readCnt = stream.read(buf, cnt, remainCnt);
                if (readCnt == -1) {
                    break;
                }

                cnt += readCnt;
                remainCnt -= readCnt;
            }

            if (cnt > 0) {
                byte[] orgBytes = new byte[cnt];
                System.arraycopy(buf, 0, orgBytes, 0, cnt);

                try {
                    // With offset 0 the decryptor writes straight into the caller's buffer;
                    // otherwise it writes into a scratch array that is then copied in at offset. A
                    // decryption exception is only printed, and cnt is still returned.
                    byte[] out = offset == 0 ? buffer : new byte[cnt];
                    NamoEpubDecryptor.a(orgBytes, out, keyA, keyB, comment);
                    if (out != buffer) System.arraycopy(out, 0, buffer, offset, cnt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return cnt;
            }

            // -1 means the stream was already at its end before any byte was read.
            return -1;
        }
    }

    public DecryptingZipSource(String path, String key, String iv) throws IOException {
        zipFile = new ZipFile(path);
        this.key = key;
        this.iv = iv;
    }

    @Override
    public Entry openEntry(String entry) {
        // Returns null when closed is set, when the name is not in the archive, or when opening
        // the entry stream throws.
        if (closed) {
            return null;
        }

        ZipEntry zipEntry = zipFile.getEntry(entry);
        if (zipEntry != null) {
            try {

                return new DecryptingEntryStream(zipEntry, new BufferedInputStream(zipFile.getInputStream(zipEntry)), key, iv, zipFile.getComment());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
