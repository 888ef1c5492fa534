/*
 * Holds a book's parsed navigation: a format (NCX unless set), a uid, and a map from section names
 * to NavPoint roots. The table of contents, page list and landmarks use the fixed keys "toc",
 * "page-list" and "landmarks", and putSection stores any other key. NavPoint is a labelled node
 * with a child list. NavItem is an Android Parcelable entry whose fragment is derived from its
 * href and whose natural order is its play order.
 */
package com.mitabex.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The EPUB navigation class holding loaded navigation objects
 */
public class Navigation {

    /**
     * Until setFormat or setFormatFromString is called the format is NCX.
     */
    private NavFormat format = NavFormat.defaultFormat();
    private String uid;
    /**
     * A raw map keyed by section name. Putting an existing key replaces the earlier NavPoint, and
     * getSections exposes this live map, not a copy.
     */
    private Map sections = new HashMap<String, NavPoint>();

    public NavFormat getFormat() {
        return this.format;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Returns null until setLandmarks or putSection("landmarks", ...) has stored a point. The cast
     * is needed because the map is raw.
     */
    public NavPoint getLandmarks() {
        return (NavPoint)sections.get("landmarks");
    }

    public Map getSections() {
        return this.sections;
    }

    public void setFormat(NavFormat format) {
        this.format = format;
    }

    /**
     * A null or unrecognised string gives NCX through fromValue.
     */
    public void setFormatFromString(String format) {
        this.format = NavFormat.fromValue(format);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLandmarks(NavPoint landmarks) {
        sections.put("landmarks", landmarks);
    }

    public void putSection(String key, NavPoint point) {
        sections.put(key, point);
    }

    public void setPageList(NavPoint pageList) {
        sections.put("page-list", pageList);
    }

    public void setToc(NavPoint toc) {
        sections.put("toc", toc);
    }

    public enum NavFormat {
        XHTML ("xhtml"),
        NCX ("ncx")
        ;

        private String value;

        private NavFormat(String value) {
            this.value = value;
        }

        public static NavFormat defaultFormat() {
            return NCX;
        }

        /**
         * Exact, case-sensitive match. For example "XHTML" or null falls back to NCX.
         */
        public static NavFormat fromValue(String value) {
            if (XHTML.getValue().equals(value)) {
                return XHTML;
            } else if (NCX.getValue().equals(value)) {
                return NCX;
            } else {
                return defaultFormat();
            }
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * The object holding loaded navigation properties
     */
    public static class NavPoint {

        private String label;

        private String id;

        /**
         * A raw list, so the element type is not checked; getChildren returns this list itself,
         * and callers add children through it.
         */
        private List children = new ArrayList<>();

        public String getLabel() {
            return this.label;
        }

        public String getId() {
            return this.id;
        }

        public List getChildren() {
            return this.children;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static class NavItem implements Comparable, Parcelable {

            private String id;

            private String href;

            private String fragment;

            private String label;

            private int depth;

            private int position;

            private String mediaType;

            private String cssClass;

            private int level;

            private int weight;

            private int playOrder;

            @Override
            public int compareTo(Object another) {
                // Only NavItem arguments are accepted; any other type throws ClassCastException at
                // the cast.
                return compareByPlayOrder((NavItem)another);
            }

            public int compareByPlayOrder(NavItem another) {
                // The result is the difference of the play orders. For example 3 against 5 gives
                // -2, so the item with play order 3 sorts first.
                return this.playOrder - another.playOrder;
            }

            public String getCssClass() {
                return this.cssClass;
            }

            public String getMediaType() {
                return this.mediaType;
            }

            public String getId() {
                return this.id;
            }

            public String getFragment() {
                return this.fragment;
            }

            public String getHref() {
                return this.href;
            }

            public int getLevel() {
                return this.level;
            }

            public int getPosition() {
                return this.position;
            }

            public int getDepth() {
                return this.depth;
            }

            public int getPlayOrder() {
                return this.playOrder;
            }

            public int getWeight() {
                return this.weight;
            }

            public String getLabel() {
                return this.label;
            }

            public void setCssClass(String cssClass) {
                this.cssClass = cssClass;
            }

            public void setMediaType(String mediaType) {
                this.mediaType = mediaType;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setHref(String href) {
                this.href = href;
                // The fragment is the text after the last "#". For example "ch1.xhtml#sec2" gives
                // "sec2", and "ch1.xhtml#" gives an empty string. An empty href or one without "#"
                // leaves the previous fragment in place.
                if (!util.EpubUtils.isEmpty(href)) {
                    int index = href.lastIndexOf("#");
                    if (index >= 0) {
                        this.fragment = href.substring(index + 1);
                    }
                }
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setDepth(int depth) {
                this.depth = depth;
            }

            public void setPlayOrder(int playOrder) {
                this.playOrder = playOrder;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            @Override
            public int describeContents() {
                // Returns 0 because the parcel carries only strings and ints, no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A Parcel is read back by position, so this write order must match the read order
                // in createFromParcel field for field. Adding or reordering a field means changing
                // both places together.
                dest.writeString(this.id);
                dest.writeString(this.href);
                dest.writeString(this.fragment);
                dest.writeString(this.label);
                dest.writeInt(this.depth);
                dest.writeInt(this.position);
                dest.writeString(this.mediaType);
                dest.writeString(this.cssClass);
                dest.writeInt(this.level);
                dest.writeInt(this.weight);
                dest.writeInt(this.playOrder);
            }

            public static final Parcelable.Creator<NavItem> CREATOR = new Parcelable.Creator<NavItem>() {
                @Override
                public NavItem createFromParcel(Parcel in) {
                    // Fields are assigned directly instead of through setHref, so the fragment is
                    // restored exactly as written and not recomputed from the href.
                    NavItem item = new NavItem();
                    item.id = in.readString();
                    item.href = in.readString();
                    item.fragment = in.readString();
                    item.label = in.readString();
                    item.depth = in.readInt();
                    item.position = in.readInt();
                    item.mediaType = in.readString();
                    item.cssClass = in.readString();
                    item.level = in.readInt();
                    item.weight = in.readInt();
                    item.playOrder = in.readInt();
                    return item;
                }

                @Override
                public NavItem[] newArray(int size) {
                    // Part of the Parcelable.Creator contract, used when a whole array of items is
                    // read from a Parcel.
                    return new NavItem[size];
                }
            };

        }
    }

}
