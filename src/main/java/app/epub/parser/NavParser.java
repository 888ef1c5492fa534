/*
 * Builds the navigation model from an XHTML navigation document. Each nav element becomes a
 * NavPoint stored under its epub:type, its first heading becomes the point's id, and each ordered
 * list under it is flattened into the point's child list. parse sets currentNav and entries as
 * shared state for each nav element. parseList appends into that state and recurses into nested
 * lists only for the toc section, recording depth and running position on each item. External
 * entities and external DTD loading are switched off where the parser supports it.
 */
package app.epub.parser;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader;
import com.mitabex.epub.model.Navigation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.EpubUtils;

public class NavParser extends DomParser {
    /**
     * The point being filled for the current nav element; reset to null after each one so the next
     * starts fresh.
     */
    private Navigation.NavPoint currentNav;
    /**
     * Alias of currentNav's child list, so parseList appends directly into the model.
     */
    private List entries;
    private Navigation model;

    public NavParser(EpubLoader.ParseMode options, Navigation navigation) {
        super(options);
        this.model = navigation;
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Each feature is set on its own so that a parser rejecting one still gets the others.
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory;
    }

    private static void setFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser implementation.
        }
    }

    /**
     * Returns direct child elements whose lowercased name equals one of names, in document order;
     * deeper descendants and non-element nodes are skipped, and each element is added once even if
     * a name is listed twice.
     */
    private List childrenByName(Node parent, String... names) {
        List elements = new ArrayList();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if ((node instanceof Element) && node.getNodeName() != null) {
                String nodeName = node.getNodeName().toLowerCase(Locale.ENGLISH);
                for (String name : names) {
                    if (nodeName.equals(name)) {
                        elements.add((Element) node);
                        break;
                    }
                }
            }
        }
        return elements;
    }

    private void parseList(Element listRoot, int level) {
        // Within each li, only span and a children become items; the nested ol is handled after
        // them.
        for (Element listItem : (List<Element>) childrenByName(listRoot, "li")) {
            for (Element node : (List<Element>) childrenByName(listItem, "span", "a")) {
                String nodeName = node.getNodeName().toLowerCase(Locale.ENGLISH);
                if ("span".equals(nodeName) || "a".equals(nodeName)) {
                    String title = getText(node);
                    String href = null;
                    String mediaType = null;
                    if ("a".equals(nodeName) && node.hasAttribute("href")) {
                        href = getAttribute(node, "href");
                        if (!EpubUtils.isEmpty(href)) {
                            // A relative href is resolved against the model's uid before the media
                            // type is derived from the result.
                            href = EpubUtils.resolveHref(this.model.getUid(), href);
                            mediaType = EpubUtils.getMediaType(href);
                        }
                    }
                    Navigation.NavPoint.NavItem navItem = new Navigation.NavPoint.NavItem();
                    navItem.setId(getAttribute(node, "epub:type"));
                    navItem.setDepth(level);
                    navItem.setLabel(title);
                    // Level is the item's index in the flattened list; for a toc where A contains
                    // A1, followed by B, levels are 0, 1, 2 and depths are 0, 1, 0.
                    navItem.setLevel(this.entries.size());
                    if (!EpubUtils.isEmpty(href)) {
                        navItem.setHref(href);
                        navItem.setMediaType(mediaType);
                    }
                    this.entries.add(navItem);
                }
            }
            // Nested lists are walked only for the toc section; for any other section type only
            // top-level items are kept.
            if ("toc".equals(this.currentNav.getLabel())) {
                for (Element subList : (List<Element>) childrenByName(listItem, "ol")) {
                    parseList(subList, level + 1);
                }
            }
        }
    }

    public void parse(InputStream is) throws EpubException.EpubParseException {
        try {
            NodeList sections = newDocumentBuilderFactory().newDocumentBuilder().parse(is)
                    .getElementsByTagName("nav");
            for (int i = 0; i < sections.getLength(); i++) {
                Element sectionElement = (Element) sections.item(i);
                String type = getAttribute(sectionElement, "epub:type");
                // Landmarks reuse the model's existing point so items land there; other types, or
                // a null landmarks point, get a new one.
                if ("landmarks".equals(type)) {
                    this.currentNav = this.model.getLandmarks();
                }
                if (this.currentNav == null) {
                    this.currentNav = new Navigation.NavPoint();
                }
                this.currentNav.setLabel(type);
                this.entries = this.currentNav.getChildren();
                // Only the first heading of a nav element is taken as its title.
                boolean isSectionFound = false;
                for (Element node : (List<Element>) childrenByName(sectionElement, "h1", "h2", "h3", "h4", "h5", "h6", "ol")) {
                    if (node.getNodeName() != null) {
                        String nodeName = node.getNodeName().toLowerCase(Locale.ENGLISH);
                        // The contains test accepts h1 to h6, while "ol" is not a substring, so
                        // lists fall through to the next branch and later headings are ignored.
                        if (!isSectionFound && "h1 h2 h3 h4 h5 h6".contains(nodeName)) {
                            isSectionFound = true;
                            this.currentNav.setId(getText(node));
                        } else if ("ol".equals(nodeName)) {
                            parseList(node, 0);
                        }
                    }
                }
                // The key is the nav's epub:type, which is null when the attribute is absent.
                this.model.putSection(type, this.currentNav);
                this.currentNav = null;
            }
        } catch (Exception e) {
            throw new EpubException.EpubParseException("An Error has occurred when parsing Navigation Document.");
        }
    }
}
