package com.mitabex.epub.model;

/**
 * One hit of a full-text search: where it is (CFI and book page) and the text around it.
 */
public class SearchResult {
    private final EpubCFI cfi;
    private final int page;
    private final String prefix;
    private final String match;
    private final String suffix;

    public SearchResult(EpubCFI cfi, int page, String prefix, String match, String suffix) {
        this.cfi = cfi;
        this.page = page;
        this.prefix = prefix;
        this.match = match;
        this.suffix = suffix;
    }

    public EpubCFI getCfi() {
        return cfi;
    }

    public int getPage() {
        return page;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getMatch() {
        return match;
    }

    public String getSuffix() {
        return suffix;
    }
}
