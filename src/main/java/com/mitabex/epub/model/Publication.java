/*
 * Holds a parsed package document as plain mutable objects. A parser fills Publication and its
 * nested Metadata, Manifest, Spine and Bindings through setters; the reader then reads them and
 * writes layout state such as page counts, offsets and spread placement back onto the spine items.
 * Many getters and setters are aliases that read or write the same field under a second name, so a
 * change made through one shows through the other. Enumerated attributes are stored through each
 * enum's fromValue, and CFIs through parseCfi, which turns an unreadable CFI into null instead of
 * an error.
 */
package com.mitabex.epub.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.reader.model.EpubVersion;
import app.reader.model.LayoutMode;
import app.reader.model.LayoutType;
import app.reader.model.Orientation;
import app.reader.model.OrientationLock;
import app.reader.model.PageDirection;
import app.reader.model.PageSpread;
import app.reader.model.Range;
import app.reader.model.ReadingDirection;
import v4.MetadataIndex;

/**
 * One package document (OPF) of a book: its metadata, manifest, spine, bindings and navigation.
 */
public class Publication {
    private final String fullPath;
    private String mediaType;
    /**
     * version and dir start at their enums' defaults, so a package without those attributes still
     * has values.
     */
    private EpubVersion version = EpubVersion.getDefault();
    private String uniqueIdentifier;
    private String prefix;
    private String xmlLang;
    private ReadingDirection dir = ReadingDirection.getDefault();
    private String id;
    private int index;
    /**
     * dbId is this document's row id; epubDbId, the book's row id, is the value getRevision
     * returns.
     */
    private long dbId;
    private long epubDbId;
    private final Metadata metadata = new Metadata();
    private final Manifest manifest = new Manifest();
    private final Spine spine = new Spine();
    private final Navigation navigation = new Navigation();
    /**
     * Stays null until setBindings is called, unlike the other parts, which are created with the
     * object.
     */
    private Bindings bindings;

    public Publication(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    /** The package document's path, which CFI links ("content.opf#epubcfi(...)") are relative to. */
    public String getBaseUrl() {
        return fullPath;
    }

    /** The package document's directory inside the zip, with a trailing "/" ("" at the root). */
    public String getBasePath() {
        // Example: "OEBPS/content.opf" gives "OEBPS/"; "content.opf" has no "/", so lastIndexOf
        // gives -1 and the substring ends at 0, giving "".
        return fullPath == null ? "" : fullPath.substring(0, fullPath.lastIndexOf('/') + 1);
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public EpubVersion getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // Stores whatever EpubVersion.fromValue makes of the attribute text; setVersionString
        // makes the same call.
        this.version = EpubVersion.fromValue(version);
    }

    public void setVersionString(String version) {
        setVersion(version);
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /** The text of the dc:identifier named by unique-identifier, else of the first one. */
    public String getIdentifier() {
        List identifiers = metadata.getDcmesIndex().get(Metadata.DcmesElement.MetadataElementType.IDENTIFIER);
        // Example: with unique-identifier "uid" and identifiers whose ids are "isbn" and "uid",
        // the second one's text is returned. When no id matches, the first identifier's text is
        // returned, and when there are no identifiers, null.
        for (Object o : identifiers) {
            Metadata.DcmesElement element = (Metadata.DcmesElement) o;
            if (uniqueIdentifier != null && uniqueIdentifier.equals(element.getId())) {
                return element.getValue();
            }
        }
        return identifiers.isEmpty() ? null : ((Metadata.DcmesElement) identifiers.get(0)).getValue();
    }

    /** The text of the first metadata element of the type, or null. */
    public String getMetadata(Metadata.DcmesElement.MetadataElementType type) {
        List elements = metadata.getDcmesIndex().get(type);
        // Only the first element is read, so a second dc:title, for example, is never returned
        // here.
        return elements.isEmpty() ? null : ((Metadata.DcmesElement) elements.get(0)).getValue();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getXmlLang() {
        return xmlLang;
    }

    public void setXmlLang(String xmlLang) {
        this.xmlLang = xmlLang;
    }

    /**
     * Writes the same field as setXmlLang.
     */
    public void setLanguage(String xmlLang) {
        this.xmlLang = xmlLang;
    }

    public ReadingDirection getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = ReadingDirection.fromValue(dir);
    }

    /**
     * Same call as setDir; the text goes through ReadingDirection.fromValue.
     */
    public void setDirection(String dir) {
        setDir(dir);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDbId() {
        return dbId;
    }

    /**
     * Returns the same field as getDbId.
     */
    public long getRowId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setEpubDbId(long epubDbId) {
        this.epubDbId = epubDbId;
    }

    /** The book's row id, which keys its page-count cache. */
    public long getRevision() {
        return epubDbId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Manifest getManifest() {
        return manifest;
    }

    public Spine getSpine() {
        return spine;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    /**
     * Returns the navigation, the same object getNavigation returns.
     */
    public Navigation getItems() {
        return navigation;
    }

    public Bindings getBindings() {
        return bindings;
    }

    public void setBindings(Bindings bindings) {
        this.bindings = bindings;
    }

    public static class Metadata {
        /**
         * Dublin Core elements and meta elements are kept in two separate indexes; each getter
         * below returns one of these two objects under another name.
         */
        private final MetadataIndex dcmesIndex = new MetadataIndex();
        private final MetadataIndex metaIndex = new MetadataIndex();

        public MetadataIndex getDcmesIndex() {
            return dcmesIndex;
        }

        public MetadataIndex getDcmesElements() {
            return dcmesIndex;
        }

        public MetadataIndex getMetaIndex() {
            return metaIndex;
        }

        public MetadataIndex getMetas() {
            return metaIndex;
        }

        public MetadataIndex getMetaMap() {
            return metaIndex;
        }

        /** A Dublin Core element (dc:title, dc:identifier ...). */
        public static class DcmesElement {
            private final MetadataElementType type;
            private String id;
            private String xmlLang;
            private ReadingDirection dir = ReadingDirection.getDefault();
            private String value;
            private int index;

            public DcmesElement(String localName) {
                // The local name must match a lower-case element name exactly: "title" gives
                // TITLE, while "Title" or "meta" give null.
                this.type = MetadataElementType.fromName(localName);
            }

            /** Null for a name that is not a DCMES element. */
            public MetadataElementType getType() {
                return type;
            }

            public MetadataElementType getElementType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getXmlLang() {
                return xmlLang;
            }

            public void setXmlLang(String xmlLang) {
                this.xmlLang = xmlLang;
            }

            public void setLanguage(String xmlLang) {
                this.xmlLang = xmlLang;
            }

            public ReadingDirection getDir() {
                return dir;
            }

            public void setDir(String dir) {
                this.dir = ReadingDirection.fromValue(dir);
            }

            public void setDirection(String dir) {
                setDir(dir);
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setText(String value) {
                this.value = value;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public enum MetadataElementType {
                CONTRIBUTOR, COVERAGE, CREATOR, DATE, DESCRIPTION, FORMAT, IDENTIFIER, LANGUAGE,
                /**
                 * Fifteen values, one for each DCMES element name.
                 */
                PUBLISHER, RELATION, RIGHTS, SOURCE, SUBJECT, TITLE, TYPE;

                public String getName() {
                    // Locale.ENGLISH keeps the lower-casing the same on any device; under a
                    // Turkish locale "IDENTIFIER" would not lower-case to "identifier".
                    return name().toLowerCase(Locale.ENGLISH);
                }

                public static MetadataElementType fromName(String name) {
                    // Scans the values in order; a name with no match gives null instead of the
                    // exception that valueOf throws.
                    for (MetadataElementType type : values()) {
                        if (type.getName().equals(name)) {
                            return type;
                        }
                    }
                    return null;
                }
            }
        }

        /** A meta element: an EPUB 3 property or an EPUB 2 name/content pair. */
        public static class Meta {
            /**
             * Fixed at construction; value, refines, id and scheme are filled later and stay null
             * when the element lacks them.
             */
            private final String property;
            private String value;
            private String refines;
            private String id;
            private String scheme;

            public Meta(String property) {
                this.property = property;
            }

            public String getProperty() {
                return property;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getRefines() {
                return refines;
            }

            public void setRefines(String refines) {
                this.refines = refines;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getScheme() {
                return scheme;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }
        }
    }

    public static class Manifest {
        private String id;
        /**
         * A LinkedHashMap keeps items in insertion order; putting an id a second time replaces its
         * item but keeps its first position.
         */
        private final Map<String, ManifestItem> items = new LinkedHashMap<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** Items by id, in document order. */
        public Map<String, ManifestItem> getItems() {
            return items;
        }

        public Map<String, ManifestItem> getItemsById() {
            return items;
        }

        public Map<String, ManifestItem> getItemMap() {
            return items;
        }

        public static class ManifestItem {
            private final String id;
            private final String href;
            private final String mediaType;
            private String fallback;
            private String mediaOverlay;
            private String encodedHref;
            private EpubCFI cfi;
            private String[] fragments;
            private int index;
            private int properties;
            private String url;

            /**
             * id, href and media type are fixed; the other fields are filled by setters.
             */
            public ManifestItem(String id, String href, String mediaType) {
                this.id = id;
                this.href = href;
                this.mediaType = mediaType;
            }

            public String getId() {
                return id;
            }

            /** The path inside the zip. */
            public String getHref() {
                return href;
            }

            public String getPath() {
                return href;
            }

            public String getMediaType() {
                return mediaType;
            }

            public String getFallback() {
                return fallback;
            }

            public String getFallbackId() {
                return fallback;
            }

            public void setFallback(String fallback) {
                this.fallback = fallback;
            }

            public String getMediaOverlay() {
                return mediaOverlay;
            }

            public String getOverlay() {
                return mediaOverlay;
            }

            public void setMediaOverlay(String mediaOverlay) {
                this.mediaOverlay = mediaOverlay;
            }

            /** The href URL-encoded, as the server's request paths carry it. */
            public String getEncodedHref() {
                return encodedHref;
            }

            public void setEncodedHref(String encodedHref) {
                this.encodedHref = encodedHref;
            }

            public void setMimeType(String encodedHref) {
                this.encodedHref = encodedHref;
            }

            public EpubCFI getCfi() {
                return cfi;
            }

            public void setCfi(String cfi) {
                // An unparseable CFI string leaves cfi null, just as a missing one does.
                this.cfi = parseCfi(cfi);
            }

            /** The ids of this document's elements that its media overlay plays. */
            public String[] getFragments() {
                return fragments;
            }

            public void setFragments(String fragments) {
                // The empty check is needed because "".split(",") gives one empty string, not an
                // empty array. "a,b" gives two ids, and a trailing comma adds no empty id, since
                // split drops trailing empty strings.
                this.fragments = fragments == null ? null
                        : fragments.isEmpty() ? new String[0] : fragments.split(",");
            }

            public void setFragmentIds(String fragments) {
                setFragments(fragments);
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getProperties() {
                return properties;
            }

            public void setProperties(int properties) {
                this.properties = properties;
            }

            /** The absolute URL on the local server. */
            public String getUrl() {
                return url;
            }

            public String getBaseHref() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    public static class Spine {
        private String id;
        private String toc;
        /**
         * Keeps PageDirection's default until the spine's attribute is set.
         */
        private PageDirection pageProgressionDirection = PageDirection.getDefault();
        private final List<SpineItem> items = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToc() {
            return toc;
        }

        public void setToc(String toc) {
            this.toc = toc;
        }

        public PageDirection getPageProgressionDirection() {
            return pageProgressionDirection;
        }

        public PageDirection getPageDirection() {
            return pageProgressionDirection;
        }

        public void setPageProgressionDirection(String direction) {
            this.pageProgressionDirection = PageDirection.fromValue(direction);
        }

        public void setPageProgression(String direction) {
            setPageProgressionDirection(direction);
        }

        public List<SpineItem> getItems() {
            return items;
        }

        public List<SpineItem> getItemrefs() {
            return items;
        }

        public List<SpineItem> getSpineItems() {
            return items;
        }

        public static class SpineItem {
            /**
             * idref names the manifest item; manifestItem stays null until setManifestItem links
             * it, and isRenderable and getFileType then answer false or 0.
             */
            private final String idref;
            private String id;
            private int index;
            /**
             * An itemref is linear unless it is marked otherwise, so the field starts true.
             */
            private boolean linear = true;
            private Manifest.ManifestItem manifestItem;
            private EpubCFI cfi;
            /**
             * The rendition fields start at their enums' defaults; the setters below take either
             * the enum itself or the attribute text.
             */
            private LayoutType layoutType = LayoutType.getDefault();
            private Orientation orientation = Orientation.getDefault();
            private OrientationLock orientationLock = OrientationLock.getDefault();
            private LayoutMode layoutMode = LayoutMode.getDefault();
            private PageSpread pageSpread = PageSpread.getDefault();
            private int viewportWidth;
            private int viewportHeight;
            private long dbId;
            private long epubDbId;
            /**
             * Written only by applyOrientation; isSinglePage, isForcedSpread, isNotSpreaded and
             * isTwoPage all read it.
             */
            private boolean twoPage;
            private boolean hidden;
            private boolean locked;
            /**
             * pageCount and offset hold -1 until the reader counts them; see getPageCount and
             * getOffset.
             */
            private int pageCount = -1;
            private int offset = -1;
            private int spreadIndex;

            public SpineItem(String idref) {
                this.idref = idref;
            }

            public String getIdref() {
                return idref;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public boolean isLinear() {
                return linear;
            }

            public void setLinear(boolean linear) {
                this.linear = linear;
            }

            public Manifest.ManifestItem getManifestItem() {
                return manifestItem;
            }

            public Manifest.ManifestItem getItem() {
                return manifestItem;
            }

            public void setManifestItem(Manifest.ManifestItem manifestItem) {
                this.manifestItem = manifestItem;
            }

            public EpubCFI getCfi() {
                return cfi;
            }

            public EpubCFI getCfiPath() {
                return cfi;
            }

            public void setCfi(String cfi) {
                this.cfi = parseCfi(cfi);
            }

            public void setLayoutType(LayoutType layoutType) {
                this.layoutType = layoutType;
            }

            public void setOrientation(Orientation orientation) {
                this.orientation = orientation;
            }

            public void setOrientationLock(OrientationLock orientationLock) {
                this.orientationLock = orientationLock;
            }

            public void setLayoutMode(LayoutMode layoutMode) {
                this.layoutMode = layoutMode;
            }

            public void setRenditionLayout(String value) {
                // Converts the rendition:layout text through fromValue; setLayoutValue is the same
                // call under another name.
                layoutType = LayoutType.fromValue(value);
            }

            public void setLayoutValue(String value) {
                setRenditionLayout(value);
            }

            public void setRenditionOrientation(String value) {
                orientation = Orientation.fromValue(value);
            }

            public void setOrientationValue(String value) {
                setRenditionOrientation(value);
            }

            public void setRenditionSpread(String value) {
                // rendition:spread is kept as the page's own OrientationLock, which
                // applyOrientation prefers for fixed-layout pages.
                orientationLock = OrientationLock.fromValue(value);
            }

            public void setSpreadValue(String value) {
                setRenditionSpread(value);
            }

            public void setRenditionFlow(String value) {
                layoutMode = LayoutMode.fromValue(value);
            }

            public void setFlow(String value) {
                setRenditionFlow(value);
            }

            public void setPageSpread(String value) {
                pageSpread = PageSpread.fromValue(value);
            }

            public LayoutType getRenditionLayout() {
                return layoutType;
            }

            public LayoutType getLayout() {
                return layoutType;
            }

            public LayoutType getLayoutType() {
                return layoutType;
            }

            public Orientation getRenditionOrientation() {
                return orientation;
            }

            public OrientationLock getRenditionSpread() {
                return orientationLock;
            }

            public LayoutMode getRenditionFlow() {
                return layoutMode;
            }

            public PageSpread getPageSpread() {
                return pageSpread;
            }

            /** Range.start is the width, Range.end the height. */
            public void setViewport(Range viewport) {
                setRenditionViewport(viewport.start, viewport.end);
            }

            public void setRenditionViewport(int width, int height) {
                this.viewportWidth = width;
                this.viewportHeight = height;
            }

            public int getRenditionViewportX() {
                return viewportWidth;
            }

            public int getRenditionViewportY() {
                return viewportHeight;
            }

            public int getViewportWidth() {
                return viewportWidth;
            }

            public int getViewportHeight() {
                return viewportHeight;
            }

            public long getDbId() {
                return dbId;
            }

            public long getRowId() {
                return dbId;
            }

            public void setDbId(long dbId) {
                this.dbId = dbId;
            }

            public long getEpubDbId() {
                return epubDbId;
            }

            public void setEpubDbId(long epubDbId) {
                this.epubDbId = epubDbId;
            }

            /** A page the reader can lay out itself: (X)HTML, SVG or an image. */
            public boolean isRenderable() {
                String type = manifestItem == null ? null : manifestItem.getMediaType();
                // "application/xhtml+xml" and "text/html" pass the "html" test, and "image/jpeg"
                // and "image/svg+xml" pass the prefix test; "application/pdf", a null type or a
                // missing manifest item give false.
                return type != null && (type.contains("html") || type.startsWith("image/"));
            }

            public boolean isReflowable() {
                return layoutType == LayoutType.REFLOWABLE;
            }

            // Layout state of the reader, set while it places the items into spreads.

            /** Linear pages the reader lays out; the others never enter a spread. */
            public boolean isReadable() {
                // Non-linear or unrenderable items give false here.
                return linear && isRenderable();
            }

            /** A fixed-layout page, which can share a spread with its neighbour. */
            public boolean isSpreadable() {
                return layoutType == LayoutType.PRE_PAGINATED;
            }

            public PageSpread getSpread() {
                return pageSpread;
            }

            public void setSpread(PageSpread spread) {
                this.pageSpread = spread;
            }

            /**
             * Decides whether this page shows in a two-page view for the device orientation
             * (Configuration.ORIENTATION_*): by its own rendition:spread, or by the reader's lock
             * when that is auto or the page is reflowable.
             */
            public void applyOrientation(int orientation, OrientationLock lock) {
                // A fixed-layout page whose own rule is not AUTO follows that rule; a reflowable
                // page, or one whose rule is AUTO, follows the lock passed in.
                OrientationLock rule = isSpreadable() && orientationLock != OrientationLock.AUTO ? orientationLock : lock;
                // A null rule gives no two-page view. Example: a reflowable page with the reader's
                // lock AUTO gets true in landscape and false in portrait; any other rule decides
                // through allowsOrientation.
                twoPage = rule != null && (rule == OrientationLock.AUTO
                        ? orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                        : rule.allowsOrientation(orientation));
            }

            /** True while the page sits in a two-page view (see applyOrientation). */
            public boolean isSinglePage() {
                return twoPage;
            }

            /** A reflowable page laid out over both sides of a two-page view. */
            public boolean isForcedSpread() {
                // A fixed-layout page is never forced over both sides, since it shares a spread
                // with its neighbour instead.
                return twoPage && !isSpreadable();
            }

            public boolean isSyntheticSpreaded() {
                return isForcedSpread();
            }

            /** A fixed-layout page shown alone. */
            public boolean isNotSpreaded() {
                return isSpreadable() && !twoPage;
            }

            /** The page may lead a spread in this direction: its side is the first one, or free. */
            public boolean supportsDirection(PageDirection direction) {
                return pageSpread == PageSpread.AUTO
                        || pageSpread == (direction == PageDirection.RTL ? PageSpread.RIGHT : PageSpread.LEFT);
            }

            public boolean isTwoPage(PageDirection direction) {
                // PageView sends this value as nel_tp when it builds a page URL.
                return isSyntheticSpreaded() && supportsDirection(direction);
            }

            public void setHidden(boolean hidden) {
                this.hidden = hidden;
            }

            public void setLocked(boolean locked) {
                this.locked = locked;
            }

            /** 1 for a page that is an image, 0 otherwise. */
            public int getFileType() {
                // Which media types count as images is decided by EpubUtils.isImageType.
                return manifestItem != null && util.EpubUtils.isImageType(manifestItem.getMediaType()) ? 1 : 0;
            }

            /** -1 while unknown, -2 while being counted, 0 for a non-linear page. */
            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public void applyPosition(int pageCount) {
                // Writes the same field as setPageCount.
                setPageCount(pageCount);
            }

            /** The number of pages before this one in the book; -1 until counted. */
            public int getOffset() {
                return offset;
            }

            public int getFirstPage() {
                // Returns the same field as getOffset.
                return offset;
            }

            public void setOffset(int offset) {
                this.offset = offset;
            }

            /** The index of the spread that holds this page. */
            public int getPageIndex() {
                return spreadIndex;
            }

            public void setSpreadIndex(int spreadIndex) {
                // Set while the reader places pages into spreads; getPageIndex reads it back.
                this.spreadIndex = spreadIndex;
            }

            /** Reflowable text, which takes text selection and the column layout. */
            public boolean isLongPressable() {
                return isReflowable();
            }

            public boolean isScrollable() {
                // Either of the two scrolled flows gives true; any other flow value gives false.
                return layoutMode == LayoutMode.SCROLLED_CONTINUOUS || layoutMode == LayoutMode.SCROLLED_DOC;
            }
        }
    }

    public static class Bindings {
        /**
         * Keeps insertion order, as the manifest does.
         */
        private final Map<String, MediaBinding> mediaBindings = new LinkedHashMap<>();

        public Map<String, MediaBinding> getMediaBindings() {
            return mediaBindings;
        }

        /** A handler (a manifest item id) for a foreign media type. */
        public static class MediaBinding {
            private final String mediaType;
            private final String handler;

            public MediaBinding(String mediaType, String handler) {
                this.mediaType = mediaType;
                this.handler = handler;
            }

            public String getMediaType() {
                return mediaType;
            }

            public String getHandler() {
                return handler;
            }

            public String getHandlerId() {
                return handler;
            }
        }
    }

    private static EpubCFI parseCfi(String cfi) {
        try {
            // A null CFI stays null without any parsing, and a parse error is also turned into
            // null, so callers can't tell a bad CFI from a missing one and must check for null.
            return cfi == null ? null : new EpubCFI(cfi);
        } catch (EpubCFI.EpubCFIException e) {
            return null;
        }
    }
}
