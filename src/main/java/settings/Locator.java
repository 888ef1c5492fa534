/*
 * Holds what was read from three META-INF files: the container is always present, while the
 * encryption list and display options stay null until their setters are called. Each nested class
 * keeps its file's path in PATH and exposes its list as a mutable object that callers fill in
 * place.
 */
package settings;

import java.util.ArrayList;
import java.util.List;

import app.reader.model.LayoutType;
import app.reader.model.OrientationLock;

/**
 * Book settings read from META-INF: the container's root files, the obfuscated-font list of
 * encryption.xml and the iBooks display options.
 */
public class Locator {
    private final Container container = new Container();
    private MediaOverlayParts mediaOverlayParts;
    private PackageSettings packageSettings;

    public Container getContainer() {
        return container;
    }

    public MediaOverlayParts getMediaOverlayParts() {
        return mediaOverlayParts;
    }

    /**
     * Alias of getMediaOverlayParts; both return the same field, null until set.
     */
    public MediaOverlayParts getMediaOverlay() {
        return mediaOverlayParts;
    }

    public void setMediaOverlayParts(MediaOverlayParts mediaOverlayParts) {
        this.mediaOverlayParts = mediaOverlayParts;
    }

    public PackageSettings getPackageSettings() {
        return packageSettings;
    }

    /**
     * The only way to set packageSettings; getPackageSettings returns whatever was passed,
     * including null.
     */
    public void setDisplayOptions(PackageSettings packageSettings) {
        this.packageSettings = packageSettings;
    }

    /** META-INF/container.xml */
    public static class Container {
        public static final String PATH = "META-INF/container.xml";
        /**
         * Returned directly by both getters, so root files are added to this list rather than set.
         */
        private final List<RootFile> rootFiles = new ArrayList<>();

        public List<RootFile> getRootFiles() {
            return rootFiles;
        }

        /**
         * Second name for getRootFiles; same list.
         */
        public List<RootFile> getRootfiles() {
            return rootFiles;
        }

        public static class RootFile {
            /**
             * Every RootFile reports this media type; the value in container.xml is not kept.
             */
            public static final String MEDIA_TYPE = "application/oebps-package+xml";
            private final String fullPath;
            /**
             * Zero until setIndex is called.
             */
            private int index;

            public RootFile(String fullPath) {
                this.fullPath = fullPath;
            }

            public String getFullPath() {
                return fullPath;
            }

            public String getMediaType() {
                return MEDIA_TYPE;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }

    /** META-INF/encryption.xml: the fonts obfuscated with the IDPF algorithm. */
    public static class MediaOverlayParts {
        public static final String PATH = "META-INF/encryption.xml";
        private final List<MediaOverlayItem> items = new ArrayList<>();

        public List<MediaOverlayItem> getItems() {
            return items;
        }

        /**
         * Same list as getItems.
         */
        public List<MediaOverlayItem> getEntries() {
            return items;
        }

        public static class MediaOverlayItem {
            /**
             * The only state of an item: the reference it was built with, fixed for its life.
             */
            private final String cipherReference;

            public MediaOverlayItem(String cipherReference) {
                this.cipherReference = cipherReference;
            }

            public String getCipherReference() {
                return cipherReference;
            }

            /**
             * Returns the cipher reference, so href and cipher reference are always equal.
             */
            public String getHref() {
                return cipherReference;
            }
        }
    }

    /** META-INF/com.apple.ibooks.display-options.xml */
    public static class PackageSettings {
        public static final String PATH = "META-INF/com.apple.ibooks.display-options.xml";
        /**
         * Both start at their defaults, so a book without the display-options file still yields a
         * layout type and an orientation lock.
         */
        private LayoutType layoutType = LayoutType.getDefault();
        private OrientationLock orientationLock = OrientationLock.getDefault();

        public LayoutType getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
        }

        public OrientationLock getOrientationLock() {
            return orientationLock;
        }

        public void setOrientationLock(OrientationLock orientationLock) {
            this.orientationLock = orientationLock;
        }
    }
}
