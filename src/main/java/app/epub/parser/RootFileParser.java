/*
 * Reads a container document as SAX events and, for each rootfile element, appends a RootFile
 * indexed by its position to the container's list. Errors are thrown unchecked and stop the parse.
 */
package app.epub.parser;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import settings.Locator;

public class RootFileParser extends SaxParser {
    private List rootFiles;

    public RootFileParser(EpubLoader.ParseMode options, Locator.Container container) {
        super(options);
        this.rootFiles = container.getRootFiles();
    }

    /**
     * Wrapping in an unchecked exception lets it be thrown from handler methods without declaring
     * it.
     */
    private void fail(String msg) {
        throw new EpubException.EpubRuntimeException(new EpubException(msg));
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Checked at the end, since only the whole document shows that no rootfile appeared.
        if (this.rootFiles.isEmpty()) {
            fail("'rootfiles' must include at least one 'rootfile' element.");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("rootfile".equals(localName)) {
            String mediaType = getAttribute(attributes, "media-type");
            // Only strict mode checks the media type; other modes accept any value or none.
            if (this.options == EpubLoader.ParseMode.STRICT && !Locator.Container.RootFile.MEDIA_TYPE.equals(mediaType)) {
                fail("'media-type' of 'rootfile' must be '" + Locator.Container.RootFile.MEDIA_TYPE + "'");
            }
            String path = getAttribute(attributes, "full-path");
            if (path == null || "".equals(path)) {
                fail("'rootfile' must have a 'full-path' attributes.");
            }
            Locator.Container.RootFile rootFile = new Locator.Container.RootFile(path);
            // The index is the count before adding, so the first rootfile gets 0.
            rootFile.setIndex(this.rootFiles.size());
            this.rootFiles.add(rootFile);
        }
    }
}
