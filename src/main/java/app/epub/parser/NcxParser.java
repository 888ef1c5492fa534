/*
 * Builds the toc and page list from an NCX document as SAX events. A navMap or pageList start
 * opens a NavPoint whose child list becomes entries. Each label text and content src are merged
 * into a single NavItem before it is added to that list. navPoint nesting is counted in depth for
 * the toc only. Closing navMap or pageList hands the point to the model and clears the shared
 * state.
 */
package app.epub.parser;

import com.mitabex.epub.EpubLoader;
import com.mitabex.epub.model.Navigation;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.EpubUtils;

public class NcxParser extends SaxParser {
    private Navigation.NavPoint navNode;
    /**
     * Half-built item holding whichever of label or href was read first; null when no pair is
     * pending.
     */
    private Navigation.NavPoint.NavItem currentEntry;
    /**
     * Current navPoint nesting, counted only inside the toc.
     */
    private int depth;
    private List entries;
    private Navigation model;
    private String navType;

    public NcxParser(EpubLoader.ParseMode options, Navigation navigation) {
        super(options);
        this.model = navigation;
    }

    @Override
    void appendText(char[] ch, int start, int length) {
        // Chunks are trimmed and joined with one space, so "  Chapter" and "One  " give "Chapter
        // One"; whitespace-only chunks are dropped.
        String add = new String(ch, start, length).trim();
        if (add.length() > 0) {
            if (this.text.length() > 0) {
                this.text.append(" ");
            }
            this.text.append(add);
        }
    }

    // An entry is completed by whichever of <text> and <content> comes second.
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        qName = elementName(localName, qName);
        if (this.navNode != null && "text".equals(qName)) {
            if (this.currentEntry != null) {
                this.currentEntry.setLabel(this.text.toString());
                // Level is set from the list size before adding, making it the item's index in the
                // list.
                this.currentEntry.setLevel(this.entries.size());
                if ("toc".equals(this.navType)) {
                    this.currentEntry.setDepth(this.depth);
                }
                this.entries.add(this.currentEntry);
                this.currentEntry = null;
            } else {
                this.currentEntry = new Navigation.NavPoint.NavItem();
                this.currentEntry.setLabel(this.text.toString());
            }
            // Clearing the buffer stops later character data from being collected until the next
            // text element opens.
            this.text = null;
        } else if (this.navNode != null && "toc".equals(this.navNode.getLabel()) && "navPoint".equals(qName)) {
            // Decremented only inside the toc to match the increment in startElement; with navMap,
            // navPoint, then a nested navPoint, depths are 0 then 1.
            this.depth--;
        } else if ("pageList".equals(qName) || "navMap".equals(qName)) {
            if (this.navNode != null) {
                if ("toc".equals(this.navNode.getLabel())) {
                    this.model.setToc(this.navNode);
                } else if ("page-list".equals(this.navNode.getLabel())) {
                    this.model.setPageList(this.navNode);
                }
                this.navNode = null;
                this.entries = null;
            }
        }
    }

    /**
     * Falls back to the part of qName after the colon when localName is empty, so "ncx:navPoint"
     * still matches navPoint.
     */
    private static String elementName(String localName, String qName) {
        if (localName != null && localName.length() > 0) {
            return localName;
        }
        if (qName == null) {
            return localName;
        }
        int colon = qName.indexOf(':');
        return colon >= 0 ? qName.substring(colon + 1) : qName;
    }

    // Starts below zero so that top-level navPoints get depth 0.
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.depth = -1;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        localName = elementName(localName, qName);
        if ("navMap".equals(localName)) {
            this.navType = "toc";
            this.navNode = new Navigation.NavPoint();
            this.navNode.setLabel(this.navType);
            this.entries = this.navNode.getChildren();
        } else if ("pageList".equals(localName)) {
            this.navType = "page-list";
            this.navNode = new Navigation.NavPoint();
            this.navNode.setLabel(this.navType);
            this.entries = this.navNode.getChildren();
        } else if (this.navNode != null && "toc".equals(this.navNode.getLabel()) && "navPoint".equals(localName)) {
            this.depth++;
        } else if ("text".equals(localName)) {
            this.text = new StringBuilder();
        } else if ("content".equals(localName)) {
            String href = null;
            String mediaType = null;
            // An empty or missing src leaves both href and media type null on the item.
            if (!EpubUtils.isEmpty(getAttribute(attributes, "src"))) {
                href = EpubUtils.resolveHref(this.model.getUid(), getAttribute(attributes, "src"));
                mediaType = EpubUtils.getMediaType(href);
            }
            // Content outside a navMap or pageList is read but not recorded.
            if (this.navNode != null) {
                if (this.currentEntry != null) {
                    this.currentEntry.setHref(href);
                    this.currentEntry.setLevel(this.entries.size());
                    this.currentEntry.setMediaType(mediaType);
                    if ("toc".equals(this.navType)) {
                        this.currentEntry.setDepth(this.depth);
                    }
                    this.entries.add(this.currentEntry);
                    this.currentEntry = null;
                    // Returning here keeps the completed item from being replaced by a new
                    // half-built one.
                    return;
                }
                this.currentEntry = new Navigation.NavPoint.NavItem();
                this.currentEntry.setHref(href);
                this.currentEntry.setMediaType(mediaType);
            }
        }
    }
}
