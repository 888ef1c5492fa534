package com.mitabex.epub.model;

/**
 * A reading position: the spine item, a fragment, CFI or percentage inside it, the search keyword
 * to show and whether the media overlay was playing. Saved per package document.
 */
public class ReadingState {
    public int itemrefIndex;
    public String fragment;
    public String keyword;
    public EpubCFI cfi;
    public boolean highlightCfi;
    public float percentage;
    public boolean mediaOverlayPlaying;
    public String itemId;

    public void clear() {
        restore(new ReadingState());
    }

    /** Copies every field of the other state. */
    public void applyFrom(ReadingState other) {
        itemrefIndex = other.itemrefIndex;
        fragment = other.fragment;
        keyword = other.keyword;
        cfi = other.cfi;
        highlightCfi = other.highlightCfi;
        percentage = other.percentage;
        mediaOverlayPlaying = other.mediaOverlayPlaying;
        itemId = other.itemId;
    }

    /** Like applyFrom; a null state (a failed load) changes nothing. */
    public void restore(ReadingState other) {
        if (other != null) {
            applyFrom(other);
        }
    }
}
