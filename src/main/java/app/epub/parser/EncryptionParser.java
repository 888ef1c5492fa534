/*
 * Parses an encryption document into a DOM tree. For each EncryptedData element whose first
 * EncryptionMethod names the font-embedding algorithm, it appends the URI of the first
 * CipherReference to the entry list taken from the constructor. Any failure, including a malformed
 * document, is reported as one parse exception with a fixed message.
 */
package app.epub.parser;

import android.text.TextUtils;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import settings.Locator;

public class EncryptionParser extends DomParser {
    private List entries;

    public EncryptionParser(EpubLoader.ParseMode options, Locator.MediaOverlayParts encryption) {
        super(options);
        // Entries go into the list held by the passed-in object, so results appear there rather
        // than being returned.
        this.entries = encryption.getEntries();
    }

    // Collects the resources obfuscated with the IDPF font-embedding algorithm.
    public void parse(InputStream is) throws EpubException.EpubParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets the wildcard namespace lookups below match elements
            // whatever prefix they use.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty content, so DTD or entity references
                    // never cause a fetch.
                    return new InputSource(new StringReader(""));
                }
            });
            NodeList keys = builder.parse(is).getElementsByTagNameNS("*", "EncryptedData");
            for (int i = 0; i < keys.getLength(); i++) {
                NodeList methods;
                Element key = (Element) keys.item(i);
                NodeList list = key.getElementsByTagNameNS("*", "EncryptionMethod");
                // The conditions short-circuit, so methods is only assigned and read once an
                // EncryptionMethod exists and its algorithm matches.
                if (list.getLength() != 0 && "http://www.idpf.org/2008/embedding".equals(getAttribute((Element) list.item(0), "Algorithm")) && (methods = key.getElementsByTagNameNS("*", "CipherReference")).getLength() != 0) {
                    String href = getAttribute((Element) methods.item(0), "URI");
                    if (!TextUtils.isEmpty(href)) {
                        this.entries.add(new Locator.MediaOverlayParts.MediaOverlayItem(href));
                    }
                }
            }
        } catch (Exception e) {
            throw new EpubException.EpubParseException("An Error has occurred when parsing Encryption.");
        }
    }
}
