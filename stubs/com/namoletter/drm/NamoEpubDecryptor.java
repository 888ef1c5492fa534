package com.namoletter.drm;

/**
 * STAND-IN for the outside DRM library's decryptor, which is not served anywhere. It cannot
 * decrypt: an archive without DRM parameters in its zip comment (a plain EPUB) passes through
 * unchanged; for an encrypted archive a() refuses, so its entries stay unreadable. The book's
 * key and IV are still handed in by the caller and are not replaced or skipped here.
 */
public final class NamoEpubDecryptor {

    private NamoEpubDecryptor() {
    }

    /** Splits the archive comment into the DRM parameters; none for a plain archive. */
    public static String[] b(String comment) {
        return comment == null || comment.trim().isEmpty() ? new String[0] : comment.trim().split("\\s*[,;|]\\s*");
    }

    /** "Decrypts" one block of src into dst from index 0: only a plain archive's bytes pass. */
    public static void a(byte[] src, byte[] dst, String key, String iv, String comment) {
        if (b(comment).length > 0) {
            throw new UnsupportedOperationException("encrypted archive: this stand-in cannot decrypt");
        }
        System.arraycopy(src, 0, dst, 0, src.length);
    }
}
