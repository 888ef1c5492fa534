/*
 * Loads an unpacked EPUB through a path provider as a background task, fills one Book model step
 * by step and stores it in a SQLite-backed repository. setListener starts the work: if the
 * repository does not already hold the book, it reports the start and launches the task.
 * doInBackground runs the steps in a fixed order, and each step reads one resource through
 * resolveUrl and writes into the shared book. Later steps depend on earlier ones: the container's
 * root files drive package parsing, and package parsing supplies the manifest, spine and
 * navigation that the last steps read. Failures are returned as an EpubException and reach the
 * listener through onPostExecute; in non-strict mode some optional steps only log their errors.
 */
package com.mitabex.epub;

import android.content.Context;

import app.epub.parser.DisplayOptionsParser;
import app.epub.parser.EncryptionParser;
import app.epub.parser.NavParser;
import app.epub.parser.NcxParser;
import app.epub.parser.PackageDocumentParser;
import app.epub.parser.RootFileParser;

import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Navigation.NavFormat;
import com.mitabex.epub.model.Navigation.NavPoint.NavItem;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.Publication.Manifest.ManifestItem;
import com.mitabex.epub.model.Publication.Spine.SpineItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import settings.Locator;
import settings.Locator.Container.RootFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import t4.BackgroundTask;
import task.SpineLoader;

import util.DebugLog;
import util.EpubUtils;
import util.PermissionUtils;

class EpubParser extends BackgroundTask<Void, Void, EpubException> implements EpubLoader {
    private static final String TAG = EpubLoader.class.getSimpleName();

    /**
     * STRICT turns errors in the optional steps (encryption, navigation, media overlay) into load
     * failures. Any other value lets those steps log the error and continue; display options
     * errors are never fatal.
     */
    private EpubLoader.ParseMode mode;

    /**
     * Turns archive-relative paths into URLs for every step, and is also handed to SpineLoader.
     */
    private EpubLocalServer provider;
    /**
     * Taken from the provider's store; it is used both to skip books already stored and to persist
     * the finished book.
     */
    private SqliteEpubRepository library;

    /**
     * The single model that all parse steps fill in, and that is finally inserted and passed to
     * the listener.
     */
    private Book book;

    private EpubLoader.Listener listener;
    /**
     * Set once the task is launched, so any later setListener call is ignored and the task starts
     * at most once.
     */
    private boolean started;

    /**
     * The permission check runs first, so nothing is built without access. The provider must be an
     * EpubLocalServer; any other EpubPaths is rejected with EpubProviderException. The cast of the
     * provider's store throws ClassCastException for any store type other than
     * SqliteEpubRepository.
     */
    EpubParser(Context context, String id, String path, EpubPaths provider, EpubLoader.ParseMode mode)
            throws EpubException.EpubNoPermissionException, EpubException.EpubProviderException {
        if (!PermissionUtils.hasPermission(context)) {
            throw new EpubException.EpubNoPermissionException();
        }

        book = new Book(id);
        book.setFilePath(path);
        book.setUid(EpubUtils.generateUid(path));
        book.setCoverPath(new File(context.getExternalFilesDir(null), ".AcmeReader/epub/" + id).getAbsolutePath());
        if (provider instanceof EpubLocalServer) {
            this.provider = (EpubLocalServer) provider;
        } else {
            throw new EpubException.EpubProviderException("invalid provider instance.");
        }

        this.mode = mode;
        library = (SqliteEpubRepository) provider.getStore();
    }

    /**
     * Replaces the listener and, unless the repository already holds a book under this name,
     * reports onLoadStarted and launches the task. On the duplicate path, started stays false, so
     * another call can still start a load. A null listener still starts the task; it just receives
     * no callbacks.
     */
    @Override
    public void setListener(EpubLoader.Listener listener) {
        if (started) return;

        this.listener = listener;
        if (library.hasEpub(book.getName())) {
            if (listener != null) {
                listener.onLoadFailed(this, new EpubException.EpubParseException("Already parsed. (" + book.getFilePath() + ")"));
            }
        } else {
            if (listener != null) {
                listener.onLoadStarted(this);
            }
            started = true;
            start(false);
        }
    }

    // Namespace-aware, so the handlers' localName is set; no DTD or external entity is fetched for a DOCTYPE.
    private static SAXParserFactory newSaxParserFactory() {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // parsers without the feature fetch no DTD
        }
        return spf;
    }

    /**
     * The whole path is form-encoded before the provider resolves it, so separators are encoded
     * too. For example, "OEBPS/content.opf" becomes "OEBPS%2Fcontent.opf", and a space becomes
     * "+".
     */
    private URL resolveUrl(String path) {
        try {
            path = URLEncoder.encode(path, "utf-8");
            return new URL(provider.resolvePath(path));
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            // unresolvable paths yield null
        }

        return null;
    }

    /**
     * Fills the container held in the book's settings with its root files. A failure here is fatal
     * in every mode, because every later step needs those root files.
     */
    private void parseContainer() throws EpubException {
        DebugLog.log(" :: EpubParser :: parseContainer() :: ");
        InputStream is = null;
        try {
            SAXParserFactory spf = newSaxParserFactory();
            SAXParser parser = spf.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(new RootFileParser(mode, book.getSettings().getContainer()));
            is = resolveUrl(Locator.Container.PATH).openStream();
            xmlReader.parse(new InputSource(is));
        } catch (EpubException.EpubRuntimeException ere) {
            DebugLog.log(" :: EpubParser :: parseContainer() :: EpubRuntimeException ere : " + ere.toString());
            if (ere.getCause() instanceof EpubException) {
                throw (EpubException) ere.getCause();
            } else {
                throw ere;
            }
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: parseContainer() :: Exception e : " + e.toString());
            throw new EpubException.EpubParseException("An Error has occurred when parsing container.", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: parseContainer() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * Builds one Publication per root file, in container order. A publication is appended to the
     * book only after its package document has parsed. A failure on one root file aborts the rest,
     * and publications added before it stay in the list.
     */
    private void parsePackageDocument() throws EpubException {
        DebugLog.log(" :: EpubParser :: parsePackageDocument() :: ");
        List<RootFile> rootFiles = book.getSettings().getContainer().getRootFiles();

        InputStream is = null;
        try {
            List<Publication> list = book.getItems();
            for (RootFile rootFile : rootFiles) {
                Publication publication = new Publication(rootFile.getFullPath());
                publication.setMediaType(rootFile.getMediaType());
                is = resolveUrl(rootFile.getFullPath()).openStream();
                new PackageDocumentParser(mode, book, publication).parse(is);
                // The stream is nulled after closing so that the finally block does not close it a
                // second time, and it only closes a stream left open by a failure.
                is.close();
                is = null;
                list.add(publication);
            }
        } catch (EpubException.EpubRuntimeException ere) {
            DebugLog.log(" :: EpubParser :: parsePackageDocument() :: EpubRuntimeException ere : " + ere.toString());
            if (ere.getCause() instanceof EpubException) {
                throw (EpubException) ere.getCause();
            } else {
                throw ere;
            }
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: parsePackageDocument() :: Exception e : " + e.toString());
            throw new EpubException.EpubParseException("An Error has occurred when parsing package document.", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: parsePackageDocument() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * Parses the resource at the MediaOverlayParts path. The result is stored in the book's
     * settings only after a successful parse, so on a non-strict failure the settings keep their
     * previous value.
     */
    private void parseEncryption() throws EpubException.EpubParseException {
        DebugLog.log(" :: EpubParser :: parseEncryption() :: ");
        InputStream is = null;
        try {
            Locator.MediaOverlayParts mediaOverlayParts = new Locator.MediaOverlayParts();
            is = resolveUrl(Locator.MediaOverlayParts.PATH).openStream();
            new EncryptionParser(mode, mediaOverlayParts).parse(is);
            book.getSettings().setMediaOverlayParts(mediaOverlayParts);
        } catch (EpubException ee) {
            DebugLog.log(" :: EpubParser :: parseEncryption() :: EpubException ee : " + ee.toString());
            if (mode == EpubLoader.ParseMode.STRICT) {
                throw ee;
            } else {
                // The cause is logged when present because it carries the underlying parser or I/O
                // error.
                if (ee.getCause() != null) {
                    DebugLog.error(TAG, ee.getCause());
                } else {
                    DebugLog.error(TAG, ee);
                }
            }
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: parseEncryption() :: Exception e : " + e.toString());
            if (mode == EpubLoader.ParseMode.STRICT) {
                throw new EpubException.EpubParseException("An Error has occurred when parsing encryption.", e);
            } else {
                DebugLog.error(TAG, e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: parseEncryption() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * Optional step: any failure, including a missing resource, is only logged in every mode, and
     * the display options are left unchanged.
     */
    private void parseIbooksDisplayOptions() {
        DebugLog.log(" :: EpubParser :: parseIbooksDisplayOptions() :: ");
        InputStream is = null;
        try {
            SAXParserFactory spf = newSaxParserFactory();
            SAXParser parser = spf.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            DisplayOptionsParser handler = new DisplayOptionsParser(mode);
            xmlReader.setContentHandler(handler);
            is = resolveUrl(Locator.PackageSettings.PATH).openStream();
            xmlReader.parse(new InputSource(is));
            book.getSettings().setDisplayOptions(handler.getDisplayOptions());
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: parseIbooksDisplayOptions() :: Exception e : " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: parseIbooksDisplayOptions() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * For each manifest item that names a media overlay, loads that overlay document (looked up by
     * id in the same manifest). It collects the fragment ids of its text references that point at
     * the item, and stores them comma-joined on the item.
     */
    private void parseMediaOverlay() throws EpubException.EpubParseException {
        DebugLog.log(" :: EpubParser :: parseMediaOverlay() :: ");
        for (Publication publication : book.getItems()) {
            Map<String, ManifestItem> manifestItemMap = publication.getManifest().getItems();
            for (String itemId : manifestItemMap.keySet()) {
                ManifestItem item = manifestItemMap.get(itemId);
                if (item.getMediaOverlay() != null) {
                    // An overlay id missing from the manifest yields null here; the exception that
                    // follows is handled like any other parse error for this item.
                    ManifestItem spineItem = manifestItemMap.get(item.getMediaOverlay());
                    List<String> fragments = new ArrayList<>();
                    InputStream is = null;
                    try {
                        is = resolveUrl(spineItem.getHref()).openStream();
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        // Any external entity or DTD is read as empty input instead of being
                        // fetched, so a DOCTYPE does not trigger a network or file read.
                        documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                        Document document = documentBuilder.parse(is);
                        // The DOM factory is not namespace-aware by default, so this matches the
                        // literal tag name "par"; prefixed names would not match.
                        NodeList pars = document.getElementsByTagName("par");
                        for (int j = 0; j < pars.getLength(); j++) {
                            Element par = (Element) pars.item(j);
                            // Only the first text element of each par is used.
                            NodeList nList = par.getElementsByTagName("text");
                            if (nList.getLength() > 0) {
                                Element text = (Element) nList.item(0);
                                // The src is resolved against the overlay's own href, then matched
                                // by substring against the item's href. Example: item "ch1.xhtml",
                                // src "ch1.xhtml#p3" gives fragment "p3"; a second matching par
                                // with "#p4" makes the stored value "p3,p4".
                                if (EpubUtils.resolveRelativePath(spineItem.getHref(), EpubUtils.getAttribute(text, "src")).contains(item.getHref())) {
                                    int f = EpubUtils.getAttribute(text, "src").lastIndexOf("#");

                                    // A src with no "#" adds no fragment.
                                    if (f >= 0) {
                                        fragments.add(EpubUtils.getAttribute(text, "src").substring(f + 1));
                                    }
                                }
                            }
                        }
                        item.setFragmentIds(EpubUtils.join(fragments.toArray(new String[0]), ","));
                    } catch (Exception e) {
                        DebugLog.log(" :: EpubParser :: parseMediaOverlay() :: Exception e : " + e.toString());
                        // In non-strict mode the item is skipped and the loop moves on to the next
                        // manifest item.
                        if (mode == EpubLoader.ParseMode.STRICT) {
                            throw new EpubException.EpubParseException("An Error has occurred when parsing media overlay.", e);
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                DebugLog.log(" :: EpubParser :: parseMediaOverlay() :: finally Exception e : " + e.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each publication, parses its navigation document (XHTML nav or NCX), then gives every
     * entry a spine position. Because the try wraps the whole loop, a non-strict failure in one
     * publication skips the publications after it too.
     */
    private void parseNavigationDocument() throws EpubException {
        DebugLog.log(" :: EpubParser :: parseNavigationDocument() :: ");
        InputStream is = null;
        try {
            SAXParserFactory spf = newSaxParserFactory();
            SAXParser parser = spf.newSAXParser();
            // One reader serves all NCX documents; each gets a fresh NcxParser handler, so no
            // handler state carries over between publications.
            XMLReader xmlReader = parser.getXMLReader();
            for (Publication publication : book.getItems()) {
                Navigation navigation = publication.getNavigation();
                // The navigation's uid holds the document path. Without it, strict mode fails;
                // otherwise this publication keeps its navigation unpositioned.
                if (navigation.getUid() == null) {
                    if (mode == ParseMode.STRICT) {
                        throw new EpubException.EpubParseException("toc path must not be null");
                    }
                } else {
                    is = resolveUrl(navigation.getUid()).openStream();
                    if (navigation.getFormat() == NavFormat.XHTML) {
                        new NavParser(mode, navigation).parse(is);
                    } else {
                        xmlReader.setContentHandler(new NcxParser(mode, navigation));
                        xmlReader.parse(new InputSource(is));
                    }
                    is.close();
                    is = null;

                    // Keyed by the spine item's href, not its id; if two spine entries share an
                    // href, the later index wins.
                    Map<String, Integer> positionByItemId = new HashMap<>();
                    List<SpineItem> spineItems = publication.getSpine().getItems();

                    for (SpineItem spineItem : spineItems) {
                        positionByItemId.put(spineItem.getItem().getHref(), spineItem.getIndex());
                    }

                    // Only the items returned by each section's getChildren are positioned here.
                    for (Object section : navigation.getSections().values()) {
                        List<NavItem> tocItems = ((Navigation.NavPoint) section).getChildren();

                        for (NavItem navItem : tocItems) {
                            // -1 is the position an entry keeps when neither a CFI nor an href
                            // resolves to a spine item.
                            int position = -1;
                            EpubCFI epubCFI = null;
                            Integer value;

                            // A fragment that is an EPUB CFI takes priority over the href.
                            if (!EpubUtils.isEmpty(navItem.getFragment()) && navItem.getFragment().startsWith("epubcfi(")) {
                                try {
                                    epubCFI = new EpubCFI(navItem.getFragment());
                                } catch (EpubCFI.EpubCFIException ce) {
                                    // an invalid CFI leaves the entry unresolved
                                }
                                if (epubCFI != null) {
                                    value = null;

                                    // The loop does not break, so when several spine items match,
                                    // the last covering one wins.
                                    for (SpineItem spineItem : spineItems) {
                                        if (epubCFI.covers(spineItem.getCfiPath())) {
                                            value = spineItem.getIndex();
                                        }
                                    }
                                } else {
                                    value = null;
                                }
                            } else if (!EpubUtils.isEmpty(navItem.getHref())) {
                                // Example: spine "a.xhtml" at index 0 and "b.xhtml" at index 1; an
                                // entry href "b.xhtml#sec2" loses its fragment, becomes "b.xhtml",
                                // and gets position 1. An href not in the spine gets null and
                                // falls back to -1.
                                value = positionByItemId.get(EpubUtils.removeFragment(navItem.getHref()));
                            } else {
                                value = null;
                            }

                            navItem.setPosition(value != null ? value : position);
                        }
                    }
                }
            }
        } catch (EpubException.EpubRuntimeException ere) {
            DebugLog.log(" :: EpubParser :: parseNavigationDocument() :: EpubRuntimeException ere : " + ere.toString());
            if (mode == EpubLoader.ParseMode.STRICT) {
                if (ere.getCause() instanceof EpubException) {
                    throw (EpubException) ere.getCause();
                } else {
                    throw ere;
                }
            } else {
                if (ere.getCause() != null) {
                    DebugLog.error(TAG, ere.getCause());
                } else {
                    DebugLog.error(TAG, ere);
                }
            }
        } catch (EpubException.EpubParseException ee) {
            DebugLog.log(" :: EpubParser :: parseNavigationDocument() :: EpubParseException ee : " + ee.toString());
            if (mode == EpubLoader.ParseMode.STRICT) {
                throw ee;
            } else {
                if (ee.getCause() != null) {
                    DebugLog.error(TAG, ee.getCause());
                } else {
                    DebugLog.error(TAG, ee);
                }
            }
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: parseNavigationDocument() :: Exception e : " + e.toString());
            if (mode == EpubLoader.ParseMode.STRICT) {
                throw new EpubException.EpubParseException("An Error has occurred when parsing navigation document.", e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: parseNavigationDocument() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * Fails unless the first line of the mimetype resource, trimmed, equals the EPUB type ignoring
     * case. An empty resource (readLine returns null) passes. A mismatch is fatal in every mode,
     * and any read failure is wrapped as a parse error.
     */
    private void checkMimeType() throws EpubException {
        DebugLog.log(" :: EpubParser :: checkMimeType() :: ");

        BufferedReader in = null;
        try {
            URL url = resolveUrl("mimetype");
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            String mimeLine = in.readLine();
            if (mimeLine != null) {
                mimeLine = mimeLine.trim();
                if (!mimeLine.equalsIgnoreCase("application/epub+zip")) {
                    throw new EpubException.EpubParseException("mimetype is not 'application/epub+zip'.");
                }
            }
        } catch (EpubException ee) {
            DebugLog.log(" :: EpubParser :: checkMimeType() :: EpubException ee : " + ee.toString());
            throw ee;
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: checkMimeType() :: Exception e : " + e.toString());
            throw new EpubException.EpubParseException("An Error has occurred when checking mimetype.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    DebugLog.log(" :: EpubParser :: checkMimeType() :: finally Exception e : " + e.toString());
                }
            }
        }
    }

    /**
     * Returns the failure instead of throwing it, and null on success, so that onPostExecute can
     * choose the callback. The order is required: navigation and media overlays read the spine and
     * manifest that package parsing fills in, and package parsing reads the root files from the
     * container.
     */
    @Override
    protected EpubException doInBackground(Void... params) {
        try {
            checkMimeType();
            parseContainer();
            parseEncryption();
            parseIbooksDisplayOptions();
            parsePackageDocument();
            parseNavigationDocument();
            parseMediaOverlay();

            // Runs load and then finish on each publication's spine items in turn. A failure stops
            // the remaining publications, and the book is then not inserted.
            for (Publication publication : book.getItems()) {
                SpineLoader parser = new SpineLoader(provider, publication.getSpine().getItems());
                parser.load();
                parser.finish();
            }

            // The book is inserted only after every step has succeeded, so a failed load leaves
            // nothing in the repository and can be retried.
            library.insertEpub(book);
            if (listener != null) {
                // Called from inside the background work after the insert; on success,
                // onPostExecute then also calls onBookUpdated, so the listener hears about a
                // successful load twice.
                listener.onBookLoaded(this, book);
            }
        } catch (EpubException ee) {
            DebugLog.log(" :: EpubParser :: doInBackground() :: EpubException e : " + ee.toString());
            return ee;
        } catch (Exception e) {
            DebugLog.log(" :: EpubParser :: doInBackground() :: Exception e : " + e.toString());
            return new EpubException.EpubParseException("An Error has occurred when loading book.", e);
        }

        return null;
    }

    /**
     * A null result means every step succeeded. Without a listener, the outcome is dropped.
     */
    @Override
    protected void onPostExecute(EpubException ex) {
        if (listener != null) {
            if (ex == null) {
                listener.onBookUpdated(this, book);
            } else {
                listener.onLoadFailed(this, ex);
            }
        }
    }
}
