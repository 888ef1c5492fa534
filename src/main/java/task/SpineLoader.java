/*
 * Fetches the document of each pre-paginated spine item through a URL built by the server's
 * resolvePath, reads its width and height with readViewport, and keeps only positive pairs in a
 * map keyed by item. load() does all the network and parsing work and touches only that map.
 * finish() then copies the map onto the items with setViewport, so load must run first for any
 * viewport to be applied. A failure on one item is logged and the loop goes on with the next.
 */
package task;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mitabex.epub.EpubPaths;
import com.mitabex.epub.model.Publication.Spine.SpineItem;

import app.reader.model.LayoutType;
import app.reader.model.Range;
import util.DebugLog;
import util.EpubUtils;

/**
 * Reads the viewport of each fixed-layout spine item from its document on the local server:
 * the viewport meta of (X)HTML, the size or viewBox of SVG, the pixel size of an image.
 * load() fetches them, finish() stores them on the items.
 */
public class SpineLoader {
    /**
     * Matches the whole meta tag whose name is viewport, in any letter case; CONTENT then pulls
     * the quoted content value out of that tag alone.
     */
    private static final Pattern META = Pattern.compile("<meta[^>]*name\\s*=\\s*[\"']viewport[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern SVG = Pattern.compile("<svg[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Skips the first two numbers (min-x and min-y, which may be negative) and captures width and
     * height, e.g. viewBox="0 0 600 800" gives 600 and 800.
     */
    private static final Pattern VIEWBOX = Pattern.compile("viewBox\\s*=\\s*[\"'][-\\d.]+[\\s,]+[-\\d.]+[\\s,]+([\\d.]+)[\\s,]+([\\d.]+)", Pattern.CASE_INSENSITIVE);

    private final EpubPaths server;
    private final List<SpineItem> items;
    /**
     * Filled by load and read by finish; an item with no usable viewport is absent, so finish
     * leaves its viewport as it was.
     */
    private final Map<SpineItem, Range> viewports = new HashMap<>();

    public SpineLoader(EpubPaths server, List items) {
        this.server = server;
        this.items = items;
    }

    public void load() {
        for (SpineItem item : items) {
            // Reflowable items and items without a manifest item are never fetched.
            if (item.getRenditionLayout() != LayoutType.PRE_PAGINATED || item.getManifestItem() == null) {
                continue;
            }
            // The whole href is URL-encoded in one piece, so a slash becomes %2F and a space
            // becomes +, before resolvePath turns it into a URL; try-with-resources closes the
            // stream on every path.
            try (InputStream in = new URL(server.resolvePath(URLEncoder.encode(item.getManifestItem().getHref(), "utf-8"))).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                Range range = readViewport(item.getManifestItem().getMediaType(), out.toByteArray());
                // A pair with either side 0 or less is dropped, e.g. an SVG with neither size
                // attributes nor a viewBox.
                if (range != null && range.start > 0 && range.end > 0) {
                    viewports.put(item, range);
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    public void finish() {
        for (Map.Entry<SpineItem, Range> entry : viewports.entrySet()) {
            entry.getKey().setViewport(entry.getValue());
        }
    }

    /**
     * Chooses by media type, then by content: raster image first, then the viewport meta, then the
     * first svg tag; anything else gives null.
     */
    private static Range readViewport(String mediaType, byte[] data) {
        if (EpubUtils.isImageType(mediaType)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header into outWidth and outHeight, so no pixel memory is
            // allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Range range = new Range();
            range.start = options.outWidth;
            range.end = options.outHeight;
            return range;
        }
        String text = new String(data, java.nio.charset.StandardCharsets.UTF_8);
        Matcher meta = META.matcher(text);
        if (meta.find()) {
            Matcher content = CONTENT.matcher(meta.group());
            // A viewport meta without a content attribute gives null here and does not fall
            // through to the SVG check.
            return content.find() ? EpubUtils.parseViewport(content.group(1)) : null;
        }
        Matcher svg = SVG.matcher(text);
        if (svg.find()) {
            // Rewrites quoted size attributes into bare "name=number" form so parseViewport's
            // unquoted pattern matches, e.g. <svg width="600px" height="800"> becomes width=600
            // height=800, giving 600 by 800.
            Range range = EpubUtils.parseViewport(svg.group().replaceAll("([\\w-]+)\\s*=\\s*[\"']([\\d.]+)(px)?[\"']", "$1=$2"));
            Matcher box = VIEWBOX.matcher(svg.group());
            // Uses the viewBox only when a size is missing, and then replaces both sides; the cast
            // truncates, so "600.9" becomes 600.
            if ((range.start == 0 || range.end == 0) && box.find()) {
                range.start = (int) Float.parseFloat(box.group(1));
                range.end = (int) Float.parseFloat(box.group(2));
            }
            return range;
        }
        return null;
    }
}
