/*
 * Reads a display-options document as SAX events. It creates a package settings object when a
 * display_options element opens, then maps each option whose text is exactly "true" onto it. Names
 * other than fixed-layout and open-to-spread change nothing.
 */
package app.epub.parser;

import com.mitabex.epub.EpubLoader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.reader.model.LayoutType;
import app.reader.model.OrientationLock;
import settings.Locator;

public class DisplayOptionsParser extends SaxParser {
    /**
     * Stays null until a display_options element is seen, so getDisplayOptions returns null for a
     * document without one.
     */
    private Locator.PackageSettings displayOptions;
    private String optionName;
    private ParseState state = ParseState.NONE;

    public DisplayOptionsParser(EpubLoader.ParseMode options) {
        super(options);
    }

    public Locator.PackageSettings getDisplayOptions() {
        return this.displayOptions;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The first closing tag after an option start consumes the pending name, and the text is
        // compared untrimmed, so " true" does not match.
        if (this.optionName != null) {
            if ("true".equals(this.text.toString())) {
                if ("fixed-layout".equals(this.optionName)) {
                    this.displayOptions.setLayoutType(LayoutType.PRE_PAGINATED);
                } else if ("open-to-spread".equals(this.optionName)) {
                    this.displayOptions.setOrientationLock(OrientationLock.BOTH);
                }
            }
            this.optionName = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("display_options".equals(localName)) {
            this.displayOptions = new Locator.PackageSettings();
            this.state = ParseState.IN;
        } else if (this.state == ParseState.IN && "option".equals(localName)) {
            // A fresh buffer per option keeps earlier text out of the comparison; the inherited
            // characters handler only appends while this is non-null.
            this.text = new StringBuilder();
            this.optionName = getAttribute(attributes, "name");
        }
    }
}
