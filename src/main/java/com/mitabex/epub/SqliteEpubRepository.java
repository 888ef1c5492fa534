/*
 * Stores parsed EPUB books in a local SQLite database and rebuilds them as Book objects, along
 * with per-document reading state, page-count caches, thumbnail flags and text-input values.
 * Writing walks down the tree in one transaction: insertEpub adds the epub row, then the rootfiles
 * and each package document, whose metadata, manifest, spine, media binding and navigation rows
 * carry the generated ids of their parents. The load methods walk the same tables back through
 * those ids. The database methods that callers use synchronize on the instance and share a static
 * handle and preferences that open() sets, so open() must run first and release() ends use. A
 * fresh file gets the whole version 6 schema, while an older file is migrated step by step by
 * UpgradeTask from inside onUpgrade.
 */
package com.mitabex.epub;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mitabex.epub.PageCalculator.CacheKey;
import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Navigation.NavPoint;
import com.mitabex.epub.model.Navigation.NavPoint.NavItem;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.Publication.Bindings;
import com.mitabex.epub.model.Publication.Bindings.MediaBinding;
import com.mitabex.epub.model.Publication.Manifest;
import com.mitabex.epub.model.Publication.Manifest.ManifestItem;
import com.mitabex.epub.model.Publication.Metadata;
import com.mitabex.epub.model.Publication.Metadata.DcmesElement;
import com.mitabex.epub.model.Publication.Metadata.DcmesElement.MetadataElementType;
import com.mitabex.epub.model.Publication.Metadata.Meta;
import com.mitabex.epub.model.Publication.Spine;
import com.mitabex.epub.model.Publication.Spine.SpineItem;
import com.mitabex.epub.model.ReadingState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import t4.BackgroundTask;
import settings.Locator;
import settings.Locator.Container;
import settings.Locator.Container.RootFile;
import settings.Locator.MediaOverlayParts;
import settings.Locator.MediaOverlayParts.MediaOverlayItem;
import v4.MetadataIndex;
import v4.TextInput;
import app.reader.model.LayoutMode;
import util.DebugLog;
import util.EpubUtils;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate for a new file and onUpgrade when the stored
 * schema version is below 6. Nothing is opened until open() calls getWritableDatabase.
 */
class SqliteEpubRepository extends SQLiteOpenHelper implements EpubSource {

  /**
   * Static, so every instance shares it. Only open() assigns it, from the context's default shared
   * preferences, so isTouchToPlay and getMediaOverlaySkippability depend on open() having run.
   */
  private static SharedPreferences preferences;
  /**
   * Static handle shared by every instance and by every synchronized read and write. open() sets
   * it and release() closes and nulls it; calls made after release end in their catch blocks and
   * return their default results.
   */
  private static SQLiteDatabase database;
  private Context context;
  /**
   * Set only in onUpgrade, which getWritableDatabase calls during open(). open() returns it so the
   * caller learns that this opening migrated an older schema; nothing resets it to false.
   */
  private boolean upgrading;

  /**
   * The file name and schema version 6 are fixed here. insertEpub writes the same number into each
   * epub row's db_version, so the two numbers have to change together.
   */
  public SqliteEpubRepository(Context context, EpubSource.Listener listener) {
    super(context, "namo_epub_library.db", null, 6);
    this.context = context;
  }

  /**
   * Called only at the end of loadNavigation, after the landmark items have been copied into
   * nav_item. The "if exists" clause keeps the drop from failing when the table is already gone.
   */
  private void dropLandmarksItemTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists landmarks_item");
  }

  /**
   * Each package document's own row goes in first because its returned row id is the parent key
   * for the metadata, manifest, spine, media type and navigation rows written next. Both ids are
   * also set on the model, so state and page lookups made later can key on them. Bindings and
   * navigation are optional; when either is null its tables get no rows, and loading finds nothing
   * for them.
   */
  private void insertPackageDocuments(SQLiteDatabase database, long epubDbId, List<Publication> packageDocuments) {
    for (Publication packageDocument : packageDocuments) {
      packageDocument.setEpubDbId(epubDbId);
      ContentValues packageDocumentValues = new ContentValues();
      packageDocumentValues.put("epub_db_id", epubDbId);
      packageDocumentValues.put("full_path", packageDocument.getFullPath());
      // getVersion and getDir are dereferenced without a null check, so a package document without
      // them throws. insertEpub catches that and rolls back the whole book.
      packageDocumentValues.put("version", packageDocument.getVersion().getValue());
      packageDocumentValues.put("unique_identifier", packageDocument.getUniqueIdentifier());
      packageDocumentValues.put("prefix", packageDocument.getPrefix());
      packageDocumentValues.put("xml_lang", packageDocument.getXmlLang());
      packageDocumentValues.put("dir", packageDocument.getDir().getValue());
      packageDocumentValues.put("id", packageDocument.getId());
      packageDocumentValues.put("_index", packageDocument.getIndex());
      long packageDocumentDbId = database.insert("package_document", null, packageDocumentValues);
      packageDocument.setDbId(packageDocumentDbId);
      insertMetadata(database, epubDbId, packageDocumentDbId, packageDocument.getMetadata());
      insertManifest(database, epubDbId, packageDocumentDbId, packageDocument.getManifest());
      insertSpine(database, epubDbId, packageDocumentDbId, packageDocument.getSpine());
      if (packageDocument.getBindings() != null) {
        insertMediaTypes(database, epubDbId, packageDocumentDbId, packageDocument.getBindings());
      }
      if (packageDocument.getNavigation() != null) {
        insertNavigationDocument(database, epubDbId, packageDocumentDbId, packageDocument.getNavigation());
      }
    }
  }

  /**
   * Root table of each book: the other per-book tables refer to its db_id through epub_db_id,
   * though no foreign keys are declared. Because epub_key is unique, a second insertEpub with the
   * same key gets -1 from insert and returns false.
   */
  private void createEpubTable(SQLiteDatabase database) {
    String table = "create table epub ("
      + "db_id integer primary key autoincrement, "
      + "db_version integer not null, "
      + "epub_key text not null unique, "
      + "file_path text not null, "
      + "encoded_file_path text, "
      + "unzip_path text)";
    database.execSQL(table);
  }

  private void dropPageListTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists page_list");
  }

  private void dropPageListItemTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists page_list_item");
  }

  /**
   * One row per rootfile in the container. _index keeps their order, and loadRootfiles reads them
   * back sorted by it.
   */
  private void insertRootfile(SQLiteDatabase database, long epubDbId, RootFile rootfile) {
    ContentValues rootfileValues = new ContentValues();
    rootfileValues.put("epub_db_id", epubDbId);
    rootfileValues.put("full_path", rootfile.getFullPath());
    rootfileValues.put("_index", rootfile.getIndex());
    database.insert("rootfile", null, rootfileValues);
  }

  private void createFontObfuscationTable(SQLiteDatabase database) {
    String table = "create table font_obfuscation ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "cipher_reference text not null)";
    database.execSQL(table);
  }

  private void dropPagesTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists pages");
  }

  /**
   * The spine row is inserted before its itemrefs because its generated id becomes their
   * spine_db_id. getPageProgressionDirection is dereferenced unguarded, which matches the not-null
   * column.
   */
  private void insertSpine(SQLiteDatabase database, long epubDbId, long packageDocumentDbId, Spine spine) {
    ContentValues spineValues = new ContentValues();
    spineValues.put("epub_db_id", epubDbId);
    spineValues.put("package_document_db_id", packageDocumentDbId);
    spineValues.put("id", spine.getId());
    spineValues.put("toc", spine.getToc());
    spineValues.put("page_progression_direction", spine.getPageProgressionDirection().getValue());
    long spineDbId = database.insert("spine", null, spineValues);
    insertItemrefs(database, epubDbId, spineDbId, spine.getItemrefs());
  }

  private void dropTocTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists toc");
  }

  private void dropTocItemTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists toc_item");
  }

  /**
   * All rendition columns are not null, so insertItemrefs needs every rendition getter to return a
   * value. For older files, upgradeTo5 adds the flow and viewport columns, and after upgradeTo3
   * cfi holds a path string such as "/6/4!".
   */
  private void createItemrefTable(SQLiteDatabase database) {
    String table = "create table itemref ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "spine_db_id integer not null, "
      + "idref text not null, "
      + "linear integer not null, "
      + "id text, "
      + "rendition_layout text not null, "
      + "rendition_orientation text not null, "
      + "rendition_spread text not null, "
      + "page_spread text not null, "
      + "rendition_flow text not null, "
      + "rendition_viewport_x integer not null, "
      + "rendition_viewport_y integer not null, "
      + "_index integer not null, "
      + "cfi text)";
    database.execSQL(table);
  }

  /**
   * Like the other column helpers, this looks the column up by name on every call, so the named
   * column must be in the cursor's projection.
   */
  private float getFloatColumn(Cursor cursor, String name) {
    return cursor.getFloat(cursor.getColumnIndex(name));
  }

  private void createManifestTable(SQLiteDatabase database) {
    String table = "create table manifest ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null, "
      + "id text)";
    database.execSQL(table);
  }

  /**
   * Rewrites every cfi from the row's position. A manifest item at _index 0 gets "/4/2!" and one
   * at _index 2 gets "/4/6!"; itemrefs use the "/6/" prefix, so itemref _index 1 becomes "/6/4!".
   * This must run after addManifestItemIndexColumn, which reads the old cfi values to fill
   * manifest_item._index before they are overwritten here.
   */
  private void updateCfiValues(SQLiteDatabase database) {
    database.execSQL("update manifest_item set cfi = '/4/' || ((_index + 1) * 2) || '!'");
    database.execSQL("update itemref set cfi = '/6/' || ((_index + 1) * 2) || '!'");
  }

  private Long getLongColumn(Cursor cursor, String name) {
    return cursor.getLong(cursor.getColumnIndex(name));
  }

  /**
   * Builds a Bindings object only when at least one media_type row exists for the package
   * document; otherwise the Publication keeps the bindings it was created with. Rows are put by
   * media type, so a later row with the same type replaces an earlier one in the map.
   */
  private void loadMediaTypes(SQLiteDatabase database, Publication packageDocument) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocument.getDbId())};
      cursor = database.query("media_type", null, selection, selectionArgs, null, null, null);
      if (cursor.moveToFirst()) {
        Bindings bindings = new Bindings();
        Map bindingsMap = bindings.getMediaBindings();
        while (!cursor.isAfterLast()) {
          MediaBinding binding = new MediaBinding(getStringColumn(cursor, "media_type"), getStringColumn(cursor, "handler"));
          bindingsMap.put(binding.getMediaType(), binding);
          cursor.moveToNext();
        }
        packageDocument.setBindings(bindings);
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  // Moves the old toc, page-list and landmarks tables into nav and nav_item, then drops them.
  private void loadNavigation(SQLiteDatabase database) {
    // nav and nav_item are created here, not in upgradeTo3, so they exist before the first
    // insertNav. Each old toc, page_list and landmarks row becomes one nav row whose nav_epub_type
    // is the literal label, and its items are copied into nav_item.
    createNavTable(database);
    createNavItemTable(database);
    // There is no try block here. An exception propagates out of onUpgrade, so the upgrade
    // transaction is not committed and the old tables stay in place.
    Cursor cursor = database.query("toc", null, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavPoint navPoint = new NavPoint();
      navPoint.setLabel("toc");
      navPoint.setId(getStringColumn(cursor, "heading"));
      loadTocItems(database, getLongColumn(cursor, "db_id"), navPoint.getChildren());
      long epubDbId = getLongColumn(cursor, "epub_db_id");
      long navigationDocumentDbId = getLongColumn(cursor, "navigation_document_db_id");
      insertNav(database, epubDbId, navigationDocumentDbId, navPoint);
      cursor.moveToNext();
    }
    cursor.close();
    // Page-list items carry no depth, position or epub_type. Whatever a new NavItem holds for
    // those fields goes into nav_item, whose level and itemref_index columns are not null.
    cursor = database.query("page_list", null, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavPoint navPoint = new NavPoint();
      navPoint.setLabel("page-list");
      navPoint.setId(getStringColumn(cursor, "heading"));
      loadPageListItems(database, getLongColumn(cursor, "db_id"), navPoint.getChildren());
      long epubDbId = getLongColumn(cursor, "epub_db_id");
      long navigationDocumentDbId = getLongColumn(cursor, "navigation_document_db_id");
      insertNav(database, epubDbId, navigationDocumentDbId, navPoint);
      cursor.moveToNext();
    }
    cursor.close();
    cursor = database.query("landmarks", null, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavPoint navPoint = new NavPoint();
      navPoint.setLabel("landmarks");
      navPoint.setId(getStringColumn(cursor, "heading"));
      loadLandmarks(database, getLongColumn(cursor, "db_id"), navPoint.getChildren());
      long epubDbId = getLongColumn(cursor, "epub_db_id");
      long navigationDocumentDbId = getLongColumn(cursor, "navigation_document_db_id");
      insertNav(database, epubDbId, navigationDocumentDbId, navPoint);
      cursor.moveToNext();
    }
    cursor.close();
    // The drops come only after all three copies, so an exception in any copy leaves every old
    // table in place.
    dropTocTable(database);
    dropTocItemTable(database);
    dropPageListTable(database);
    dropPageListItemTable(database);
    dropLandmarksTable(database);
    dropLandmarksItemTable(database);
  }

  /**
   * Rows are read in _index order and put into the index by element type, so elements of one type
   * keep their saved order. The DcmesElement constructor derives the type from the stored name. If
   * a row fails, the elements already put stay in the index.
   */
  private void loadDcmesElements(SQLiteDatabase database, long metadataDbId,
    MetadataIndex dcmesElements) {
    Cursor cursor = null;
    try {
      String selection = "metadata_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(metadataDbId)};
      cursor = database.query("dcmes_element", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        DcmesElement dcmesElement = new DcmesElement(getStringColumn(cursor, "name"));
        dcmesElement.setId(getStringColumn(cursor, "id"));
        dcmesElement.setXmlLang(getStringColumn(cursor, "xml_lang"));
        dcmesElement.setDir(getStringColumn(cursor, "dir"));
        dcmesElement.setValue(getStringColumn(cursor, "value"));
        dcmesElement.setIndex(getIntColumn(cursor, "_index"));
        dcmesElements.put(dcmesElement.getElementType(), dcmesElement);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Every exception caught in this class goes through here to DebugLog and none is rethrown.
   * Callers see only the method's default result or a partly filled model.
   */
  private void logError(Throwable e) {
    DebugLog.error(e);
  }

  private String getStringColumn(Cursor cursor, String name) {
    return cursor.getString(cursor.getColumnIndex(name));
  }

  /**
   * _index defaults to 0 here, as it does in the column that upgradeTo3 adds, so new and migrated
   * files have the same shape. properties is stored as the integer that getProperties returns.
   */
  private void createManifestItemTable(SQLiteDatabase database) {
    String table = "create table manifest_item ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "manifest_db_id integer not null, "
      + "id text not null, "
      + "href text not null, "
      + "media_type text not null, "
      + "fallback text, "
      + "properties integer not null, "
      + "media_overlay text, "
      + "encoded_href text, "
      + "cfi text, "
      + "_index integer not null default 0)";
    database.execSQL(table);
  }

  /**
   * Each epub row becomes a Book. Its progress holds db_version and its timestamp holds db_id, and
   * its other parts are rebuilt from child tables keyed by that id. The value passed as groupBy
   * lands in the orderBy slot of query. If an error stops the loop, the list keeps the books
   * finished before it.
   */
  private List queryEpubs(SQLiteDatabase database, String selection,
    String[] selectionArgs, String groupBy, String limit) {
    List epubs = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = database.query("epub", null, selection, selectionArgs, null, null, groupBy, limit);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        Book epub = new Book(getStringColumn(cursor, "epub_key"));
        epub.setProgress(getIntColumn(cursor, "db_version"));
        epub.setTimestamp(getLongColumn(cursor, "db_id"));
        epub.setFilePath(getStringColumn(cursor, "file_path"));
        epub.setUid(getStringColumn(cursor, "encoded_file_path"));
        epub.setCoverPath(getStringColumn(cursor, "unzip_path"));
        long epubDbid = epub.getTimestamp();
        Container container = epub.getSettings().getContainer();
        loadRootfiles(database, epubDbid, container.getRootfiles());
        loadPackageDocuments(database, epubDbid, epub.getItems());
        loadFontObfuscation(database, epub);
        epubs.add(epub);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return epubs;
  }

  /**
   * Has no primary key. There is one row per manifest item that has a media overlay, keyed by
   * manifest_item_db_id, with the fragments joined by commas; queryMediaOverlayFragments reads
   * only the first matching row.
   */
  private void createMediaOverlayFragmentsTable(SQLiteDatabase database) {
    String table = "create table media_overlay_fragments ("
      + "manifest_item_db_id integer not null, "
      + "fragments text)";
    database.execSQL(table);
  }

  /**
   * Each cipher_reference row becomes a MediaOverlayItem in a new MediaOverlayParts. With no rows,
   * the settings are left unchanged rather than given an empty list. The epub row id comes from
   * getTimestamp, which queryEpubs sets beforehand.
   */
  private void loadFontObfuscation(SQLiteDatabase database, Book epub) {
    Cursor cursor = null;
    try {
      String selection = "epub_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(epub.getTimestamp())};
      cursor = database.query("font_obfuscation", null, selection, selectionArgs, null, null, null);
      cursor.moveToFirst();
      if (cursor.getCount() > 0) {
        MediaOverlayParts mediaOverlayParts = new MediaOverlayParts();
        List items = mediaOverlayParts.getItems();
        while (!cursor.isAfterLast()) {
          MediaOverlayItem item = new MediaOverlayItem(getStringColumn(cursor, "cipher_reference"));
          items.add(item);
          cursor.moveToNext();
        }
        epub.getSettings().setMediaOverlayParts(mediaOverlayParts);
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Items come back in _index order. Each one is linked to its manifest item by idref through the
   * map that loadManifest filled, so the manifest must be loaded first, and loadPackageDocuments
   * keeps that order. The row id is set so updateItemrefViewport and getTextInputs can address
   * this row.
   */
  private void loadItemrefs(SQLiteDatabase database, long spineDbId, List itemrefs,
    Map manifestItems) {
    Cursor cursor = null;
    try {
      String selection = "spine_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(spineDbId)};
      cursor = database.query("itemref", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        SpineItem itemref = new SpineItem(getStringColumn(cursor, "idref"));
        itemref.setDbId(getLongColumn(cursor, "db_id"));
        itemref.setEpubDbId(getLongColumn(cursor, "epub_db_id"));
        // insertItemrefs stores linear through a Boolean put. getBooleanColumn treats any nonzero
        // value as true.
        itemref.setLinear(getBooleanColumn(cursor, "linear"));
        itemref.setId(getStringColumn(cursor, "id"));
        itemref.setRenditionLayout(getStringColumn(cursor, "rendition_layout"));
        itemref.setRenditionOrientation(getStringColumn(cursor, "rendition_orientation"));
        itemref.setRenditionSpread(getStringColumn(cursor, "rendition_spread"));
        itemref.setPageSpread(getStringColumn(cursor, "page_spread"));
        itemref.setRenditionFlow(getStringColumn(cursor, "rendition_flow"));
        int x = getIntColumn(cursor, "rendition_viewport_x");
        int y = getIntColumn(cursor, "rendition_viewport_y");
        itemref.setRenditionViewport(x, y);
        itemref.setIndex(getIntColumn(cursor, "_index"));
        itemref.setCfi(getStringColumn(cursor, "cfi"));
        itemref.setManifestItem((ManifestItem) manifestItems.get(itemref.getIdref()));
        itemrefs.add(itemref);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Legacy reader used only by loadNavigation. It pairs fields the same way nav_item is written:
   * epub_type into id, value into label, _index into level and encoded_href into media type. There
   * is no try block, so a failure propagates into the upgrade.
   */
  private void loadLandmarks(SQLiteDatabase database, long landmarksDbId, List items) {
    String selection = "landmarks_db_id = ?";
    String[] selectionArgs = new String[]{String.valueOf(landmarksDbId)};
    Cursor cursor = database.query("landmarks_item", null, selection, selectionArgs, null, null, "_index");
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavItem item = new NavItem();
      item.setId(getStringColumn(cursor, "epub_type"));
      item.setHref(getStringColumn(cursor, "href"));
      item.setLabel(getStringColumn(cursor, "value"));
      item.setLevel(getIntColumn(cursor, "_index"));
      String encodedHref = getStringColumn(cursor, "encoded_href");
      item.setMediaType(encodedHref);
      items.add(item);
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * Only the first manifest row of the package document is read, because of the limit "1". Its
   * db_id keys the manifest items.
   */
  private void loadManifest(SQLiteDatabase database, long packageDocumentDbId, Manifest manifest) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocumentDbId)};
      cursor = database.query("manifest", null, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        manifest.setId(getStringColumn(cursor, "id"));
        loadManifestItems(database, getLongColumn(cursor, "db_id"), manifest.getItems());
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Items are read in _index order and put into the map by id. Each item costs one more query to
   * fetch its media overlay fragments; a null result means it has no fragments row.
   */
  private void loadManifestItems(SQLiteDatabase database, long manifestDbId, Map items) {
    Cursor cursor = null;
    try {
      String selection = "manifest_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(manifestDbId)};
      cursor = database.query("manifest_item", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        ManifestItem item = new Publication.Manifest.ManifestItem(getStringColumn(cursor, "id"), getStringColumn(cursor, "href"), getStringColumn(cursor, "media_type"));
        item.setFallback(getStringColumn(cursor, "fallback"));
        item.setProperties(getIntColumn(cursor, "properties"));
        item.setMediaOverlay(getStringColumn(cursor, "media_overlay"));
        String encodedHref = getStringColumn(cursor, "encoded_href");
        item.setEncodedHref(encodedHref);
        item.setCfi(getStringColumn(cursor, "cfi"));
        item.setIndex(getIntColumn(cursor, "_index"));
        long dbId = getLongColumn(cursor, "db_id");
        item.setFragments(queryMediaOverlayFragments(database, dbId));
        // A repeated id among the rows replaces the earlier item in the map.
        items.put(item.getId(), item);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private void createMediaTypeTable(SQLiteDatabase database) {
    String table = "create table media_type ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null, "
      + "media_type text not null, "
      + "handler text not null)";
    database.execSQL(table);
  }

  /**
   * Returns the stored comma-joined string without splitting it, or null when the item has no row
   * or the query fails.
   */
  private String queryMediaOverlayFragments(SQLiteDatabase database, long manifestItemDbId) {
    String fragments = null;
    Cursor cursor = null;
    try {
      String selection = "manifest_item_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(manifestItemDbId)};
      cursor = database.query("media_overlay_fragments", null, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        fragments = getStringColumn(cursor, "fragments");
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return fragments;
  }

  /**
   * property is required; refines, id, scheme and value may be null.
   */
  private void createMetaTable(SQLiteDatabase database) {
    String table = "create table meta ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "metadata_db_id integer not null, "
      + "property text not null, "
      + "refines text, "
      + "id text, "
      + "scheme text, "
      + "value text)";
    database.execSQL(table);
  }

  /**
   * Only the first metadata row is used; its db_id keys both the dcmes_element and the meta rows.
   * Without a row, the Metadata object stays as created.
   */
  private void loadMetadata(SQLiteDatabase database, long packageDocumentDbId, Metadata metadata) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocumentDbId)};
      cursor = database.query("metadata", null, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        long metadataDbId = getLongColumn(cursor, "db_id");
        loadDcmesElements(database, metadataDbId, metadata.getDcmesElements());
        loadMeta(database, metadataDbId, metadata.getMetas());
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Unlike dcmes elements, metas are queried without an order clause, so the order within one
   * property follows whatever SQLite returns.
   */
  private void loadMeta(SQLiteDatabase database, long metadataDbId, MetadataIndex metas) {
    Cursor cursor = null;
    try {
      String selection = "metadata_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(metadataDbId)};
      cursor = database.query("meta", null, selection, selectionArgs, null, null, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        Meta meta = new Meta(getStringColumn(cursor, "property"));
        meta.setRefines(getStringColumn(cursor, "refines"));
        meta.setId(getStringColumn(cursor, "id"));
        meta.setScheme(getStringColumn(cursor, "scheme"));
        meta.setValue(getStringColumn(cursor, "value"));
        metas.put(meta.getProperty(), meta);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Each nav row becomes a NavPoint labelled with its nav_epub_type and identified by its heading,
   * with its nav_item rows as children. The list is empty when there are no rows, and holds only
   * the nav points finished before a failure.
   */
  private List loadNav(SQLiteDatabase database, long navigationDocumentDbId) {
    List navPoints = new ArrayList();
    Cursor cursor = null;
    try {
      String selection = "navigation_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(navigationDocumentDbId)};
      cursor = database.query("nav", null, selection, selectionArgs, null, null, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        NavPoint navPoint = new NavPoint();
        navPoint.setLabel(getStringColumn(cursor, "nav_epub_type"));
        navPoint.setId(getStringColumn(cursor, "heading"));
        loadNavItems(database, getLongColumn(cursor, "db_id"), navPoint.getChildren());
        navPoints.add(navPoint);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return navPoints;
  }

  /**
   * Carries only keys; its db_id is the parent of the dcmes_element and meta rows.
   */
  private void createMetadataTable(SQLiteDatabase database) {
    String table = "create table metadata ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null)";
    database.execSQL(table);
  }

  /**
   * Reads back exactly the columns insertNavItems writes, with the same pairing: level into depth,
   * _index into level, itemref_index into position and encoded_href into media type. A change to
   * the pairing on one side needs the same change on the other.
   */
  private void loadNavItems(SQLiteDatabase database, long navDbId, List items) {
    Cursor cursor = null;
    try {
      String selection = "nav_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(navDbId)};
      cursor = database.query("nav_item", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        NavItem item = new NavItem();
        item.setId(getStringColumn(cursor, "epub_type"));
        item.setHref(getStringColumn(cursor, "href"));
        item.setLabel(getStringColumn(cursor, "value"));
        item.setDepth(getIntColumn(cursor, "level"));
        item.setLevel(getIntColumn(cursor, "_index"));
        item.setPosition(getIntColumn(cursor, "itemref_index"));
        item.setMediaType(getStringColumn(cursor, "encoded_href"));
        items.add(item);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * nav_epub_type is not null, and insertNav fills it from NavPoint.getLabel, so every nav point
   * written needs a label.
   */
  private void createNavTable(SQLiteDatabase database) {
    String table = "create table nav ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "navigation_document_db_id integer not null, "
      + "heading text, "
      + "nav_epub_type text not null)";
    database.execSQL(table);
  }

  /**
   * Only the first navigation_document row is used. Each nav goes into the Navigation under its
   * label, so a section written under a label is read back under that same label. Without a row,
   * the Navigation stays as created.
   */
  private void loadNavigationDocument(SQLiteDatabase database, long packageDocumentDbId,
    Navigation navigationDocument) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocumentDbId)};
      cursor = database.query("navigation_document", null, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        navigationDocument.setFormatFromString(getStringColumn(cursor, "file_type"));
        navigationDocument.setUid(getStringColumn(cursor, "full_path"));
        long navigationDocumentDbId = getLongColumn(cursor, "db_id");
        List<NavPoint> navPoints = loadNav(database, navigationDocumentDbId);
        for (NavPoint navPoint : navPoints) {
          navigationDocument.putSection(navPoint.getLabel(), navPoint);
        }
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Rebuilds each package document in _index order. Among the child loads, loadManifest must
   * precede loadSpine, because itemrefs are resolved against the manifest item map that
   * loadManifest fills.
   */
  private void loadPackageDocuments(SQLiteDatabase database, long epubDbId, List packageDocuments) {
    Cursor cursor = null;
    try {
      String selection = "epub_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(epubDbId)};
      cursor = database.query("package_document", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        Publication packageDocument = new Publication(getStringColumn(cursor, "full_path"));
        packageDocument.setDbId(getLongColumn(cursor, "db_id"));
        packageDocument.setEpubDbId(getLongColumn(cursor, "epub_db_id"));
        packageDocument.setVersion(getStringColumn(cursor, "version"));
        packageDocument.setUniqueIdentifier(getStringColumn(cursor, "unique_identifier"));
        packageDocument.setPrefix(getStringColumn(cursor, "prefix"));
        packageDocument.setXmlLang(getStringColumn(cursor, "xml_lang"));
        packageDocument.setDir(getStringColumn(cursor, "dir"));
        packageDocument.setId(getStringColumn(cursor, "id"));
        packageDocument.setIndex(getIntColumn(cursor, "_index"));
        loadMetadata(database, packageDocument.getDbId(), packageDocument.getMetadata());
        loadManifest(database, packageDocument.getDbId(), packageDocument.getManifest());
        loadSpine(database, packageDocument.getDbId(), packageDocument.getSpine(), packageDocument.getManifest().getItems());
        loadMediaTypes(database, packageDocument);
        loadNavigationDocument(database, packageDocument.getDbId(), packageDocument.getNavigation());
        packageDocuments.add(packageDocument);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Legacy reader for loadNavigation. Page-list items keep only href, value, _index and
   * encoded_href.
   */
  private void loadPageListItems(SQLiteDatabase database, long pageListDbId, List items) {
    String selection = "page_list_db_id = ?";
    String[] selectionArgs = new String[]{String.valueOf(pageListDbId)};
    Cursor cursor = database.query("page_list_item", null, selection, selectionArgs, null, null, "_index");
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavItem item = new NavItem();
      item.setHref(getStringColumn(cursor, "href"));
      item.setLabel(getStringColumn(cursor, "value"));
      item.setLevel(getIntColumn(cursor, "_index"));
      item.setMediaType(getStringColumn(cursor, "encoded_href"));
      items.add(item);
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * level and itemref_index are not null, so insertNavItems must supply both. _index gives the
   * order that loadNavItems sorts by.
   */
  private void createNavItemTable(SQLiteDatabase database) {
    String table = "create table nav_item ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "nav_db_id integer not null, "
      + "epub_type text, "
      + "href text, "
      + "value text, "
      + "level integer not null, "
      + "_index integer not null, "
      + "itemref_index integer not null, "
      + "encoded_href text)";
    database.execSQL(table);
  }

  /**
   * Restores the rootfiles into the container's list in _index order.
   */
  private void loadRootfiles(SQLiteDatabase database, long epubDbId, List rootfiles) {
    Cursor cursor = null;
    try {
      String selection = "epub_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(epubDbId)};
      cursor = database.query("rootfile", null, selection, selectionArgs, null, null, "_index");
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        RootFile rootfile = new RootFile(getStringColumn(cursor, "full_path"));
        rootfile.setIndex(getIntColumn(cursor, "_index"));
        rootfiles.add(rootfile);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Only the first spine row is used; its db_id keys the itemrefs.
   */
  private void loadSpine(SQLiteDatabase database, long packageDocumentDbId, Spine spine,
    Map manifestItems) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocumentDbId)};
      cursor = database.query("spine", null, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        spine.setId(getStringColumn(cursor, "id"));
        spine.setToc(getStringColumn(cursor, "toc"));
        spine.setPageProgressionDirection(getStringColumn(cursor, "page_progression_direction"));
        loadItemrefs(database, getLongColumn(cursor, "db_id"), spine.getItemrefs(), manifestItems);
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * file_type is required and comes from getFormat().getValue(); loadNavigationDocument turns it
   * back into a format with setFormatFromString.
   */
  private void createNavigationDocumentTable(SQLiteDatabase database) {
    String table = "create table navigation_document ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null, "
      + "file_type text not null, "
      + "full_path text)";
    database.execSQL(table);
  }

  /**
   * version and dir are not null, which matches the unguarded getVersion and getDir calls in
   * insertPackageDocuments. _index orders the package documents on load.
   */
  private void createPackageDocumentTable(SQLiteDatabase database) {
    String table = "create table package_document ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "full_path text not null, "
      + "version text not null, "
      + "unique_identifier text, "
      + "prefix text, "
      + "xml_lang text, "
      + "dir text not null, "
      + "id text, "
      + "_index integer not null)";
    database.execSQL(table);
  }

  /**
   * Legacy toc reader. This is the only old item table that carries level and itemref_index, so
   * toc items keep their depth and position when copied into nav_item.
   */
  private void loadTocItems(SQLiteDatabase database, long tocDbId, List items) {
    String selection = "toc_db_id = ?";
    String[] selectionArgs = new String[]{String.valueOf(tocDbId)};
    Cursor cursor = database.query("toc_item", null, selection, selectionArgs, null, null, "_index");
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      NavItem item = new NavItem();
      item.setHref(getStringColumn(cursor, "href"));
      item.setLabel(getStringColumn(cursor, "value"));
      item.setDepth(getIntColumn(cursor, "level"));
      item.setLevel(getIntColumn(cursor, "_index"));
      item.setPosition(getIntColumn(cursor, "itemref_index"));
      item.setMediaType(getStringColumn(cursor, "encoded_href"));
      items.add(item);
      cursor.moveToNext();
    }
    cursor.close();
  }

  // Fills the new _index column from the step number in each row's cfi.
  private void addManifestItemIndexColumn(SQLiteDatabase database) {
    // The column is added before the rows are read because the updates below write into it. Rows
    // that are never updated keep the default 0.
    database.execSQL("alter table manifest_item add column _index integer not null default 0");
    Cursor cursor = database.query("manifest_item", new String[]{"db_id", "cfi"}, null, null, null, null, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      try {
        String cfi = getStringColumn(cursor, "cfi");
        // The pattern keeps the second step number, so "/4/8!" yields 8 and the update stores (8 -
        // 2) / 3 = 2 under integer division.
        int index = Integer.parseInt(cfi.replaceAll("^/\\d+/(\\d+).*$", "$1"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("_index", (index - 2) / 3);
        String whereClause = "db_id = ?";
        String[] whereArgs = new String[]{String.valueOf(getLongColumn(cursor, "db_id"))};
        database.update("manifest_item", contentValues, whereClause, whereArgs);
      } catch (Exception e) {
        // Rows without a usable cfi keep the default index.
      }
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * _key is the CacheKey's string form and is the primary key, so each key has at most one row.
   * The other two columns stay null until updatePageCounts and updateNavItemPages fill them.
   * recreatePagesTables drops and recreates this table, which discards every cached value.
   */
  private void createPagesTable(SQLiteDatabase database) {
    String table = "create table pages ("
      + "_key text primary key, "
      + "epub_db_id integer not null, "
      + "itemref_page_counts text, "
      + "nav_item_pages text)";
    database.execSQL(table);
  }

  private int getIntColumn(Cursor cursor, String name) {
    return cursor.getInt(cursor.getColumnIndex(name));
  }

  /**
   * Writes one row per binding in the map; loadMediaTypes rebuilds the map from these rows.
   */
  private void insertMediaTypes(SQLiteDatabase database, long epubDbId, long packageDocumentDbId, Bindings bindings) {
    Map bindingsMap = bindings.getMediaBindings();
    for (String mediaType : (Set<String>) bindingsMap.keySet()) {
      MediaBinding binding = (MediaBinding) bindingsMap.get(mediaType);
      ContentValues bindingValues = new ContentValues();
      bindingValues.put("epub_db_id", epubDbId);
      bindingValues.put("package_document_db_id", packageDocumentDbId);
      bindingValues.put("media_type", binding.getMediaType());
      bindingValues.put("handler", binding.getHandler());
      database.insert("media_type", null, bindingValues);
    }
  }

  /**
   * Any nonzero value gives true, so only 0 gives false.
   */
  private Boolean getBooleanColumn(Cursor cursor, String name) {
    return cursor.getInt(cursor.getColumnIndex(name)) != 0;
  }

  /**
   * Walks every element type key and writes each element in its list together with its _index,
   * which loadDcmesElements uses to restore the order. getDir is dereferenced unguarded, which
   * matches the not-null dir column.
   */
  private void insertDcmesElements(SQLiteDatabase database, long epubDbId,
    long metadataDbId, MetadataIndex dcmesElements) {
    Iterator iterator = dcmesElements.getKeys().iterator();
    while (iterator.hasNext()) {
      ArrayList<DcmesElement> elements = (ArrayList<DcmesElement>) dcmesElements.get((MetadataElementType) iterator.next());
      for (DcmesElement element : elements) {
        ContentValues elementValues = new ContentValues();
        elementValues.put("epub_db_id", epubDbId);
        elementValues.put("metadata_db_id", metadataDbId);
        elementValues.put("name", element.getElementType().getName());
        elementValues.put("id", element.getId());
        elementValues.put("xml_lang", element.getXmlLang());
        elementValues.put("dir", element.getDir().getValue());
        elementValues.put("value", element.getValue());
        elementValues.put("_index", element.getIndex());
        database.insert("dcmes_element", null, elementValues);
      }
    }
  }

  /**
   * Called by insertEpub once for each MediaOverlayItem in the book's settings.
   */
  private void insertFontObfuscation(SQLiteDatabase database, long epubDbId, MediaOverlayItem item) {
    ContentValues obfuscationValues = new ContentValues();
    obfuscationValues.put("epub_db_id", epubDbId);
    obfuscationValues.put("cipher_reference", item.getCipherReference());
    database.insert("font_obfuscation", null, obfuscationValues);
  }

  private void createRootfileTable(SQLiteDatabase database) {
    String table = "create table rootfile ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "full_path text not null, "
      + "_index integer not null)";
    database.execSQL(table);
  }

  /**
   * Writes each itemref and stores the new row id back on it; updateItemrefViewport and the text
   * input lookups rely on that id. Only the CFI's path string is stored, and null when the itemref
   * has no CFI.
   */
  private void insertItemrefs(SQLiteDatabase database, long epubDbId, long spineDbId,
    List itemrefs) {
    for (SpineItem itemref : (List<SpineItem>) itemrefs) {
      ContentValues itemrefValues = new ContentValues();
      itemrefValues.put("epub_db_id", epubDbId);
      itemrefValues.put("spine_db_id", spineDbId);
      itemrefValues.put("idref", itemref.getIdref());
      itemrefValues.put("linear", itemref.isLinear());
      itemrefValues.put("id", itemref.getId());
      itemrefValues.put("rendition_layout", itemref.getRenditionLayout().getValue());
      itemrefValues.put("rendition_orientation", itemref.getRenditionOrientation().getValue());
      itemrefValues.put("rendition_spread", itemref.getRenditionSpread().getValue());
      itemrefValues.put("page_spread", itemref.getPageSpread().getValue());
      itemrefValues.put("rendition_flow", itemref.getRenditionFlow().getValue());
      itemrefValues.put("rendition_viewport_x", itemref.getRenditionViewportX());
      itemrefValues.put("rendition_viewport_y", itemref.getRenditionViewportY());
      itemrefValues.put("_index", itemref.getIndex());
      String cfi = itemref.getCfi() != null ? itemref.getCfi().getPath().toString() : null;
      itemrefValues.put("cfi", cfi);
      itemref.setDbId(database.insert("itemref", null, itemrefValues));
    }
  }

  /**
   * page_progression_direction is required, so the spine must carry a direction before insertSpine
   * runs.
   */
  private void createSpineTable(SQLiteDatabase database) {
    String table = "create table spine ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null, "
      + "id text, "
      + "toc text, "
      + "page_progression_direction text not null)";
    database.execSQL(table);
  }

  /**
   * As with the spine, the manifest row goes in first so that its id becomes each item's
   * manifest_db_id.
   */
  private void insertManifest(SQLiteDatabase database, long epubDbId, long packageDocumentDbId,
    Manifest manifest) {
    ContentValues manifestValues = new ContentValues();
    manifestValues.put("epub_db_id", epubDbId);
    manifestValues.put("package_document_db_id", packageDocumentDbId);
    manifestValues.put("id", manifest.getId());
    long manifestDbId = database.insert("manifest", null, manifestValues);
    insertManifestItems(database, epubDbId, manifestDbId, manifest.getItems());
  }

  /**
   * Items are written in the map's key order, so on load it is each row's _index, not the insert
   * order, that restores the manifest order. A fragments row is written only when the item has a
   * media overlay.
   */
  private void insertManifestItems(SQLiteDatabase database, long epubDbId, long manifestDbId,
    Map items) {
    for (String id : (Set<String>) items.keySet()) {
      ManifestItem item = (ManifestItem) items.get(id);
      ContentValues itemValues = new ContentValues();
      itemValues.put("epub_db_id", epubDbId);
      itemValues.put("manifest_db_id", manifestDbId);
      itemValues.put("id", item.getId());
      itemValues.put("href", item.getHref());
      itemValues.put("media_type", item.getMediaType());
      itemValues.put("fallback", item.getFallback());
      itemValues.put("properties", item.getProperties());
      itemValues.put("media_overlay", item.getMediaOverlay());
      itemValues.put("encoded_href", item.getEncodedHref());
      String cfi = item.getCfi() != null ? item.getCfi().getPath().toString() : null;
      itemValues.put("cfi", cfi);
      itemValues.put("_index", item.getIndex());
      long manifestItemDbId = database.insert("manifest_item", null, itemValues);
      if (item.getMediaOverlay() != null) {
        insertMediaOverlayFragments(database, manifestItemDbId, item.getFragments());
      }
    }
  }

  /**
   * Creates the cache row for a key with only the key and the layout id. updatePageCounts and
   * updateNavItemPages then fill it by update, which changes nothing if this row is missing. A
   * second insert for the same key breaks the primary key, and SQLiteDatabase.insert returns -1
   * instead of throwing.
   */
  synchronized void insertPage(CacheKey key) {
    try {
      ContentValues values = new ContentValues();
      values.put("_key", key.toString());
      values.put("epub_db_id", key.getLayoutId());
      database.insert("pages", null, values);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Flags are stored as one comma-joined string: {1, 0, 1} becomes "1,0,1", which
   * getThumbnailFlags splits back. epub_db_id is not unique here, so hasThumbnail lets a caller
   * pick between this and updateThumbnail.
   */
  synchronized void insertThumbnail(long epubDbId, int[] flags) {
    try {
      ContentValues values = new ContentValues();
      values.put("epub_db_id", epubDbId);
      values.put("flags", EpubUtils.join(flags, ","));
      database.insert("thumbnail", null, values);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Dropping and recreating the table clears every cached page count and nav page map. Both
   * upgradeTo3 and upgradeTo6 use it.
   */
  private void recreatePagesTables(SQLiteDatabase database) {
    dropPagesTable(database);
    createPagesTable(database);
  }

  /**
   * All fragments go into one text value joined by commas, which queryMediaOverlayFragments
   * returns as it is.
   */
  private void insertMediaOverlayFragments(SQLiteDatabase database, long manifestItemDbId, String[] fragments) {
    ContentValues fragmentValues = new ContentValues();
    fragmentValues.put("manifest_item_db_id", manifestItemDbId);
    fragmentValues.put("fragments", EpubUtils.join(fragments, ","));
    database.insert("media_overlay_fragments", null, fragmentValues);
  }

  /**
   * The metadata row goes in first; its id becomes the parent key of the dcmes_element and meta
   * rows.
   */
  private void insertMetadata(SQLiteDatabase database, long epubDbId, long packageDocumentDbId,
    Metadata metadata) {
    ContentValues metadataValues = new ContentValues();
    metadataValues.put("epub_db_id", epubDbId);
    metadataValues.put("package_document_db_id", packageDocumentDbId);
    long metadataDbId = database.insert("metadata", null, metadataValues);
    insertDcmesElements(database, epubDbId, metadataDbId, metadata.getDcmesElements());
    insertMeta(database, epubDbId, metadataDbId, metadata.getMetas());
  }

  /**
   * Both this method and the UpgradeTask steps lead to schema version 6. A table change here
   * therefore needs a matching upgrade step for files that already exist.
   */
  private void createTables(SQLiteDatabase database) {
    createEpubTable(database);
    createRootfileTable(database);
    createPackageDocumentTable(database);
    createMetadataTable(database);
    createDcmesElementTable(database);
    createMetaTable(database);
    createManifestTable(database);
    createManifestItemTable(database);
    createSpineTable(database);
    createItemrefTable(database);
    createMediaTypeTable(database);
    createNavigationDocumentTable(database);
    createNavTable(database);
    createNavItemTable(database);
    createPagesTable(database);
    createMediaOverlayFragmentsTable(database);
    createThumbnailTable(database);
    createTextInputTable(database);
    createFontObfuscationTable(database);
    createStateTable(database);
  }

  /**
   * Defaults to true when the preference was never set. It reads the static preferences, which
   * only open() assigns.
   */
  boolean isTouchToPlay() {
    return preferences.getBoolean("namo_mo_touch_to_play", true);
  }

  /**
   * Writes every meta under every property key; loadMeta groups them by property again.
   */
  private void insertMeta(SQLiteDatabase database, long epubDbId, long metadataDbId, MetadataIndex metas) {
    Iterator iterator = metas.getKeys().iterator();
    while (iterator.hasNext()) {
      ArrayList<Meta> metaList = (ArrayList<Meta>) metas.get((String) iterator.next());
      for (Meta meta : metaList) {
        ContentValues metaValues = new ContentValues();
        metaValues.put("epub_db_id", epubDbId);
        metaValues.put("metadata_db_id", metadataDbId);
        metaValues.put("property", meta.getProperty());
        metaValues.put("refines", meta.getRefines());
        metaValues.put("id", meta.getId());
        metaValues.put("scheme", meta.getScheme());
        metaValues.put("value", meta.getValue());
        database.insert("meta", null, metaValues);
      }
    }
  }

  /**
   * name stores the element type's name, from which the DcmesElement constructor derives the type
   * on load.
   */
  private void createDcmesElementTable(SQLiteDatabase database) {
    String table = "create table dcmes_element ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "metadata_db_id integer not null, "
      + "name text not null, "
      + "id text, "
      + "xml_lang text, "
      + "dir text not null, "
      + "value text, "
      + "_index integer not null)";
    database.execSQL(table);
  }

  /**
   * Reads at most one book, through queryEpubs with limit "1". Returns null when no row matches or
   * on failure. queryEpubs and its loaders catch their own errors, so a partial failure can still
   * return a book with some parts missing.
   */
  public synchronized Book getEpub(String epubKey) {
    try {
      List epubs = queryEpubs(database, "epub_key = ?", new String[]{epubKey}, null, "1");
      return epubs.size() > 0 ? (Book) epubs.get(0) : null;
    } catch (Exception e) {
      logError(e);
      return null;
    }
  }

  /**
   * Writes only db_version, taken from getProgress, to the row whose db_id is getTimestamp.
   */
  synchronized void updateEpub(Book epub) {
    try {
      ContentValues values = new ContentValues();
      values.put("db_version", epub.getProgress());
      String whereClause = "db_id = ?";
      String[] whereArgs = new String[]{String.valueOf(epub.getTimestamp())};
      database.update("epub", values, whereClause, whereArgs);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Page counts are joined with commas, so {12, 30, 7} becomes "12,30,7". The update targets the
   * row that insertPage created for the key.
   */
  synchronized void updatePageCounts(CacheKey key, int[] pageCounts) {
    try {
      ContentValues values = new ContentValues();
      values.put("itemref_page_counts", EpubUtils.join(pageCounts, ","));
      String whereClause = "_key = ?";
      String[] whereArgs = new String[]{key.toString()};
      database.update("pages", values, whereClause, whereArgs);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Returns null when the key has no row or the read fails; otherwise it splits the string that
   * updatePageCounts wrote.
   */
  synchronized int[] getPageCounts(CacheKey key) {
    int[] pageCounts = null;
    Cursor cursor = null;
    try {
      String selection = "_key = ?";
      String[] selectionArgs = new String[]{key.toString()};
      cursor = database.query("pages", new String[]{"itemref_page_counts"}, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        pageCounts = EpubUtils.splitInts(getStringColumn(cursor, "itemref_page_counts"), ",");
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return pageCounts;
  }

  /**
   * Changes only the two viewport columns of the row named by the itemref's db id.
   */
  synchronized void updateItemrefViewport(SpineItem itemref) {
    try {
      ContentValues values = new ContentValues();
      values.put("rendition_viewport_x", itemref.getRenditionViewportX());
      values.put("rendition_viewport_y", itemref.getRenditionViewportY());
      String whereClause = "db_id = ?";
      // The itemref must carry its row id, which loadItemrefs and insertItemrefs set.
      String[] whereArgs = new String[]{String.valueOf(itemref.getDbId())};
      database.update("itemref", values, whereClause, whereArgs);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Updates every thumbnail row that carries this epub_db_id.
   */
  synchronized void updateThumbnail(long epubDbId, int[] flags) {
    try {
      ContentValues values = new ContentValues();
      values.put("flags", EpubUtils.join(flags, ","));
      String whereClause = "epub_db_id = ?";
      String[] whereArgs = new String[]{String.valueOf(epubDbId)};
      database.update("thumbnail", values, whereClause, whereArgs);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * The JSON object is stored as its string form, and getNavItemPages parses it back.
   */
  synchronized void updateNavItemPages(CacheKey key, JSONObject navItemPages) {
    try {
      ContentValues values = new ContentValues();
      values.put("nav_item_pages", navItemPages.toString());
      String whereClause = "_key = ?";
      String[] whereArgs = new String[]{key.toString()};
      database.update("pages", values, whereClause, whereArgs);
    } catch (Exception e) {
      logError(e);
    }
  }

  /**
   * Reads a comma-separated preference. When it was never set, the default "" gives an empty
   * array, because TextUtils.split returns an empty array for empty text.
   */
  String[] getMediaOverlaySkippability() {
    String value = preferences.getString("namo_mo_skippability", "");
    return TextUtils.split(value, ",");
  }

  /**
   * Returns null when the key has no row, when the column is still null because insertPage leaves
   * it empty, or when parsing fails.
   */
  synchronized JSONObject getNavItemPages(CacheKey key) {
    JSONObject navItemPages = null;
    Cursor cursor = null;
    try {
      String selection = "_key = ?";
      String[] selectionArgs = new String[]{key.toString()};
      cursor = database.query("pages", new String[]{"nav_item_pages"}, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        String json = getStringColumn(cursor, "nav_item_pages");
        if (json != null) {
          navItemPages = new JSONObject(getStringColumn(cursor, "nav_item_pages"));
        }
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return navItemPages;
  }

  /**
   * Has three outcomes: a filled ReadingState when a row exists, a new empty ReadingState when
   * none does, and null when the query or a column read throws.
   */
  synchronized ReadingState getState(long packageDocumentDbId) {
    ReadingState state;
    Cursor cursor = null;
    state = null;
    try {
      state = new ReadingState();
      cursor = database.query("state", null,
        "package_document_db_id = ?", new String[]{String.valueOf(packageDocumentDbId)}, null, null, null);
      if (cursor.moveToFirst()) {
        state.itemrefIndex = getIntColumn(cursor, "itemref_index");
        state.fragment = getStringColumn(cursor, "fragment");
        state.keyword = getStringColumn(cursor, "keyword");
        try {
          state.cfi = new EpubCFI(getStringColumn(cursor, "cfi"));
        } catch (EpubCFI.EpubCFIException e) {
          // A missing or invalid cfi leaves the state without one.
        }
        // saveState stores both flags through Boolean puts, and they are read back with nonzero
        // meaning true.
        state.highlightCfi = getBooleanColumn(cursor, "highlight_cfi");
        state.percentage = getFloatColumn(cursor, "percentage");
        state.mediaOverlayPlaying = getBooleanColumn(cursor, "media_overlay_playing");
      }
    } catch (Exception e1) {
      logError(e1);
      state = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return state;
  }

  /**
   * Returns every saved input for one itemref row, and an empty list when there are none or on
   * failure.
   */
  synchronized List getTextInputs(long itemrefDbId) {
    List textInputs = new ArrayList();
    Cursor cursor = null;
    try {
      String selection = "itemref_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(itemrefDbId)};
      cursor = database.query("text_input", null, selection, selectionArgs, null, null, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        TextInput textInput = new TextInput();
        textInput.setEpubDbId(getLongColumn(cursor, "epub_db_id"));
        textInput.setItemrefDbId(getLongColumn(cursor, "itemref_db_id"));
        textInput.setId(getStringColumn(cursor, "id"));
        textInput.setValue(getStringColumn(cursor, "value"));
        textInputs.add(textInput);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return textInputs;
  }

  /**
   * Reads only the first thumbnail row for the book. Returns null when there is none or the read
   * fails.
   */
  synchronized int[] getThumbnailFlags(long epubDbId) {
    int[] thumbnailFlags = null;
    Cursor cursor = null;
    try {
      String selection = "epub_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(epubDbId)};
      cursor = database.query("thumbnail", new String[]{"flags"}, selection, selectionArgs, null, null, null, "1");
      if (cursor.moveToFirst()) {
        thumbnailFlags = EpubUtils.splitInts(getStringColumn(cursor, "flags"), ",");
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return thumbnailFlags;
  }

  /**
   * Counts matching rows without reading them. epub_key is unique, so a successful query gives 0
   * or 1.
   */
  public synchronized boolean hasEpub(String epubKey) {
    boolean hasEpub = true;
    Cursor cursor = null;
    try {
      String selection = "epub_key = ?";
      String[] selectionArgs = new String[]{epubKey};
      cursor = database.query("epub", null, selection, selectionArgs, null, null, null);
      hasEpub = cursor.getCount() > 0;
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return hasEpub;
  }

  /**
   * True when a pages row exists for the key, whether or not its counts have been filled yet.
   */
  synchronized boolean hasPage(final CacheKey key) {
    boolean hasPage = false;
    Cursor cursor = null;
    try {
      cursor = database.query(
        "pages", new String[]{"_key"}, "_key = ?", new String[]{key.toString()}, null, null, null, "1");
      hasPage = cursor.moveToFirst();
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return hasPage;
  }

  /**
   * Only checks that a row exists; the flags themselves are not read.
   */
  synchronized boolean hasThumbnail(long epubDbId) {
    boolean hasThumbnail = false;
    Cursor cursor = null;
    try {
      String selection = "epub_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(epubDbId)};
      cursor = database.query("thumbnail", new String[]{"epub_db_id"}, selection, selectionArgs, null, null, null, "1");
      hasThumbnail = cursor.moveToFirst();
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return hasThumbnail;
  }

  /**
   * Has no primary key. saveState keeps one row per package document by checking for one before it
   * writes.
   */
  private void createStateTable(SQLiteDatabase database) {
    String table = "create table state ("
      + "epub_db_id integer not null, "
      + "package_document_db_id integer not null, "
      + "itemref_index integer not null, "
      + "fragment text, "
      + "keyword text, "
      + "cfi text, "
      + "highlight_cfi integer not null, "
      + "percentage float not null, "
      + "media_overlay_playing integer not null)";
    database.execSQL(table);
  }

  /**
   * Looks for an existing row for the package document and updates it, or inserts a new row
   * carrying both ids. The ids are written only on insert, so an update keeps the epub_db_id the
   * row was created with.
   */
  synchronized void saveState(long epubDbId, long packageDocumentDbId, ReadingState state) {
    Cursor cursor = null;
    try {
      String selection = "package_document_db_id = ?";
      String[] selectionArgs = new String[]{String.valueOf(packageDocumentDbId)};
      cursor = database.query("state", new String[]{"epub_db_id"}, selection, selectionArgs, null, null, null, "1");
      boolean hasState = cursor.moveToFirst();
      ContentValues values = new ContentValues();
      values.put("itemref_index", state.itemrefIndex);
      values.put("fragment", state.fragment);
      values.put("keyword", state.keyword);
      EpubCFI cfi = state.cfi;
      values.put("cfi", cfi == null ? null : cfi.toString());
      values.put("highlight_cfi", state.highlightCfi);
      values.put("percentage", state.percentage);
      values.put("media_overlay_playing", state.mediaOverlayPlaying);
      if (hasState) {
        database.update("state", values, selection, selectionArgs);
      } else {
        values.put("epub_db_id", epubDbId);
        values.put("package_document_db_id", packageDocumentDbId);
        database.insert("state", null, values);
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * All inserts for one book run in a single transaction, so either the whole tree is committed or
   * none of it. The early return on -1 skips setTransactionSuccessful, so endTransaction in
   * finally rolls back and false is returned. On an exception, the timestamp is reset to -1 so the
   * Book does not keep a row id that was rolled back.
   */
  synchronized boolean insertEpub(Book epub) {
    boolean inserted;
    long epubDbId = -1;
    try {
      database.beginTransaction();
      ContentValues values = new ContentValues();
      // epub_key comes from getName and is unique, so inserting a book that is already stored gets
      // -1 here.
      values.put("epub_key", epub.getName());
      // The same version number the constructor passes to SQLiteOpenHelper. queryEpubs reads it
      // back through setProgress.
      values.put("db_version", 6);
      values.put("file_path", epub.getFilePath());
      values.put("encoded_file_path", epub.getUid());
      values.put("unzip_path", epub.getCoverPath());
      epubDbId = database.insert("epub", null, values);
      if (epubDbId < 0) {
        return false;
      }
      // Set before any child is written; on failure the catch below sets it to -1.
      epub.setTimestamp(epubDbId);
      epub.setProgress(6);
      for (RootFile rootfile : (List<RootFile>) epub.getSettings().getContainer().getRootfiles()) {
        insertRootfile(database, epubDbId, rootfile);
      }
      insertPackageDocuments(database, epubDbId, epub.getItems());
      MediaOverlayParts mediaOverlayParts = epub.getSettings().getMediaOverlayParts();
      if (mediaOverlayParts != null) {
        for (MediaOverlayItem item : (List<MediaOverlayItem>) mediaOverlayParts.getItems()) {
          insertFontObfuscation(database, epubDbId, item);
        }
      }
      database.setTransactionSuccessful();
    } catch (Exception e) {
      logError(e);
      epubDbId = -1;
      epub.setTimestamp(-1);
    } finally {
      database.endTransaction();
      inserted = epubDbId >= 0;
    }
    return inserted;
  }

  /**
   * Holds the migration steps. onUpgrade calls runUpgrade directly, so the steps run on the
   * calling thread inside the transaction SQLiteOpenHelper opens around onUpgrade. The
   * BackgroundTask overrides take effect only when the task is run as a background task.
   */
  class UpgradeTask extends BackgroundTask {

    SQLiteDatabase database;
    int oldVersion;
    int newVersion;

    UpgradeTask(SQLiteDatabase database, int oldVersion, int newVersion) {
      this.database = database;
      this.oldVersion = oldVersion;
      this.newVersion = newVersion;
    }

    /**
     * The thumbnail table is new at version 2.
     */
    private void upgradeTo2(SQLiteDatabase database) {
      createThumbnailTable(database);
    }

    /**
     * The order matters. The index column must be filled from the old cfi values before
     * updateCfiValues overwrites them. loadNavigation creates nav and nav_item itself, so they are
     * not created again here. The last three calls add tables that are new at version 3.
     */
    private void upgradeTo3(SQLiteDatabase database) {
      addManifestItemIndexColumn(database);
      updateCfiValues(database);
      recreatePagesTables(database);
      loadNavigation(database);
      createMediaOverlayFragmentsTable(database);
      createFontObfuscationTable(database);
      createStateTable(database);
    }

    private void upgradeTo4(SQLiteDatabase database) {
      // Existing epub rows get null in the new column.
      database.execSQL("alter table epub add column unzip_path text");
    }

    private void upgradeTo5(SQLiteDatabase database) {
      // Existing rows get the schema version they were saved under. An upgrade from 4 stores 4 in
      // every old epub row, while insertEpub writes 6 for new ones.
      database.execSQL("alter table epub add column db_version integer not null default " + oldVersion);
      // Existing itemrefs get LayoutMode's default value as their flow and a viewport of 0 by 0.
      database.execSQL("alter table itemref add column rendition_flow text not null default '" + LayoutMode.getDefault().getValue() + "'");
      database.execSQL("alter table itemref add column rendition_viewport_x integer not null default 0");
      database.execSQL("alter table itemref add column rendition_viewport_y integer not null default 0");
    }

    private void upgradeTo6(SQLiteDatabase database) {
      // Clears the page cache again, so counts computed under the earlier version are not reused.
      recreatePagesTables(database);
    }

    /**
     * The checks are separate ifs in ascending order, so an old file runs every later step. From
     * version 3, steps 4, 5 and 6 run in that order, and from version 1 all five run.
     */
    protected Void runUpgrade(Void... params) {
      if (oldVersion < 2) {
        upgradeTo2(database);
      }
      if (oldVersion < 3) {
        upgradeTo3(database);
      }
      if (oldVersion < 4) {
        upgradeTo4(database);
      }
      if (oldVersion < 5) {
        upgradeTo5(database);
      }
      if (oldVersion < 6) {
        upgradeTo6(database);
      }
      return null;
    }

    protected void finishUpgrade(Void result) {
      // No listener is kept, so there is nothing to notify.
    }

    @Override
    protected Object doInBackground(Object[] params) {
      // Delegates to runUpgrade when the task runs in the background; the params are cast to
      // Void[].
      return runUpgrade((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      // Passes the result of doInBackground, which runUpgrade always returns as null, on to
      // finishUpgrade.
      finishUpgrade((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
      // No listener is kept, so there is nothing to notify.
    }
  }

  /**
   * An existing row has only its value replaced, while a new row also records the epub id and both
   * key columns. The table holds the (itemref_db_id, id) pair unique, so an insert without the
   * check would fail for a repeat, and insert would return -1.
   */
  synchronized void saveTextInput(TextInput input) {
    Cursor cursor = null;
    try {
      String selection = "itemref_db_id = ? and id = ?";
      String[] selectionArgs = new String[]{String.valueOf(input.getItemrefDbId()), input.getId()};
      cursor = database.query("text_input", new String[]{"db_id"}, selection, selectionArgs, null, null, null, "1");
      // Same check-then-write for text inputs, keyed on itemref_db_id and id, the pair that the
      // table holds unique.
      boolean hasValue = cursor.moveToFirst();
      ContentValues values = new ContentValues();
      values.put("value", input.getValue());
      if (hasValue) {
        database.update("text_input", values, selection, selectionArgs);
      } else {
        values.put("epub_db_id", input.getEpubDbId());
        values.put("itemref_db_id", input.getItemrefDbId());
        values.put("id", input.getId());
        database.insert("text_input", null, values);
      }
    } catch (Exception e) {
      logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * flags is a comma-joined int list, and epub_db_id is not unique here.
   */
  private void createThumbnailTable(SQLiteDatabase database) {
    String table = "create table thumbnail ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "flags text)";
    database.execSQL(table);
  }

  /**
   * Inserts the navigation document row first, then one nav per section, under the label the
   * section is keyed by. The format value fills the required file_type column.
   */
  private void insertNavigationDocument(SQLiteDatabase database, long epubDbId,
    long packageDocumentDbId, Navigation navigationDocument) {
    ContentValues navigationDocumentValues = new ContentValues();
    navigationDocumentValues.put("epub_db_id", epubDbId);
    navigationDocumentValues.put("package_document_db_id", packageDocumentDbId);
    navigationDocumentValues.put("file_type", navigationDocument.getFormat().getValue());
    navigationDocumentValues.put("full_path", navigationDocument.getUid());
    long navigationDocumentDbId = database.insert("navigation_document", null, navigationDocumentValues);
    for (String label : (Set<String>) navigationDocument.getSections().keySet()) {
      NavPoint navPoint = (NavPoint) navigationDocument.getSections().get(label);
      insertNav(database, epubDbId, navigationDocumentDbId, navPoint);
    }
  }

  private void dropLandmarksTable(SQLiteDatabase database) {
    database.execSQL("drop table if exists landmarks");
  }

  /**
   * Writes the nav row, then its items under the new nav id. The heading comes from the nav
   * point's id and nav_epub_type from its label, and loadNav reads them back the same way.
   */
  private void insertNav(SQLiteDatabase database, long epubDbId, long navigationDocumentDbId,
    NavPoint navPoint) {
    ContentValues navValues = new ContentValues();
    navValues.put("epub_db_id", epubDbId);
    navValues.put("navigation_document_db_id", navigationDocumentDbId);
    navValues.put("heading", navPoint.getId());
    navValues.put("nav_epub_type", navPoint.getLabel());
    long navDbId = database.insert("nav", null, navValues);
    List items = navPoint.getChildren();
    insertNavItems(database, epubDbId, navDbId, items);
  }

  /**
   * The unique pair lets each field id appear only once per itemref row.
   */
  private void createTextInputTable(SQLiteDatabase database) {
    String table = "create table text_input ("
      + "db_id integer primary key autoincrement, "
      + "epub_db_id integer not null, "
      + "itemref_db_id integer not null, "
      + "id text not null, "
      + "value text, "
      + "unique (itemref_db_id, id))";
    database.execSQL(table);
  }

  /**
   * Items are written in list order. Each item's level is what goes into _index, and loadNavItems
   * sorts by it.
   */
  private void insertNavItems(SQLiteDatabase database, long epubDbId, long navDbId, List items) {
    for (NavItem item : (List<NavItem>)items) {
      ContentValues itemValues = new ContentValues();
      itemValues.put("epub_db_id", epubDbId);
      itemValues.put("nav_db_id", navDbId);
      itemValues.put("epub_type", item.getId());
      itemValues.put("href", item.getHref());
      itemValues.put("value", item.getLabel());
      itemValues.put("level", item.getDepth());
      itemValues.put("_index", item.getLevel());
      itemValues.put("itemref_index", item.getPosition());
      itemValues.put("encoded_href", item.getMediaType());
      database.insert("nav_item", null, itemValues);
    }
  }

  // Returns whether opening the database started an upgrade.
  public boolean open() {
    // getWritableDatabase runs onCreate or onUpgrade synchronously when needed, so upgrading is
    // already set when it returns. Every synchronized method uses this static handle, so this call
    // must come before them.
    database = getWritableDatabase();
    // The only place preferences is assigned; both preference readers depend on it.
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return upgrading;
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    // Called for a new file only, inside the helper's transaction, and builds the whole version 6
    // schema at once.
    createTables(database);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Set before the steps run, so open() reports an upgrade even if a step later throws.
    upgrading = true;
    // runUpgrade is called directly with no arguments, so the migration finishes before
    // getWritableDatabase returns to open().
    new UpgradeTask(database, oldVersion, newVersion).runUpgrade();
  }

  /**
   * Closes the shared static handle and clears it, then lets SQLiteOpenHelper close its own
   * reference. The context is dropped as well, and open() reads preferences through that context.
   */
  public void release() {
    context = null;
    if (database != null) {
      database.close();
    }
    database = null;
    close();
  }
}
