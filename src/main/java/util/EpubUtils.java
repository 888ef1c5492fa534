/*
 * Stateless static helpers. Most of them take null and return 0, -1 or null instead of throwing on
 * it or on bad numbers. resolve and resolveHref both end in normalizePath; getMediaType encodes an
 * href one path step at a time; escape and cssString quote text for script and CSS; parseViewport
 * and parseClock read viewport and SMIL clock values. readAttribute, resolvePath,
 * resolveRelativePath, getMimeType and parseClockValue only forward to another method, so changing
 * the target changes them too.
 */
package util;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

import app.reader.model.Range;

/**
 * String, path and attribute helpers shared by the EPUB engine's parsers, store and server.
 */
public final class EpubUtils {

    private EpubUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Rect.equals compares the four edges, so two separate rects with the same coordinates count
     * as the same.
     */
    public static boolean isSameRect(Rect a, Rect b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The SAX attribute by local or qualified name, trimmed; null when absent. */
    public static String getAttribute(Attributes attributes, String name) {
        // getValue(name) looks up the qualified name only; the loop below also tries each local
        // name.
        String value = attributes.getValue(name);
        if (value == null) {
            // The loop does not stop at a match, so when several attributes match, the last one
            // wins.
            for (int i = 0; i < attributes.getLength(); i++) {
                if (name.equals(attributes.getLocalName(i)) || name.equals(attributes.getQName(i))) {
                    value = attributes.getValue(i);
                }
            }
        }
        return value == null ? null : value.trim();
    }

    /** The DOM attribute, trimmed; null when absent. */
    public static String getAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name).trim() : null;
    }

    public static String readAttribute(Element element, String name) {
        return getAttribute(element, name);
    }

    /** Resolves an href against a base directory such as the package document's ("OEBPS/"). */
    public static String resolve(String basePath, String href) {
        if (href == null) {
            return null;
        }
        // basePath is only prefixed, so it must end with "/": resolve("OEBPS/", "../a.css") gives
        // "OEBPS/../a.css", which normalizes to "a.css".
        return normalizePath((basePath == null ? "" : basePath) + href);
    }

    /** Resolves an href against the document that holds it. */
    public static String resolveHref(String documentPath, String href) {
        // Null input, or an href with a scheme such as http:, mailto: or data:, is returned
        // untouched.
        if (href == null || documentPath == null || href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return href;
        }
        if (href.startsWith("#")) {
            // A fragment-only href replaces the document's own fragment: "ch1.xhtml#p2" with "#n1"
            // gives "ch1.xhtml#n1".
            return removeFragment(documentPath) + href;
        }
        String base = removeFragment(documentPath);
        // Keeps the document path up to its last slash: "OEBPS/text/ch1.xhtml" with "../img/a.png"
        // gives "OEBPS/img/a.png". With no slash, lastIndexOf is -1 and only the href remains.
        return normalizePath(base.substring(0, base.lastIndexOf('/') + 1) + href);
    }

    public static String resolvePath(String documentPath, String href) {
        return resolveHref(documentPath, href);
    }

    public static String resolveRelativePath(String documentPath, String href) {
        return resolveHref(documentPath, href);
    }

    /** Removes "." and "dir/.." steps, keeping any scheme and host. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String prefix = "";
        Matcher m = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*").matcher(path);
        if (m.find()) {
            prefix = m.group();
            path = path.substring(prefix.length());
        }
        List<String> steps = new ArrayList<>();
        // Limit -1 keeps trailing empty parts, so leading and trailing slashes survive the join.
        String[] parts = path.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (".".equals(part)) {
                continue;
            }
            // ".." removes the step before it, as in "a/b/../c" to "a/c". It is kept when there is
            // nothing to remove, when the step before is itself "..", so "../../a" stays, or when
            // that step is the empty root of an absolute path, so "/../a" stays as is.
            if ("..".equals(part) && !steps.isEmpty() && !"..".equals(steps.get(steps.size() - 1))
                    && !(steps.size() == 1 && steps.get(0).isEmpty())) {
                steps.remove(steps.size() - 1);
                continue;
            }
            steps.add(part);
        }
        return prefix + TextUtils.join("/", steps);
    }

    public static String removeFragment(String href) {
        if (href == null) {
            return null;
        }
        int index = href.indexOf('#');
        return index >= 0 ? href.substring(0, index) : href;
    }

    /** The href URL-encoded step by step, for the server's request paths (DB column encoded_href). */
    public static String getMediaType(String href) {
        if (href == null) {
            return null;
        }
        // The fragment is split off first so that "#" and what follows it are never encoded.
        String fragment = "";
        int index = href.indexOf('#');
        if (index >= 0) {
            fragment = href.substring(index);
            href = href.substring(0, index);
        }
        String[] parts = href.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            // URLEncoder writes a space as "+"; swapping in %20 gives path form. A literal "+" is
            // already %2B, so it is unaffected: "My Book/ch 1.xhtml#x" becomes
            // "My%20Book/ch%201.xhtml#x".
            parts[i] = encode(parts[i]).replace("+", "%20");
        }
        return TextUtils.join("/", parts) + fragment;
    }

    public static String getMimeType(String href) {
        return getMediaType(href);
    }

    public static String encode(String s) {
        try {
            // Every Java platform must support UTF-8, so the catch only hands back the input.
            return s == null ? null : URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Escapes a value for a single- or double-quoted JavaScript string. */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        // The backslash is doubled first; done later, it would also double the backslashes added
        // before quotes.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /** Escapes a value for a double-quoted CSS string; null gives "". */
    public static String cssString(String s) {
        if (s == null) {
            return "";
        }
        // "\A" is CSS's newline escape; the space after it ends the hex escape, so a following
        // hex-digit character is not read into it.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\A ");
    }

    /** "width=600, height=800" → Range(start=600, end=800). */
    public static Range parseViewport(String value) {
        Range range = new Range();
        if (value != null) {
            // Only digits are taken, so "width=device-width" leaves that side unset and
            // "width=600.5" gives 600; each pattern is compiled on every call.
            Matcher w = Pattern.compile("width\\s*=\\s*(\\d+)").matcher(value);
            Matcher h = Pattern.compile("height\\s*=\\s*(\\d+)").matcher(value);
            if (w.find()) {
                range.start = Integer.parseInt(w.group(1));
            }
            if (h.find()) {
                range.end = Integer.parseInt(h.group(1));
            }
        }
        return range;
    }

    public static String join(String[] values, String separator) {
        return values == null ? null : TextUtils.join(separator, values);
    }

    /**
     * {1, 2, 3} with "," gives "1,2,3"; an empty array gives "".
     */
    public static String join(int[] values, String separator) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static int[] splitInts(String value, String separator) {
        if (isEmpty(value)) {
            return null;
        }
        // The separator is quoted, so "." or "|" is taken literally. Each part goes through
        // parseInt, so "1,,x" gives [1, 0, 0]; split drops trailing empty parts, so "1,2," gives
        // [1, 2].
        String[] parts = value.split(Pattern.quote(separator));
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parseInt(parts[i]);
        }
        return result;
    }

    /** A stable id for a book file path. */
    public static String generateUid(String path) {
        // Made only from the path string (hex hash, "_", file name), so the same path always gives
        // the same id, and moving the file changes it.
        return path == null ? null : Integer.toHexString(path.hashCode()) + "_" + new java.io.File(path).getName();
    }

    public static String etagOf(String path) {
        // Wrapped in quotes as an HTTP ETag; a null path hashes as 0, giving "\"0\"".
        return "\"" + Integer.toHexString(path == null ? 0 : path.hashCode()) + "\"";
    }

    public static int parseInt(String value) {
        try {
            // Trimmed first; null, empty or non-integer text gives 0, e.g. "12.5" gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean parseBoolean(String value) {
        // Only "true" in any letter case or "1", after trimming; "yes" is false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Raster image types; SVG is not one of them. */
    public static boolean isImageType(String mimeType) {
        // "image/svg+xml" is left out, so SpineLoader reads SVG as text instead of decoding it as
        // a bitmap.
        return mimeType != null && mimeType.startsWith("image/") && !mimeType.startsWith("image/svg");
    }

    /** A SMIL clock value ("1:02:03.5", "02:03", "12.5s", "500ms", "2min", "1h") in ms; -1 when absent. */
    public static int parseClock(String value) {
        if (isBlank(value)) {
            return -1;
        }
        value = value.trim();
        try {
            if (value.contains(":")) {
                // Each part is one base-60 digit: "1:02:03.5" gives ((1*60)+2)*60+3.5 = 3723.5 s,
                // or 3723500 ms.
                String[] parts = value.split(":");
                double seconds = 0;
                for (String part : parts) {
                    seconds = seconds * 60 + Double.parseDouble(part);
                }
                return (int) Math.round(seconds * 1000);
            }
            // "ms" must be tried before "s", since "500ms" also ends in "s"; "12.5s" gives 12500
            // and "2min" gives 120000.
            String[][] units = {{"ms", "1"}, {"min", "60000"}, {"h", "3600000"}, {"s", "1000"}};
            for (String[] unit : units) {
                if (value.endsWith(unit[0])) {
                    double number = Double.parseDouble(value.substring(0, value.length() - unit[0].length()));
                    return (int) Math.round(number * Double.parseDouble(unit[1]));
                }
            }
            // A bare number counts as seconds: "3" gives 3000.
            return (int) Math.round(Double.parseDouble(value) * 1000);
        } catch (NumberFormatException e) {
            // An unreadable number such as "1.5x" gives -1, the same as an absent value.
            return -1;
        }
    }

    public static int parseClockValue(String value) {
        return parseClock(value);
    }

    /** Milliseconds as an SRT time, "hh:mm:ss,mmm". */
    public static String formatSrtTime(int ms) {
        // 3723500 gives "01:02:03,500"; hours are not capped at 24.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d,%03d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
