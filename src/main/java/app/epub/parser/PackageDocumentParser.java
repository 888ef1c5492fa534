/*
 * Reads an EPUB package document into a Publication using the DOM API. parse builds a
 * namespace-aware document, finds the root package element and passes its metadata, manifest and
 * spine children to their own methods, while guide and bindings are read inline. The methods share
 * parser fields: metadata sets the rendition defaults and viewports that each spine item copies,
 * and the manifest sets the id map that spine items look up by idref, so metadata and manifest
 * must come before the spine in the file for spine items to get those values. After the walk,
 * parse checks that all three required sections were seen and chooses between the NCX and XHTML
 * navigation documents by version.
 */
package app.epub.parser;

import android.text.TextUtils;

import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubLoader.ParseMode;
import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.Publication.Bindings;
import com.mitabex.epub.model.Publication.Bindings.MediaBinding;
import com.mitabex.epub.model.Publication.Manifest;
import com.mitabex.epub.model.Publication.Manifest.ManifestItem;
import com.mitabex.epub.model.Publication.Metadata;
import com.mitabex.epub.model.Publication.Metadata.DcmesElement;
import com.mitabex.epub.model.Publication.Metadata.DcmesElement.MetadataElementType;
import com.mitabex.epub.model.Publication.Spine;
import com.mitabex.epub.model.Publication.Spine.SpineItem;
import settings.Locator.PackageSettings;
import v4.MetadataIndex;
import app.reader.model.EpubVersion;
import app.reader.model.LayoutMode;
import app.reader.model.LayoutType;
import app.reader.model.Orientation;
import app.reader.model.OrientationLock;
import app.reader.model.Range;
import app.epub.parser.SaxParser.ParseState;
import util.EpubUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the package document, which holds the metadata, the list of all resources
 * and the default reading order.
 */
public class PackageDocumentParser extends DomParser
{
    /**
     * Target model that every section method fills in; it is supplied by the caller.
     */
    private Publication publication;
    
    /**
     * Rendition defaults for spine items. They start from type defaults, can be replaced by
     * package settings in the constructor, and can then be overridden by rendition meta elements;
     * only the values current when parseSpine runs are copied into items.
     */
    private LayoutType layoutType = LayoutType.getDefault();
    private OrientationLock orientationLock = OrientationLock.getDefault();
    private Orientation orientation = Orientation.getDefault();
    private LayoutMode layoutMode = LayoutMode.getDefault();
    /**
     * Global viewport from a rendition:viewport meta without refines. The same Range object is
     * handed to every spine item with no entry of its own in viewports, and copyFrom changes it in
     * place.
     */
    private Range viewport = new Range();
    /**
     * Per-item viewports keyed by the refined id with its leading '#' removed, matched against
     * itemref ids in parseSpine.
     */
    private Map viewports = new HashMap();

    /**
     * Working element while reading metadata; the branches of parseMetadata build one at a time
     * and index it.
     */
    private Publication.Metadata.DcmesElement currentDcmes;
    private Publication.Metadata.Meta currentMeta;
    /**
     * Type-keyed and property-keyed indexes taken from the Metadata model; entries are appended
     * here, and the strict checks read them back.
     */
    private MetadataIndex dcIndex;
    private MetadataIndex metaIndex;
    /**
     * Set from NONE to IN when its section is parsed; after the walk, parse uses a remaining NONE
     * to report a missing metadata, manifest or spine element.
     */
    private ParseState metadataState = ParseState.NONE;
    /**
     * Href of the manifest item with the nav property, the XHTML navigation candidate.
     */
    private String navHref;
    /**
     * Href of the NCX document, found by media type in the manifest or later through the spine's
     * toc id.
     */
    private String ncxHref;
    private ParseState manifestState = ParseState.NONE;
    /**
     * Manifest items by id, set in parseManifest. parseSpine reads it, so a spine with no manifest
     * before it throws NullPointerException on lookup, which parse wraps as a parse error.
     */
    private Map manifestItems;
    private ParseState spineState = ParseState.NONE;
    /**
     * Count of itemrefs not marked linear=no; parse resets it, and it must be above zero after the
     * spine.
     */
    private int linearCount;
    private List spineItems;
    /**
     * Hold the guide being built only while parse reads a guide element; both are cleared
     * afterwards.
     */
    private Navigation.NavPoint landmarks;
    private List landmarkItems;
    private Bindings bindings;
    
    /**
     * Layout type and orientation lock from the settings replace the type defaults only when the
     * book has package settings; rendition meta elements in the document can still replace them
     * later in parseMetadata.
     */
    public PackageDocumentParser(ParseMode options, Book book,
            Publication publication)
    {
        super(options);
        
        this.publication = publication;

        PackageSettings packageSettings = book.getSettings().getPackageSettings();
        if (packageSettings != null) 
        {
            layoutType = packageSettings.getLayoutType();
            orientationLock = packageSettings.getOrientationLock();
        }
    }


	/**
	 * Caret-escapes the CFI special characters so an id cannot end the bracketed assertion early.
	 * '^' is replaced first, otherwise the carets added for the other characters would be doubled;
	 * for example 'a[b' becomes 'a^[b', not 'a^^[b'.
	 */
	private String escapeCfi(String in) {
		return in.replace("^", "^^").replace("[", "^[").replace("]", "^]").replace(",", "^,").replace(";", "^;");
	}


	/**
	 * Builds a CFI for an element from its even child step. For manifest item 0 with id 'c1',
	 * parseManifest calls (4, 2, "c1") and gets epubcfi(/4/2[c1]!); with a null id the bracketed
	 * part is left out.
	 */
	private String buildCfi(int depth, int index, String id) {
		if(id == null)
			return "epubcfi(/" + depth + "/" + index + "!)";
		else
			return "epubcfi(/" + depth + "/" + index + "[" + escapeCfi(id) + "]!)";
	}

    /**
     * Wraps the message in an unchecked EpubRuntimeException so section methods can abort without
     * declaring a checked exception; parse rethrows it as it is instead of turning it into a
     * generic parse error.
     */
    private void fail(String message)
    {
        throw new EpubException.EpubRuntimeException(new EpubException(message));
    }

    /**
     * Reads every item child into the manifest's id map, resolving each href against the
     * publication base path and recording its position as index and CFI. It also notes the NCX
     * href by media type and the nav href by property, then fails if no item was added.
     */
    private void parseManifest(Element element) 
    {
        Manifest manifest = publication.getManifest();
        manifestState = ParseState.IN;
        
        manifest.setId(getAttribute(element, "id"));
        
        manifestItems = manifest.getItemsById();
        
        NodeList nodes = element.getChildNodes();
        
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                Element child = (Element) nodes.item(i);
                
                // Local names are available because the factory is namespace-aware; children other
                // than item are ignored.
                if (child.getLocalName().equals("item"))
                {
                    ManifestItem item = new ManifestItem(
                            getAttribute(child, "id"),
                            EpubUtils.resolve(publication.getBasePath(), getAttribute(child, "href")),
                            getAttribute(child, "media-type"));

                    item.setFallback(getAttribute(child, "fallback"));
                    item.setMediaOverlay(getAttribute(child, "media-overlay"));
                    item.setMimeType(EpubUtils.getMimeType(item.getHref()));
                    // The index is the map size before insertion, so items with distinct ids are
                    // numbered 0, 1, 2 in document order.
                    item.setIndex(manifestItems.size());
                    // The CFI step is (index+1)*2: index 0 gives /4/2 and index 2 gives /4/6.
                    item.setCfi(buildCfi(4, (item.getIndex() + 1) * 2, item.getId()));

                    manifestItems.put(item.getId(), item);

                    // If several items have the NCX media type, the last one wins.
                    if ("application/x-dtbncx+xml".equals(item.getMediaType())) 
                    {
                        ncxHref = item.getHref();
                    }
                        
                    String value = getAttribute(child, "properties");
                    if (value != null) 
                    {
                        // Split on a single space; extra spaces give empty tokens, which match no
                        // property and are ignored like unknown names.
                        String[] array = value.split(" ");
                        
                        // one bit per known item property
                        int properties = 0;
                        // For example, 'nav scripted' sets 0x04 and 0x10, giving 0x14.
                        for (String property : array) 
                        {
                            if ("cover-image".equals(property)) {
                                properties |= 0x01;
                            } else if ("mathml".equals(property)) {
                                properties |= 0x02;
                            } else if ("nav".equals(property)) {
                                properties |= 0x04;
                                // The nav property also records this item as the XHTML navigation
                                // candidate; a later nav item replaces it.
                                navHref = item.getHref();
                            } else if ("remote-resources".equals(property)) {
                                properties |= 0x08;
                            } else if ("scripted".equals(property)) {
                                properties |= 0x10;
                            } else if ("svg".equals(property)) {
                                properties |= 0x20;
                            } else if ("switch".equals(property)) {
                                properties |= 0x40;
                            }
                        }
                        
                        // Without a properties attribute, setProperties is not called at all.
                        item.setProperties(properties);
                    }
                }
            }
        }
        
        // Checked after the loop, so a manifest with only non-item children fails here.
        if (manifestItems.isEmpty())
            fail("'manifest' must include at least one 'item' element.");
    }
    
    /**
     * Indexes dc:-prefixed and bare known metadata elements by type and meta elements by property
     * or name, and turns rendition meta values into the layout, orientation, spread, flow and
     * viewport fields that parseSpine later copies into spine items. In strict mode it then
     * requires identifier, title and language entries, plus at least one meta for EPUB 3.0.
     */
    private void parseMetadata(Element element)
    {
        Metadata metadata = publication.getMetadata();
        metadataState = ParseState.IN;

        dcIndex = metadata.getDcmesIndex();
        metaIndex = metadata.getMetaIndex();

        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            if (!(node instanceof Element))
                continue;
            
            Element child = (Element) node;
            
            // The prefix test means only elements written with the literal 'dc' prefix take this
            // branch; an element in the same namespace under another prefix falls to the later
            // branches.
            if ("dc".equals(child.getPrefix()))
            {
                String name = child.getLocalName();
                
                currentDcmes = new DcmesElement(name);
                currentDcmes.setId(getAttribute(child, "id"));
                currentDcmes.setLanguage(getAttribute(child, "xml:lang"));
                currentDcmes.setDirection(getAttribute(child, "dir"));

                // A null type means the DCMES constructor did not recognise the name, so the
                // element is dropped without being indexed.
                if (currentDcmes.getType() != null) 
                {
                    currentDcmes.setText(getText(child));

                    List items = dcIndex.get(currentDcmes.getType());
                    // The index is the element's position among entries of the same type; for
                    // example, the second dc:title gets 1.
                    currentDcmes.setIndex(items.size());
                    items.add(currentDcmes);
                }
                currentDcmes = null;
            }
            else if (child.getLocalName().equals("meta"))
            {
                String property = getAttribute(child, "property");
                
                // Strict EPUB 3.0 requires the property form; otherwise the EPUB 2 name/content
                // form is accepted as a fallback.
                if (options == ParseMode.STRICT && publication.getVersion() == EpubVersion.V_3_0)
                {
                    if (property == null)
                        fail("'meta' must have 'property' attribute.");
                }
                
                // An EPUB 3 meta keeps its value as element text; the EPUB 2 form below takes it
                // from the content attribute and stores the name as the property.
                if (property != null) 
                {
                    currentMeta = new Metadata.Meta(property);
                    currentMeta.setValue(getText(child));
                }
                else
                {
                    String name = getAttribute(child, "name");
                    if (name != null)
                    {
                        currentMeta = new Metadata.Meta(name);
                        currentMeta.setValue(getAttribute(child, "content"));
                    }
                }
                
                if (currentMeta != null) 
                {
                    currentMeta.setRefines(getAttribute(child, "refines"));
                    currentMeta.setId(getAttribute(child, "id"));
                    currentMeta.setScheme(getAttribute(child, "scheme"));
                }

                // A meta with neither property nor name is skipped.
                if (currentMeta == null)
                    continue;

                // Indexed under its property key, which for the name form is the name.
                metaIndex.get(currentMeta.getProperty()).add(currentMeta);
                
                // Each later matching meta overwrites its field, so the last one in document order
                // applies.
                if ("rendition:layout".equals(currentMeta.getProperty())) 
                {
                    layoutType = LayoutType.fromValue(currentMeta.getValue());
                }
                
                if ("rendition:orientation".equals(currentMeta.getProperty())) 
                {
                    orientation = Orientation.fromValue(currentMeta.getValue());
                }
                
                if ("rendition:spread".equals(currentMeta.getProperty())) 
                {
                    // The spread value is stored in the orientationLock field.
                    orientationLock = OrientationLock.fromValue(currentMeta.getValue());
                }
                
                if ("rendition:flow".equals(currentMeta.getProperty())) 
                {
                    layoutMode = LayoutMode.fromValue(currentMeta.getValue());
                }
                
                if ("rendition:viewport".equals(currentMeta.getProperty())) 
                {
                    // A viewport without refines updates the global range in place; a refined one
                    // is keyed by its target, so refines '#p1' is stored under 'p1'.
                    if (TextUtils.isEmpty(currentMeta.getRefines())) 
                    {
                        viewport.copyFrom(EpubUtils.parseViewport(currentMeta.getValue()));
                    } 
                    else 
                    {
                        viewports.put(currentMeta.getRefines().replaceFirst("^#", ""), 
                                EpubUtils.parseViewport(currentMeta.getValue()));
                    }
                }
                
                // Cleared so the next child starts without a stale meta.
                currentMeta = null;
            }
            else if (MetadataElementType.fromName(child.getLocalName()) != null)
            {
                currentDcmes = new Metadata.DcmesElement(child.getLocalName());
                
                if (currentDcmes.getType() != null) 
                {
                    currentDcmes.setText(getText(child));

                    List items = dcIndex.get(currentDcmes.getType());
                    currentDcmes.setIndex(items.size());
                    items.add(currentDcmes);
                }
            }
        }
        // Strict checks run after the loop, so the order of elements inside metadata does not
        // matter.
        if (options == ParseMode.STRICT) {

            if (dcIndex.get(Metadata.DcmesElement.MetadataElementType.IDENTIFIER).isEmpty())
                fail("'metadata' must include at least one 'dc:identifier' element.");
            
            if (dcIndex.get(Metadata.DcmesElement.MetadataElementType.TITLE).isEmpty())
                fail("'metadata' must include at least one 'dc:title' element.");
            
            if (dcIndex.get(Metadata.DcmesElement.MetadataElementType.LANGUAGE).isEmpty())
                fail("'metadata' must include at least one 'dc:language' element.");
            
            if (publication.getVersion() == EpubVersion.V_3_0) {
                // The whole meta index is tested, so any meta counts, including name/content ones.
                if (metaIndex.isEmpty())
                    fail("'metadata' must include at least one 'meta' element.");
            }
        }
        
    }
    
    /**
     * Creates a SpineItem for each itemref in document order, copying the current rendition
     * defaults and viewport into it, linking the manifest item named by idref and applying
     * per-item rendition properties. It counts linear items and fails if there are none.
     */
    private void parseSpine(Element element) 
    {
        Spine spine = publication.getSpine();
        spineState = ParseState.IN;
        
        spine.setId(getAttribute(element, "id"));
        spine.setToc(getAttribute(element, "toc"));
        spine.setPageProgression(getAttribute(element, "page-progression-direction"));
        
        spineItems = spine.getItems();
        
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) 
        {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) 
            {
                Element child = (Element) nodes.item(i);
                
                if (child.getLocalName().equals("itemref")) 
                {
                    SpineItem item = new SpineItem(getAttribute(child, "idref"));

                    // Only 'no', in any case, makes an item non-linear; a missing attribute or
                    // 'yes' gives linear, since equalsIgnoreCase(null) is false.
                    boolean linear = !"no".equalsIgnoreCase(getAttribute(child, "linear"));
                    item.setLinear(linear);
                    item.setId(getAttribute(child, "id"));
                    item.setLayoutType(layoutType);
                    item.setOrientation(orientation);
                    item.setOrientationLock(orientationLock);
                    item.setLayoutMode(layoutMode);
                    
                    // An idref not present in the manifest leaves the manifest item null rather
                    // than failing.
                    item.setManifestItem((ManifestItem) manifestItems.get(item.getIdref()));
                    item.setIndex(spineItems.size());
                    // Spine CFIs use step 6: the third itemref, index 2, gets epubcfi(/6/6[id]!),
                    // or epubcfi(/6/6!) without an id.
                    item.setCfi(buildCfi(6, (item.getIndex() + 1) * 2, item.getId()));
                    
                    // A viewport refined to this itemref's id wins; items without an id or without
                    // a match share the global range.
                    if (!TextUtils.isEmpty(item.getId()) 
                            && viewports.containsKey(item.getId()))
                    {
                        item.setViewport((Range) viewports.get(item.getId()));
                    } 
                    else 
                    {
                        item.setViewport(viewport);
                    }
                    
                    if (item.isLinear()) 
                    {
                        ++linearCount;
                    }
                    
                    String properties = getAttribute(child, "properties");
                    if (properties != null) 
                    {
                        String[] array = properties.split(" ");
                        for (String property : array) 
                        {
                            // Prefix lengths include the trailing hyphen:
                            // 'rendition:layout-pre-paginated'.substring(17) is 'pre-paginated',
                            // and orientation uses 22, spread 17 and flow 15 in the same way.
                            // These values go to separate setters, alongside the defaults copied
                            // above.
                            if (property.startsWith("rendition:layout")) 
                            {
                                item.setLayoutValue(property.substring(17));
                            } 
                            else if (property.startsWith("rendition:orientation")) 
                            {
                                item.setOrientationValue(property.substring(22));
                            } 
                            else if (property.startsWith("rendition:spread")) 
                            {
                                item.setSpreadValue(property.substring(17));
                            } 
                            else if ("rendition:page-spread-center".equals(property) 
                                    || "page-spread-left".equals(property) 
                                    || "page-spread-right".equals(property)) 
                            {
                                // Page-spread values are stored whole, prefix included.
                                item.setPageSpread(property);
                            } 
                            else if (property.startsWith("rendition:flow")) 
                            {
                                item.setFlow(property.substring(15));
                            }
                        }
                    }
                    
                    spineItems.add(item);
                }
            }
        }
        
        if (linearCount == 0)
            fail("'spine' must include at least one 'itemref(linear=yes)' elements.");
    }
    
    /**
     * Builds a namespace-aware DOM from the stream, reads the package attributes and dispatches
     * each child section, then checks that metadata, manifest and spine were all seen and picks
     * the navigation document. Any failure other than a section failure during DOM work becomes an
     * EpubParseException carrying the cause text; section failures keep their own message.
     */
    @Override
    public void parse(InputStream in) throws EpubException.EpubParseException
    {
        // Reset so the count covers only the itemrefs of this document.
        linearCount = 0;
        
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // getLocalName and getPrefix, used throughout, rely on namespace-aware parsing.
            factory.setNamespaceAware(true);

            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            // Any external entity or DTD reference is resolved to empty input, so the parser reads
            // nothing beyond the stream.
            documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = documentBuilder.parse(in);

            NodeList nodes = document.getChildNodes();
            Element element = null;

            // Finds the root element by local name; if it is not 'package', element stays null,
            // nothing is read and the missing-metadata check below fails.
            for (int i = 0; i < nodes.getLength(); i++)
            {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE
                        && nodes.item(i).getLocalName().equals("package"))
                {
                    element = (Element) nodes.item(i);
                }
            }

            if (element != null) 
            {
                publication.setVersionString(getAttribute(element, "version"));
                publication.setUniqueIdentifier(getAttribute(element, "unique-identifier"));
                publication.setPrefix(getAttribute(element, "prefix"));
                publication.setLanguage(getAttribute(element, "xml:lang"));
                publication.setDirection(getAttribute(element, "dir"));
                publication.setId(getAttribute(element, "id"));
                
                NodeList packageNodes = element.getChildNodes();
                for (int i = 0; i < packageNodes.getLength(); i++) 
                {
                    Node node = packageNodes.item(i);
                    
                    if (node.getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    
                    // Children are dispatched in document order, which decides whether metadata
                    // and manifest values exist when the spine is read.
                    Element packageElement = (Element) packageNodes.item(i);
                    
                    if ("metadata".equals(packageElement.getLocalName())) 
                    {
                        parseMetadata(packageElement);
                    }
                    else if ("manifest".equals(packageElement.getLocalName())) 
                    {
                        parseManifest(packageElement);
                    } 
                    else if ("spine".equals(packageElement.getLocalName())) 
                    {
                        parseSpine(packageElement);
                    }
                    else if ("guide".equals(packageElement.getLocalName()))
                    {
                        // Guide references become a landmarks nav point; each reference type is
                        // stored as the item id and its position as its level, 0 for the first.
                        landmarks = new Navigation.NavPoint();
                        landmarks.setLabel("landmarks");

                        landmarkItems = landmarks.getChildren();
                        
                        NodeList guideItems = packageElement.getChildNodes();
                        
                        for (int j = 0; j < guideItems.getLength(); j++) 
                        {
                            Node guideElementNode = guideItems.item(j);

                            if (guideElementNode.getNodeType() != Node.ELEMENT_NODE)
                                continue;
                            
                            Element guideElement = (Element) guideElementNode;
                            
                            if (guideElement.getLocalName().equals("reference"))
                            {
                                Navigation.NavPoint.NavItem landmark = new Navigation.NavPoint.NavItem();
                                
                                landmark.setId(getAttribute(guideElement, "type"));
                                landmark.setHref(EpubUtils.resolve(publication.getBasePath(), getAttribute(guideElement, "href")));
                                landmark.setLabel(getAttribute(guideElement, "title"));
                                landmark.setLevel(landmarkItems.size());
                                
                                landmarkItems.add(landmark);
                            }
                        }
                
                        publication.getNavigation().setLandmarks(landmarks);

                        // Cleared once the landmarks are handed to the navigation model.
                        landmarks = null;
                        landmarkItems = null;
                    } 
                    else if ("bindings".equals(packageElement.getLocalName()))
                    {
                        // Bindings are attached to the publication before they are filled, and
                        // each mediaType entry is keyed by its media type.
                        bindings = new Bindings();
                        publication.setBindings(bindings);
                        
                        NodeList bindingItems = packageElement.getChildNodes();
                        
                        for (int j = 0; j < bindingItems.getLength(); j++) 
                        {
                            Node mediaTypeNode = bindingItems.item(j);

                            if (mediaTypeNode.getNodeType() != Node.ELEMENT_NODE)
                                continue;
                            
                            Element mediaTypeElement = (Element) mediaTypeNode;
                            
                            if (mediaTypeElement.getLocalName().equals("mediaType"))
                            {
                                MediaBinding binding = new MediaBinding(
                                        getAttribute(mediaTypeElement, "media-type"),
                                        getAttribute(mediaTypeElement, "handler"));
                
                                bindings.getMediaBindings().put(
                                        binding.getMediaType(), binding);
                            }
                        }
                    }
                }
			}
        }
        catch (EpubException.EpubRuntimeException e)
        {
            // Section failures from fail pass through unchanged; the generic catch below would
            // otherwise rewrap them as parse errors.
            throw e;
        }
        catch (Exception e)
        {
            throw new EpubException.EpubParseException("An Error has occurred when parsing PackageDocument: " + e);
        }

        // These checks sit outside the try, so their runtime exception reaches the caller
        // unwrapped.
        if (metadataState == ParseState.NONE)
            fail("'package' must have a 'metadata' element.");

        if (manifestState == ParseState.NONE)
            fail("'package' must have a 'manifest' element.");
        
        if (spineState == ParseState.NONE)
            fail("'package' must have a 'spine' element.");
        
        String tocId = publication.getSpine().getToc();
        
        // When no manifest item had the NCX media type, the spine toc attribute names the NCX by
        // manifest id; an unknown id leaves ncxHref null.
        if (ncxHref == null && tocId != null) 
        {
            ManifestItem tocItem = (ManifestItem) publication.getManifest().getItemsById().get(tocId);
            ncxHref = (tocItem != null) ? tocItem.getHref() : null;
        } 

        Navigation.NavFormat format = Navigation.NavFormat.NCX;
        String uid = null;
        // EPUB 2.0 prefers the NCX and falls back to the nav document; 3.0 prefers nav and falls
        // back to the NCX. Other versions leave uid null.
        switch(publication.getVersion()) 
        {
            case V_2_0:
                if (ncxHref != null)
                {
                    uid = ncxHref;
                }
                else
                {
                    format = Navigation.NavFormat.XHTML;
                    uid = navHref;
                }
                break;
            case V_3_0:
                if (navHref != null) 
                {
                    format = Navigation.NavFormat.XHTML;
                    uid = navHref;
                }
                else
                {
                    uid = ncxHref;
                }
                break;
        }
        
        // Navigation is changed only when a candidate href was found; uid holds that document's
        // href, and format says how to read it.
        if (uid != null)
        {
            Navigation navigation = publication.getNavigation();

            navigation.setUid(uid);
            navigation.setFormat(format);
        }
    }
}
