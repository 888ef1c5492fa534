package app.epub.parser;

import android.text.TextUtils;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import settings.Locator;

public class EncryptionParser extends DomParser {
    private List entries;

    public EncryptionParser(EpubLoader.ParseMode options, Locator.MediaOverlayParts encryption) {
        super(options);
        this.entries = encryption.getEntries();
    }

    // Collects the resources obfuscated with the IDPF font-embedding algorithm.
    public void parse(InputStream is) throws EpubException.EpubParseException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList keys = factory.newDocumentBuilder().parse(is).getElementsByTagNameNS("*", "EncryptedData");
            for (int i = 0; i < keys.getLength(); i++) {
                NodeList methods;
                Element key = (Element) keys.item(i);
                NodeList list = key.getElementsByTagNameNS("*", "EncryptionMethod");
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
