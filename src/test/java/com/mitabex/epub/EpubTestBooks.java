/*
 * Writes small EPUB archives into a caller-given directory for the engine's tests, each built from
 * inline XML and XHTML strings. Every book builder points META-INF/container.xml at
 * OEBPS/content.opf through CONTAINER. Each passes its entries to zip as alternating name and
 * content arguments, with mimetype first. zip writes that first entry uncompressed and the rest
 * with the stream's default method, replacing any file already at that path. A null content
 * becomes generated font bytes whose first 1040 bytes are XORed with a SHA-1 key, matching the
 * encryption.xml the EPUB 3 books declare for that entry.
 */
package com.mitabex.epub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small EPUB files written for the engine's tests. */
final class EpubTestBooks {
    /**
     * Shared by every book here; its single rootfile path must match the "OEBPS/content.opf" entry
     * each builder writes.
     */
    static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
            + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";

    /**
     * Declares the XHTML and epub namespaces so that epub:type attributes inside the body fragment
     * are bound; every page gets the title "t".
     */
    static String page(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                + "<head><title>t</title></head><body>" + body + "</body></html>";
    }

    /** EPUB 3: nav document, two chapters, a stylesheet, a media overlay for ch1 and a footnote in ch2. */
    static File epub3(File dir) throws IOException {
        return epub3(dir, "book3.epub", "");
    }

    /** The same book in a fixed layout. */
    static File fixedLayout(File dir) throws IOException {
        // The extra meta is spliced inside metadata after the modified-time meta, so the layout
        // property is the only difference from epub3(dir).
        return epub3(dir, "fixed3.epub", "<meta property=\"rendition:layout\">pre-paginated</meta>");
    }

    private static File epub3(File dir, String name, String meta) throws IOException {
        // The identifier contains a space; the IDPF embedding algorithm strips whitespace from the
        // unique identifier before hashing, so the font key is the digest of "urn:uuid:12345678".
        // The spine lists only ch1 and ch2, so the nav document is outside the reading order.
        String opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">urn:uuid:1234 5678</dc:identifier>"
                + "<dc:title>Test Book</dc:title><dc:language>ko</dc:language><meta property=\"dcterms:modified\">2020-01-01T00:00:00Z</meta>" + meta + "</metadata>"
                + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"ch1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"mo1\"/>"
                + "<item id=\"ch2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"mo1\" href=\"mo/ch1.smil\" media-type=\"application/smil+xml\"/>"
                + "<item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
                + "<item id=\"font\" href=\"f.ttf\" media-type=\"application/vnd.ms-opentype\"/></manifest>"
                + "<spine><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>";
        // The second link targets the s2 heading written in ch2, so one table-of-contents entry
        // carries a fragment.
        String nav = page("<nav epub:type=\"toc\"><h1>Contents</h1><ol><li><a href=\"text/ch1.xhtml\">One</a></li>"
                + "<li><a href=\"text/ch2.xhtml#s2\">Two</a></li></ol></nav>");
        // The text src values resolve against OEBPS/mo/, so "../text/ch1.xhtml#p1" reaches the p1
        // paragraph in OEBPS/text/ch1.xhtml; the two clips on one audio file run back to back, 0s
        // to 1s, then 1s to 2s.
        String smil = "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body>"
                + "<par id=\"a\"><text src=\"../text/ch1.xhtml#p1\"/><audio src=\"a.mp3\" clipBegin=\"0s\" clipEnd=\"1s\"/></par>"
                + "<par id=\"b\"><text src=\"../text/ch1.xhtml#p2\"/><audio src=\"a.mp3\" clipBegin=\"1s\" clipEnd=\"2s\"/></par></body></smil>";
        // The CipherReference URI is relative to the archive root, hence the OEBPS prefix that the
        // manifest href lacks.
        String encryption = "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\">"
                + "<enc:EncryptedData><enc:EncryptionMethod Algorithm=\"http://www.idpf.org/2008/embedding\"/>"
                + "<enc:CipherData><enc:CipherReference URI=\"OEBPS/f.ttf\"/></enc:CipherData></enc:EncryptedData></encryption>";
        // The null content for "OEBPS/f.ttf" makes zip store the keyed font bytes. In ch2 the
        // noteref "#n1" points at the aside n1 in the same file.
        return zip(new File(dir, name), null, "mimetype", "application/epub+zip", "META-INF/container.xml", CONTAINER,
                "META-INF/encryption.xml", encryption, "OEBPS/content.opf", opf, "OEBPS/nav.xhtml", nav,
                "OEBPS/text/ch1.xhtml", page("<p id=\"p1\">one</p><p id=\"p2\">two</p>"),
                "OEBPS/text/ch2.xhtml", page("<h2 id=\"s2\">Two</h2><p><a epub:type=\"noteref\" href=\"#n1\">1</a></p><aside id=\"n1\" epub:type=\"footnote\">Note text</aside>"),
                "OEBPS/mo/ch1.smil", smil, "OEBPS/style.css", "p { margin: 0; }\n/* 0123456789 */\n", "OEBPS/f.ttf", null);
    }

    /** EPUB 2: an NCX with a DOCTYPE and a page list, two chapters (the first a bare html tag), a guide. */
    static File epub2(File dir) throws IOException {
        // spine toc names the ncx item, which is how the NCX is found in EPUB 2; the guide's text
        // reference points at c2.html, the second spine item.
        String opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"uid\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\"><dc:identifier id=\"uid\">isbn-1</dc:identifier>"
                + "<dc:title>Old Book</dc:title><dc:language>en</dc:language><meta name=\"cover\" content=\"c\"/></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.html\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.html\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine>"
                + "<guide><reference type=\"text\" title=\"Start\" href=\"c2.html\"/></guide></package>";
        // Both the second navPoint and the single pageTarget point at c2.html#x, the paragraph id
        // that c2.html is written with.
        String ncx = "<?xml version=\"1.0\"?><!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><docTitle><text>Old Book</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>First</text></navLabel><content src=\"c1.html\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Second</text></navLabel><content src=\"c2.html#x\"/></navPoint></navMap>"
                + "<pageList><pageTarget id=\"pg1\" type=\"normal\" value=\"1\"><navLabel><text>1</text></navLabel><content src=\"c2.html#x\"/></pageTarget></pageList></ncx>";
        // c1.html is written without page(), so it has no XML declaration, DOCTYPE or namespace.
        return zip(new File(dir, "book2.epub"), null, "mimetype", "application/epub+zip", "META-INF/container.xml", CONTAINER,
                "OEBPS/content.opf", opf, "OEBPS/toc.ncx", ncx, "OEBPS/c1.html", "<html><head><title>t</title></head><body><p>1</p></body></html>", "OEBPS/c2.html", page("<p id=\"x\">2</p>"));
    }

    /** EPUB 3 whose pages are an SVG document longer than one DRM block, with Korean text, and a PNG image (falling back to it). */
    static File pictures(File dir) throws IOException {
        // No dc:language is given, and both spine items are images rather than XHTML.
        String opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">svg-1</dc:identifier><dc:title>Picture</dc:title></metadata>"
                + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"p\" href=\"p.svg\" media-type=\"image/svg+xml\"/><item id=\"i\" href=\"img/i.png\" media-type=\"image/png\" fallback=\"p\"/></manifest>"
                + "<spine><itemref idref=\"p\"/><itemref idref=\"i\"/></spine></package>";
        // The 5000-dash comment puts the text element past the first 5000 bytes; each Hangul
        // syllable after it takes three bytes in UTF-8.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 600 800\"><!--" + "-".repeat(5000) + "--><text>그림 한 장</text></svg>";
        return zip(new File(dir, "pictures3.epub"), null, "mimetype", "application/epub+zip", "META-INF/container.xml", CONTAINER,
                "OEBPS/content.opf", opf, "OEBPS/nav.xhtml", page("<nav epub:type=\"toc\"><ol><li><a href=\"p.svg\">P</a></li></ol></nav>"),
                "OEBPS/p.svg", svg, "OEBPS/img/i.png", "PNG");
    }

    /**
     * Byte i is the low 8 bits of i * 7, so i = 40 gives 280, stored as 24; the length must stay
     * at least 1040 for the XOR loop.
     */
    static byte[] font() {
        byte[] font = new byte[2000];
        for (int i = 0; i < font.length; i++) {
            font[i] = (byte) (i * 7);
        }
        return font;
    }

    /** Name/content pairs; a null content is the font, obfuscated with the IDPF algorithm for "urn:uuid:12345678". */
    static File zip(File file, String comment, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Steps through name/content pairs; an odd argument count fails when the last name has
            // no content slot.
            for (int i = 0; i < entries.length; i += 2) {
                // Text is encoded as UTF-8; null selects a fresh keyed copy of font().
                byte[] data = entries[i + 1] != null ? entries[i + 1].getBytes(StandardCharsets.UTF_8) : obfuscate(font());
                ZipEntry entry = new ZipEntry(entries[i]);
                // Only the first pair is stored uncompressed, so callers must pass mimetype first;
                // ZipOutputStream throws a ZipException for a STORED entry whose size and CRC-32
                // are unset at putNextEntry.
                if (i == 0) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
            // Written into the archive's end record; every builder here passes null.
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return file;
    }

    /**
     * Returns a copy in which only the first 1040 bytes are XORed with the 20-byte SHA-1 digest;
     * the input array is left unchanged.
     */
    private static byte[] obfuscate(byte[] font) {
        try {
            byte[] key = java.security.MessageDigest.getInstance("SHA-1").digest("urn:uuid:12345678".getBytes(StandardCharsets.UTF_8));
            byte[] out = font.clone();
            // i % 20 cycles the key, so byte 25 uses key byte 5 and the key repeats 52 times over
            // the 1040 bytes; applying the same XOR again restores the input.
            for (int i = 0; i < 1040; i++) {
                out[i] ^= key[i % key.length];
            }
            return out;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
