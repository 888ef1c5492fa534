/*
 * Holds one loaded book: a name fixed at construction, a list of Publication items, a Locator
 * settings object, and plain state (file path, timestamp, progress, uid, cover path) that callers
 * fill through setters. Title, creator and language are not stored. Each call reads them from the
 * metadata of the first item in the list. Until an item has been added through getItems, these
 * getters return null.
 */
package com.mitabex.epub.model;

import java.util.ArrayList;
import java.util.List;

import com.mitabex.epub.model.Publication.Metadata.DcmesElement.MetadataElementType;

import settings.Locator;

/**
 * The EPUB book class holding loaded book objects
 */
public class Book {
    /**
     * The book name
     */
    private String name;
    private String filePath;

    private long timestamp;

    /**
     * The book progress
     */
    private int progress;

    /**
     * Book settings
     */
    private Locator settings;

    /**
     * Book items
     */
    private List<Publication> items;

    private String uid;

    private String coverPath;

    /**
     * Settings and the item list are created here, so getSettings and getItems never return null
     * for a freshly built book.
     */
    public Book(String name) {
        this.settings = new Locator();
        this.items = new ArrayList<>();
        this.name = name;
    }

    /**
     * Shared by the title, creator and language getters. It returns null when there is no primary
     * item, and otherwise whatever Publication.getMetadata gives for the requested element type.
     */
    private String lookupMetadata(MetadataElementType type){
        String result=null;
        Publication item=getPrimaryItem();
        if(item!=null){
            result=item.getMetadata(type);
        }
        return result;
    }

    public String getCreator() {
        return lookupMetadata(MetadataElementType.CREATOR);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getProgress() {
        return progress;
    }

    public String getUid() {
        return uid;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The first list element counts as the primary item. A null or empty list gives null, which
     * lookupMetadata passes on as a null metadata value.
     */
    public Publication getPrimaryItem() {
        if(this.items!=null&&this.items.size()>0){
            return (Publication) this.items.get(0);
        }
        return null;
    }

    /**
     * Returns the book name
     */
    public String getName() {
        return name;
    }

    public String getLanguage() {
        return lookupMetadata(MetadataElementType.LANGUAGE);
    }

    /**
     * Returns the book settings
     */
    public Locator getSettings() {
        return settings;
    }

    /**
     * Returns the package items
     */
    public List<Publication> getItems() {
        // Returns the internal list itself, so adding to it is how items become visible to
        // getPrimaryItem and the metadata getters.
        return items;
    }

    public String getTitle() {
        return lookupMetadata(MetadataElementType.TITLE);
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
