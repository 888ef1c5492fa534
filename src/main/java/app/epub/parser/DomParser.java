/*
 * Base for parsers that read a whole document into a DOM tree, keeping the parse mode for
 * subclasses and offering text and attribute helpers that return null when nothing is present.
 */
package app.epub.parser;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader;

import java.io.InputStream;

import org.w3c.dom.Element;

import util.EpubUtils;

public abstract class DomParser {
    protected EpubLoader.ParseMode options;

    public DomParser(EpubLoader.ParseMode options) {
        this.options = options;
    }

    public abstract void parse(InputStream in) throws EpubException.EpubParseException;

    protected String getText(Element element) {
        String text = element.getTextContent();
        if (EpubUtils.isEmpty(text)) {
            return null;
        }
        // Collapses every whitespace run to one space, so "  Part\n  One " becomes "Part One".
        return text.replaceAll("\\s+", " ").trim();
    }

    protected String getAttribute(Element element, String name) {
        if (element.hasAttribute(name)) {
            return element.getAttribute(name).trim();
        }
        return null;
    }
}
