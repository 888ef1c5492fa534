/*
 * Base SAX handler for the parsers here. It keeps the parse mode and a text buffer that subclasses
 * open and close, and collects character data only while that buffer is non-null.
 */
package app.epub.parser;

import com.mitabex.epub.EpubLoader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import util.EpubUtils;

public abstract class SaxParser extends DefaultHandler {
    protected StringBuilder text;
    protected EpubLoader.ParseMode options;

    protected enum ParseState {
        NONE,
        IN,
        OUT;
    }

    public SaxParser(EpubLoader.ParseMode options) {
        this.options = options;
    }

    /**
     * Appends raw chunks unchanged; subclasses may override this to normalize them.
     */
    void appendText(char[] ch, int start, int length) {
        this.text.append(ch, start, length);
    }

    protected String getAttribute(Attributes attributes, String key) {
        return EpubUtils.getAttribute(attributes, key);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (this.text != null) {
            appendText(ch, start, length);
        }
    }
}
