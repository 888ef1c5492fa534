package entity;

/**
 * One table-of-contents row of ViewerTocActivity: the entry's page, title and URL, and whether it
 * is the entry of the page the reader is on.
 */
public class TocEntry {
    private final Integer pageNo;
    private final Integer currentPageNo;
    private final String title;
    private final String url;

    public TocEntry(Integer pageNo, Integer currentPageNo, String title, String url) {
        this.pageNo = pageNo;
        this.currentPageNo = currentPageNo;
        this.title = title;
        this.url = url;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCurrent() {
        return pageNo != null && pageNo.equals(currentPageNo);
    }
}
