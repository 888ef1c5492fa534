/*
 * Opens one protected EPUB in an EpubReader and keeps its bookmarks, highlights, memos and reading
 * position in step between local storage (prefs) and a remote service (mDelegate). onCreate takes
 * one of two paths. With a network it asks mDelegate for rights and opens the archive once
 * onResult supplies keys. Without one it opens the archive at once with DRM keys already stored.
 * Reader callbacks then start syncing, build the layout, update the page counters and set the
 * bookmark checkbox for the visible spread, while the overlay views stay null whenever they are
 * not shown. Edits made offline are kept as DeletedObject records, which syncReadingInfo later
 * sends with the full upload. Text-to-speech runs as a loop between continueTts, onLoaded,
 * onSelectionMade and the utterance-done callback, steered by the tts* fields.
 */
package com.nortavia.arabook.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncAnnotationListModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncBookmarkListModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingStateList;
import com.nortavia.arabook.network.model.ApiResponseRightChkModel;
import com.nortavia.arabook.ui.customview.DrawingNoteView;
import com.mitabex.epub.EpubException;
import com.mitabex.epub.EpubFactory;
import com.mitabex.epub.EpubPaths;
import com.mitabex.epub.EpubReader;
import com.mitabex.epub.ReaderOptions;
import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Highlight;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.ReadingState;
import com.mitabex.epub.model.SearchResult;
import com.mitabex.viewer.ui.viewer.ExpandLayout;
import com.mitabex.viewer.ui.viewer.ViewerAnnotationColorMenu;
import com.mitabex.viewer.ui.viewer.ViewerSelectionMenu;
import com.squareup.picasso.Picasso;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.dialog.MessageDialog2;

import app.reader.view.NoteListView;
import app.reader.view.MemoView;
import app.reader.view.SearchView;

import usecase.CreateNoteUseCase;
import usecase.EpubRepository;
import usecase.LoadNotesUseCase;
import usecase.PageNoteUseCase;

import app.util.AppUtils;
import app.util.HighlightUtils;
import app.util.Navigator;
import app.util.NetworkUtils;
import app.util.Clock;

import app.model.Annotation2;
import app.model.Bookmark;
import app.model.BookEntry;
import app.model.DeletedObject;
import app.model.LocalBook;
import app.model.LocalBookDrm;

import app.reader.model.LayoutType;
import app.reader.model.PageDirection;

import app.mapper.ProgressMapper;
import app.image.TextItem;
import app.reader.ReaderSettings;
import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.ui.popup.NotePopup;
import app.ui.popup.UrlPopup;
import app.epub.DecryptingZipSource;
import app.base.ActionResult;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import link.PageLinkOpener;

public class ViewerActivity extends BaseActivity
    implements EpubPaths.ExportCallback,
        EpubReader.ReaderEvents, EpubReader.LifecycleListener,
        EpubReader.LoadCallback,
        View.OnClickListener,
        TextView.OnEditorActionListener, NoteListView.NoteListener,
        MemoView.MemoViewListener, SearchView.ResultListener,
        DrawingNoteView.OnNoteSavedListener,
        TextToSpeech.OnInitListener {

  /**
   * Set true in onPageLoaded and false in onReaderStop; while false, the bookmark and rotation
   * checkboxes undo their own click and show a loading toast.
   */
  private boolean viewerReady = false;
  /**
   * Becomes true only in onBookClosed; until then onBackPressed refuses to leave and shows a
   * not-ready toast.
   */
  private boolean viewerStarted = false;
  /**
   * True while the speech loop runs; continueTts returns at once when it is false, which is how
   * toggleTts stops further page requests.
   */
  private boolean ttsActive = false;
  /**
   * Side of the spread that speech asks the reader for, "left" or "right"; onLoaded moves it to
   * "right" after the left side ends with scroll offset left.
   */
  private String ttsDirection = "left";
  /**
   * Set when an utterance holding the stop marker is seen; the next continueTts turns the page
   * instead of asking for more text, and onSelectionMade clears it.
   */
  private boolean ttsStopped = false;

  private EpubReader epubViewer;
  private EpubPaths epubLoader;
  private DecryptingZipSource epubSessionConfig;
  private ReaderSettings imageLoaderConfig;
  private Book book;

  private ExpandLayout topPanel;
  private ExpandLayout bottomPanel;
  private FrameLayout overlayContainer;
  private FrameLayout pageContainer;
  private FrameLayout secondaryContainer;

  private View noteShareButton;
  private DrawingNoteView noteView;

  private NoteListView noteListView;
  private UrlPopup searchPopup;
  private NotePopup annotationPopup;
  private MemoView memoView;
  private SearchView searchView;

  private CheckBox lockRotationCheckBox;

  private ViewerSelectionMenu selectionMenu;
  private ViewerAnnotationColorMenu annotationColorMenu;

  private TextView currentPageText;
  private TextView loadingText;
  private TextView totalPageText;
  private SeekBar pageSeekBar;
  private ViewGroup menuContainer;
  private ImageView bookmarkIcon;
  private CheckBox bookmarkCheckBox;
  /**
   * Bookmarks of this book, loaded with prefs.findChaptersByBook; onSelectionMade scans it on
   * every page change to decide whether the spread is bookmarked.
   */
  private ArrayList pageBookmarks;
  /**
   * Row id of the bookmark on the visible spread, or -1 when there is none; unchecking the
   * bookmark box deletes by this id, so it must track the current page.
   */
  private long bookmarkDbId = -1L;
  /**
   * Id sent to the server or written to a deletion record when the visible bookmark is removed;
   * empty when the spread has no bookmark.
   */
  private String bookmarkUuid;
  private ImageButton ttsButton;

  private LocalBook ebookInfo;
  private LocalBookDrm syncEbookInfo;
  private String ebookId;
  private TextView bookTitleView;
  /**
   * Position passed in the "ebook_position" extra (-1 when absent), returned unchanged in the exit
   * result.
   */
  private int startPosition;
  /**
   * Orientation at creation; onAttach limits sensor rotation to this orientation before the user's
   * lock setting is applied.
   */
  private int screenOrientation;


  /**
   * Created in onBookClosed; onInit sets its language from the opened book, and onDestroy stops
   * and shuts it down.
   */
  private TextToSpeech tts;
  /**
   * Last text the reader delivered to onLoaded; continueTts checks it for the stop marker to
   * decide between turning the page and asking for more text.
   */
  private String ttsUtterance;

  /**
   * Counts calls to onSelectionMade.
   */
  private int pageChangeCount = 0;
  /**
   * Sum of search hits in the current search pass; onPageRendered resets it, and onRectsSelected
   * and onHighlightsDrawn add each batch size.
   */
  private int searchResultCount;

  /**
   * Set in onCreate to whether the network is reachable; true sends the rights request and uses
   * keys kept on ebookInfo, false opens with stored DRM keys.
   */
  boolean useOfflineMode = false;

  public EpubRepository updateNoteUseCase;
  public PageNoteUseCase pageNoteUseCase;
  public LoadNotesUseCase loadNotesUseCase;
  public CreateNoteUseCase createNoteUseCase;

  /**
   * Turns use-case results into the list items that NoteListView shows.
   */
  private final ProgressMapper progressMapper = new ProgressMapper();
  /**
   * Holds the note-loading subscriptions so onDestroy can clear them.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Seek bar progress is 0-based while pages are 1-based, so progress 9 is shown and requested as
   * page 10.
   */
  private final SeekBar.OnSeekBarChangeListener seekBarListener =
      new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          currentPageText.setText(String.valueOf(pageSeekBar.getProgress() + 1));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          // Jumps only when the target is on neither side of the spread; with pages 10 and 11
          // shown, dropping on 11 keeps the reader where it is instead of reloading.
          final int targetPage = pageSeekBar.getProgress() + 1;
          final int currentLeft = epubViewer.getLeftPageNumber();
          final int currentRight = epubViewer.getFirstVisiblePage();
          if (targetPage >= 1 && currentLeft != targetPage && currentRight != targetPage) {
            epubViewer.goToPage(targetPage);
          }
        }
      };

  /**
   * Handles the actions of the popup menu shown over a text selection or an existing highlight.
   */
  private final ViewerSelectionMenu.SelectionListener selectionListener =
      new ViewerSelectionMenu.SelectionListener() {
        @Override
        public void onAction(
            ViewerSelectionMenu.MenuAction action,
            final Highlight highlight) {
          int msgTitle = 0;
          int msgContent = 0;
          int msgToast = 0;

          switch (action) {
            case ANNOTATION_COLOR:
              selectionMenu.setVisibility(View.GONE);
              annotationColorMenu.setEpubAnnotation(highlight);
              annotationColorMenu.setVisibility(View.VISIBLE);
              break;
            case ANNOTATION_DELETE:
              // The tag check keeps a second confirmation dialog from stacking on one that is
              // already open.
              if (findDialogByTag(MessageDialog2.TAG) == null) {
                // A highlight with a non-empty note is treated as a memo, so the dialog and toast
                // say memo instead of highlight.
                if (highlight.getNote() == null || highlight.getNote().isEmpty()) {
                  msgTitle = StringIds.deleteHighlightTitle;
                  msgContent = StringIds.deleteHighlightMessage;
                  msgToast = StringIds.highlightDeleted;
                } else {
                  msgTitle = StringIds.deleteMemoTitle;
                  msgContent = StringIds.deleteMemoHighlightMessage;
                  msgToast = StringIds.memoDeleted;
                }
                // msgToast is assigned in both branches, so a final copy is needed for the
                // anonymous listener to capture it.
                final int remainMessage = msgToast;
                MessageDialog2 dialog =
                    MessageDialog2.newInstance(MessageDialog2.TAG);
                dialog.setTitle(appInfo.getString(msgTitle));
                dialog.setMessage(appInfo.getString(msgContent));
                dialog.setNegativeLabel(appInfo.getString(StringIds.cancel));
                dialog.setPositiveLabel(appInfo.getString(StringIds.delete));
                // The listener does not read the result string; each call deletes the annotation
                // and shows the toast.
                dialog.setCloseListener(
                    new BaseDialogFragment.DialogCloseListener() {
                      @Override
                      public void onDialogClose(
                          BaseDialogFragment fragment, String result) {
                        deleteAnnotationById(highlight.getId());
                        Toast.makeText(getApplicationContext(), remainMessage, Toast.LENGTH_SHORT)
                            .show();
                      }
                    });
                showDialog(dialog);
              }
              break;
            case HIGHLIGHT:
              // A new selection has no id yet; giving it a random UUID creates the key that
              // saveEpubAnnotation looks up and stores under.
              if (highlight.getId() == null) {
                String uuid = UUID.randomUUID().toString();
                highlight.setId(uuid);
              }
              saveEpubAnnotation(highlight);
              break;
            case SEARCH:
              // The search overlay is built once and reused until it is closed, which sets the
              // field back to null.
              if (searchView == null) {
                searchView = new SearchView(ViewerActivity.this);
                searchView.setOnClickListener(ViewerActivity.this);
                searchView.setOnEditorActionListener(ViewerActivity.this);
                searchView.setSearchItemClickListener(ViewerActivity.this);
              }
              overlayContainer.addView(searchView);
              // Clearing fullscreen shows the status bar while an overlay is open; the close paths
              // add the flag back.
              getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              searchView.searchInput.setText(highlight.getText());
              // Fills the search field with the selected text and starts the search through the
              // same reader call that onEditorAction uses.
              epubViewer.setAnchorFragment(highlight.getText());
              hideAnnotationMenus();
              break;
            case MEMO:
              // The highlight is handed to MemoView only when the view is built, so an open memo
              // view keeps the highlight it was built with.
              if (memoView == null) {
                memoView = new MemoView(ViewerActivity.this, highlight);
                memoView.setOnClickListener(ViewerActivity.this);
                memoView.setViewerMemoListener(ViewerActivity.this);
              }
              overlayContainer.addView(memoView);
              getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              hideAnnotationMenus();
              break;
            default:
              break;
          }
        }
      };
  /**
   * Persists the new color of a saved highlight right away; a selection that is not yet saved only
   * has its preview recolored, and the selection menu then replaces the color menu.
   */
  private final ViewerAnnotationColorMenu.ColorSelectedListener colorListener =
      new ViewerAnnotationColorMenu.ColorSelectedListener() {
        @Override
        public void onColorSelected(Highlight highlight) {
          if (!TextUtils.isEmpty(highlight.getId())) {
            saveEpubAnnotation(highlight);
          } else {
            epubViewer.changePreviewAnnotationColor(highlight.getColor());
          }
          annotationColorMenu.setVisibility(View.GONE);
          selectionMenu.setEpubAnnotation(highlight);
          selectionMenu.setVisibility(View.VISIBLE);
        }
      };

  /**
   * Finds the stored annotation by its id and stops silently if there is none. On success it sends
   * every remaining highlight of the book to the reader. It then deletes on the server when online
   * with auto-sync on, or writes an "annotation" DeletedObject that syncReadingInfo uploads later.
   * A false result from prefs.insertBook only shows a failure toast.
   */
  private void deleteAnnotationById(String id) {
    Annotation2 newAnnotation2 =
        prefs.findBookByName(id);
    if (newAnnotation2 == null) {
      return;
    }
    boolean result = prefs.insertBook(newAnnotation2);
    // Computed before the write, so the server call or deletion record matches the connectivity
    // seen at deletion time.
    boolean isNetwork =
        NetworkUtils.isNetworkAvailable(this) && session.isReadingProgressAutoSync();
    if (result) {
      epubViewer.setHighlights(
          HighlightUtils.toModels(
              prefs.findBooksBySeries(ebookInfo.getEbookNo())));
      if (isNetwork) {
        mDelegate.deleteAnnotation(ebookInfo.getEbookNo(), id);
      } else {
        DeletedObject bookmark = new DeletedObject();
        bookmark.setEbookNo(ebookInfo.getEbookNo());
        bookmark.setObjectType("annotation");
        bookmark.setObjectId(id);
        prefs.insertBookmark(bookmark);
      }
    } else {
      Toast.makeText(getApplicationContext(), appInfo.getString(StringIds.annotationDeleteFailed), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Caches the opened Book, which applyViewerState, onInit and the TOC button read, then starts
   * syncing; nothing is synced while the reader or its book is absent.
   */
  private void prepareBookSync() {
    if (epubViewer == null) {
      return;
    }
    if ((book = epubViewer.getBook()) == null) {
      return;
    }
    try {
      syncReadingInfo();
    } catch (IllegalStateException e) {
      // An IllegalStateException from syncing is only printed and is not passed on.
      e.printStackTrace();
    }
  }

  private void hideMenus() {
    topPanel.collapse(true);
    bottomPanel.collapse(true);
  }

  private void showPageControls() {
    pageSeekBar.setEnabled(true);
    loadingText.setVisibility(View.GONE);
    currentPageText.setVisibility(View.VISIBLE);
    totalPageText.setVisibility(View.VISIBLE);
  }

  /**
   * Binds views and listeners; imageLoaderConfig and ebookInfo must already be set because the
   * background color and the cover path come from them.
   */
  private void initViews() {
    overlayContainer = (FrameLayout) findViewSafe(ViewIds.viewerContainer);
    pageContainer = (FrameLayout) findViewSafe(ViewIds.pageContainer);
    secondaryContainer = (FrameLayout) findViewSafe(ViewIds.subPageContainer);
    noteShareButton = findViewSafe(ViewIds.noteAddButton);
    noteShareButton.setOnClickListener(this);
    noteView = (DrawingNoteView) findViewSafe(ViewIds.drawingNoteView);
    noteView.setCreateNoteUseCase(createNoteUseCase);
    noteView.setUpdateNoteUseCase(updateNoteUseCase);
    noteView.addSaveListener(this);
    bookmarkIcon = (ImageView) findViewSafe(ViewIds.bookmarkIcon);
    bookmarkIcon.setVisibility(View.GONE);

    topPanel = (ExpandLayout) findViewSafe(ViewIds.topPanel);
    bottomPanel = (ExpandLayout) findViewSafe(ViewIds.bottomPanel);
    ImageButton exitButton = (ImageButton) findViewSafe(ViewIds.exitButton);
    bookTitleView = (TextView) findViewSafe(ViewIds.titleText);

    pageSeekBar = (SeekBar) findViewSafe(ViewIds.pageSeekBar);
    pageSeekBar.setOnSeekBarChangeListener(seekBarListener);

    currentPageText = (TextView) findViewSafe(ViewIds.currentPageText);
    totalPageText = (TextView) findViewSafe(ViewIds.totalPageText);
    loadingText = (TextView) findViewSafe(ViewIds.loadingText);
    ttsButton = (ImageButton) findViewSafe(ViewIds.ttsButton);
    ttsButton.setOnClickListener(v -> toggleTts(v));
    ImageButton searchButton = (ImageButton) findViewSafe(ViewIds.searchButton);
    bookmarkCheckBox = (CheckBox) findViewSafe(ViewIds.bookmarkCheck);
    ImageButton tocButton = (ImageButton) findViewSafe(ViewIds.tocButton);
    ImageButton bookmarkButton = (ImageButton) findViewSafe(ViewIds.bookmarkListButton);
    ImageButton noteButton = (ImageButton) findViewSafe(ViewIds.noteButton);
    ImageButton settingButton = (ImageButton) findViewSafe(ViewIds.settingButton);
    lockRotationCheckBox = (CheckBox) findViewSafe(ViewIds.lockRotationCheck);
    selectionMenu = (ViewerSelectionMenu) findViewSafe(ViewIds.selectionMenu);
    annotationColorMenu = (ViewerAnnotationColorMenu) findViewSafe(ViewIds.annotationColorMenu);
    menuContainer = (ViewGroup) findViewSafe(ViewIds.guideLayout);
    ImageView bgImageView = (ImageView) findViewSafe(ViewIds.coverImage);

    exitButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    bookmarkCheckBox.setOnClickListener(this);
    tocButton.setOnClickListener(this);
    bookmarkButton.setOnClickListener(this);
    noteButton.setOnClickListener(this);
    settingButton.setOnClickListener(this);

    selectionMenu.setListener(selectionListener);
    annotationColorMenu.setListener(colorListener);
    lockRotationCheckBox.setOnClickListener(this);
    overlayContainer.setBackgroundColor(
        imageLoaderConfig.theme.getBackgroundColor());
    File coverImage = new File(ebookInfo.getThumbnailPath());
    // The cover image is loaded only if its file exists at the thumbnail path.
    if (coverImage.exists()) {
      Picasso.with(this)
          .load(coverImage)
          .fit()
          .centerCrop()
          .into(bgImageView);
    }
  }

  /**
   * Saves a highlight as an Annotation2, looked up by the highlight id. A new one is built from
   * the highlight plus chapter, book and time data and stored through prefs.deleteBookEntry. An
   * existing one gets a new timestamp, is reloaded from the highlight and stored with
   * prefs.updateBook. On success the reader receives the full highlight list again, and the server
   * is updated when online with auto-sync on.
   */
  private void saveEpubAnnotation(final Highlight highlight) {
    Annotation2 annotation =
        prefs.findBookByName(highlight.getId());

    boolean isNetwork =
        NetworkUtils.isNetworkAvailable(this) && session.isReadingProgressAutoSync();

    boolean result;
    if (annotation == null) {
      annotation = new Annotation2().loadFromSource(highlight);
      // The chapter title is the page id of the current page index as returned by the reader.
      annotation.setChapterTitle(
          epubViewer.getPageId(
              epubViewer.getCurrentPageIndex()));
      annotation.setColor(highlight.getColor());
      annotation.setBookId(ebookInfo.getBookId());
      annotation.setEbookNo(ebookInfo.getEbookNo());
      annotation.setDate(Clock.now());
      annotation.setUpdatedAt(Clock.timestamp());
      annotation.setChapterIndex(epubViewer.getCurrentItemIndex());
      annotation.setSynced(isNetwork);
      // This second setDate overwrites the one above, so the UTC time is what is stored and later
      // sent as the annotation date.
      annotation.setDate(Clock.nowUtc());
      result = prefs.deleteBookEntry(annotation);
    } else {
      annotation.setUpdatedAt(Clock.timestamp());
      annotation.setSynced(isNetwork);
      annotation.loadFromSource(highlight);
      result = prefs.updateBook(annotation);
    }

    // The color is saved as the session default even when the write fails, so the next new
    // selection starts with it.
    session.setViewerHighlightDefaultColor(highlight.getColor());
    if (result) {
      epubViewer.setHighlights(
          HighlightUtils.toModels(
              prefs.findBooksBySeries(ebookInfo.getEbookNo())));
      if (isNetwork) {
        mDelegate.updateAnnotation(
            highlight.getColor(),
            HighlightUtils.highlightTypeOf(highlight.getStyle().getValue()),
            epubViewer.getCurrentItemIndex(),
            annotation.getChapterTitle(),
            highlight.getCfi().toString(),
            ebookInfo.getEbookNo(),
            highlight.getId(),
            highlight.getNote(),
            highlight.getText(),
            annotation.getDate());
      }
    } else {
      Toast.makeText(getApplicationContext(), appInfo.getString(StringIds.annotationSaveFailed), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Flips the speech loop on or off and swaps the button icon; starting calls continueTts,
   * stopping asks the reader to stop speech.
   */
  private void toggleTts(View view) {
    if (!ttsActive) {
      Toast.makeText(getApplicationContext(), "start tts", Toast.LENGTH_SHORT).show();
      ttsActive = true;
      ttsButton.setImageDrawable(
          appInfo.getDrawable(getApplicationContext(), R.drawable.tts_stop));
      continueTts();
    } else {
      Toast.makeText(getApplicationContext(), "stop tts", Toast.LENGTH_SHORT).show();
      ttsActive = false;
      ttsButton.setImageDrawable(
          appInfo.getDrawable(getApplicationContext(), R.drawable.tts_play));
      epubViewer.stopSpeech();
    }
  }

  /**
   * Registered as the close listener of the unsaved-note dialog in onBackPressed: saves the
   * drawing, then hides it.
   */
  private void onNoteDiscardConfirmed(BaseDialogFragment dialog, String result) {
    noteView.save();
    noteView.hide();
  }

  /**
   * Registered as the result listener of the same dialog: hides the drawing without saving.
   */
  private void onNoteDiscardCancelled(BaseDialogFragment dialog, String result) {
    noteView.hide();
  }

  /**
   * Maps codes 0 to 4 to fixed messages, and code 4 also returns home; any other value shows a
   * message with the number, e.g. 7 gives "unknown error(7)".
   */
  private void showErrorCode(int errorCode) {
    switch (errorCode) {
      case 0:
        {
          Toast.makeText(getApplicationContext(), StringIds.errorBookOpen, Toast.LENGTH_SHORT).show();
          break;
        }
      case 1:
        {
          Toast.makeText(getApplicationContext(), StringIds.errorBookParse, Toast.LENGTH_SHORT).show();
          break;
        }
      case 2:
        {
          Toast.makeText(getApplicationContext(), StringIds.errorBookDecrypt, Toast.LENGTH_SHORT).show();
          break;
        }
      case 3:
        {
          Toast.makeText(getApplicationContext(), StringIds.errorBookContent, Toast.LENGTH_SHORT).show();
          break;
        }
      case 4:
        {
          Toast.makeText(getApplicationContext(), StringIds.errorBookRestart, Toast.LENGTH_SHORT).show();
          Navigator.openHome(this);
          break;
        }
      default:
        {
          String err = String.format(Locale.getDefault(), "unknown error(%d)", errorCode);
          Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
          String.format("unknown error(%d)", errorCode);
          break;
        }
    }
  }

  /**
   * Builds the page-note request: the TextItem fields carry the ebook id, the orientation and the
   * left and first visible page numbers; actionResult is not read.
   */
  private Single<ActionResult> buildPageRequest(final ActionResult actionResult) {
    TextItem textItem = new TextItem();
    textItem.text = ebookId;
    textItem.start = getResources().getConfiguration().orientation;
    textItem.end = epubViewer.getLeftPageNumber();
    textItem.style = epubViewer.getFirstVisiblePage();
    return pageNoteUseCase.execute(textItem);
  }

  /**
   * Refreshes the list only when the result succeeded and the list overlay is still open.
   */
  private void onNotesLoaded(ActionResult result) {
    if (result.success && noteListView != null) {
      noteListView.setNotes(progressMapper.mapList((List) result.data));
    }
  }

  /**
   * Returns null when the result failed.
   */
  private List extractNoteList(ActionResult result) {
    return result.success ? progressMapper.mapList((List) result.data) : null;
  }

  /**
   * Builds the list once with the first items and adds it to the overlay; noteListView stays
   * non-null until a close path clears it.
   */
  private void showNoteList(List items) {
      if (noteListView == null) {
          noteListView = new NoteListView(this, items);
          noteListView.setOnClickListener(this);
          noteListView.setNoteItemClickListener(this);
      }
      overlayContainer.addView(noteListView);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Does nothing without a book. Otherwise it stores layout and direction flags, e.g. a
   * fixed-layout right-to-left book is saved as (1, 1) and a reflowable left-to-right one as (0,
   * 0). It then hands the reader the theme and highlights, attaches the page containers and shows
   * the title. The note add button is hidden for reflowable books.
   */
  private void applyViewerState() {
    if (book == null) {
      return;
    }
    final LayoutType state = epubViewer.getLayout();
    final PageDirection direction = epubViewer.getPageDirection();
    prefs.updateStatus(
        ebookInfo.getEbookNo(),
        state == LayoutType.REFLOWABLE ? 0 : 1,
        direction == PageDirection.RTL ? 1 : 0);

    if (state == LayoutType.REFLOWABLE) {
      noteShareButton.setVisibility(View.GONE);
    }
    epubViewer.setPageListener(imageLoaderConfig.getThemeItem(session.getViewerTheme()));

    ArrayList annotations =
        prefs.findBooksBySeries(ebookInfo.getEbookNo());
    // An empty or missing list is passed as null, so no stale highlights stay on screen.
    if (annotations != null && annotations.size() > 0) {
      epubViewer.setHighlights(HighlightUtils.toModels(annotations));
    } else {
      epubViewer.setHighlights(null);
    }
    try {
      epubViewer.attachViews(pageContainer, secondaryContainer);
    } catch (Exception e) {
      // If attaching the views fails, the user is sent home.
      e.printStackTrace();
      Navigator.openHome(this);
    }
    bookTitleView.setText(book.getTitle());

    // Rotating the seek bar 180 degrees makes a right-to-left drag advance the pages of a
    // right-to-left book.
    if (epubViewer.getPageDirection() == PageDirection.RTL) {
      pageSeekBar.setRotation(180);
    }
  }

  /**
   * Posted to the UI thread because the speech engine's onDone callback also calls it. When the
   * speech loop is active it does one of three things. After the stop marker it turns the page and
   * resets the side to left. When the stop marker has just been seen it records that and calls
   * open2. Otherwise it asks the reader, through setAnchor, for the text of the current side,
   * which arrives in onLoaded.
   */
  private void continueTts() {
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (!ttsActive) return;
            if (ttsStopped) {
              epubViewer.goToNextPage();
              ttsDirection = "left";
            } else if (!TextUtils.isEmpty(ttsUtterance)
                && ttsUtterance.contains("_STOP_")) {
              ttsStopped = true;
              epubViewer.open2();
            } else {
              epubViewer.setAnchor(ttsDirection);
            }
          }
        });
  }

  /**
   * Builds the decrypting archive source, runs the content provider over it and creates the
   * reader. The online path uses the key and IV that onResult put into cover and memo, in that
   * order. The offline path uses the DRM record loaded in onCreate and only shows a toast when
   * that record is absent. Any exception unlocks rotation and closes the activity.
   */
  private void openEpubViewer() {

    try {
        if (useOfflineMode) {
            // 아카이브를 엽니다.
            epubSessionConfig =
                new DecryptingZipSource(
                    ebookInfo.getFilePath(),
                    ebookInfo.getCover(),
                    ebookInfo.getMemo());
        } else {
            if (syncEbookInfo == null) {
                Toast.makeText(this, "책을 최초로 열 때는 인터넷이 연결되어 있어야합니다.", Toast.LENGTH_SHORT).show();
            } else {
                // 아카이브를 엽니다.
                epubSessionConfig =
                    new DecryptingZipSource(
                        ebookInfo.getFilePath(),
                        syncEbookInfo.getAesKey(),
                        syncEbookInfo.getAesIv());
            }
        }

      epubLoader =
              EpubFactory.createProvider(
                      this,
                      epubSessionConfig,
                      imageLoaderConfig);
      epubLoader.run();


      // epubViewer를 생성합니다.
      epubViewer =
          EpubFactory.create(
              this,
              ebookInfo.getBookId(),
              ebookInfo.getFilePath(),
              epubLoader,
              imageLoaderConfig);

    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.unlockOrientation(this);
      finish(); // 종료
    }

  }

  /**
   * Places a popup near the selection by setting its top and left margins from pageContainer's
   * on-screen bounds. Horizontal text puts it above the selection center and flips it below when
   * it would come within margin of the top, e.g. centerY 400, height 120 and offset 20 give top
   * 260, and with a limit of 300 it moves to 420. It is then centered across the selection and
   * clamped to the sides.
   */
  private void positionPopup(View popup, Rect pageRect, Rect selRect, ReaderOptions.WritingDirection direction, boolean animate) {
        final Rect popupRect = new Rect();
        final Rect viewRect = new Rect();
        pageContainer.getGlobalVisibleRect(viewRect);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popup.getLayoutParams();
        int popupWidth = popup.getWidth();
        int popupHeight = popup.getHeight();
        int offset = appInfo.getDimensionPixelSize(R.dimen.popupOffset);
        int offsetSmall = appInfo.getDimensionPixelSize(R.dimen.popupOffsetSmall);
        int margin = appInfo.getDimensionPixelSize(R.dimen.popupMargin);

        // Vertical writing puts the popup left of the selection center and flips it to the right
        // side when it would cross the left edge; it is then centered vertically and kept 2 *
        // margin inside the top and bottom.
        if (direction == ReaderOptions.WritingDirection.VERTICAL) {
            popupRect.left = selRect.centerX() - popupWidth - offset;
            popupRect.right = popupRect.left + popupWidth;
            if (popupRect.left < viewRect.left) {
                popupRect.left = selRect.centerX() + offset;
                popupRect.right = popupRect.left + popupWidth;
            }

            popupRect.top = selRect.centerY() - (popupHeight / 2);
            popupRect.bottom = popupRect.top + popupHeight;

            if (popupRect.top < viewRect.top) {
                popupRect.top = viewRect.top + 2 * margin;
                popupRect.bottom = popupRect.top + popupHeight;
            } else if (popupRect.bottom > viewRect.bottom) {
                popupRect.bottom = viewRect.bottom - 2 * margin;
                popupRect.top = popupRect.bottom - popupHeight;
            }
            // If the popup still crosses the right edge, it is placed above or below the selection
            // and centered across it, like horizontal text.
            if (popupRect.right > viewRect.right) {
                popupRect.top = selRect.top - popupHeight - offsetSmall;
                popupRect.bottom = popupRect.top + popupHeight;

                if (popupRect.top < viewRect.top) {
                    popupRect.top = selRect.bottom + offsetSmall;
                    popupRect.bottom = popupRect.top + popupHeight;
                }
                if (popupRect.bottom > viewRect.bottom) {
                    popupRect.top = selRect.centerY() - (popupHeight / 2);
                    popupRect.bottom = popupRect.top + popupHeight;
                }
                popupRect.left = selRect.centerX() - (popupWidth / 2);
                popupRect.right = popupRect.left + popupWidth;
                if (popupRect.left < viewRect.left) {
                    popupRect.left = viewRect.left + margin;
                    popupRect.right = popupRect.left + popupWidth;
                } else if (popupRect.right > viewRect.right) {
                    popupRect.right = viewRect.right - margin;
                    popupRect.left = popupRect.right - popupWidth;
                }
            }
            lp.topMargin = popupRect.top;
            lp.leftMargin = popupRect.left;
        } else {
            popupRect.top = selRect.centerY() - popupHeight - offset;
            popupRect.top = selRect.centerY() - popupHeight - offset;
            popupRect.bottom = popupRect.top + popupHeight;

            if (popupRect.top < viewRect.top + margin) {
                popupRect.top = selRect.centerY() + offset;
                popupRect.bottom = popupRect.top + popupHeight;
            }
            popupRect.left = selRect.centerX() - (popupWidth / 2);
            popupRect.right = popupRect.left + popupWidth;

            if (popupRect.left < viewRect.left) {
                popupRect.left = viewRect.left + margin;
                popupRect.right = popupRect.left + popupWidth;
            } else if (popupRect.right > viewRect.right) {
                popupRect.right = viewRect.right - margin;
                popupRect.left = popupRect.right - popupWidth;
            }
            lp.topMargin = popupRect.top;
            lp.leftMargin = popupRect.left;
        }
        popup.setLayoutParams(lp);
    }

  /**
   * A stored value of -1 keeps the system brightness; other values on the 0-255 scale become a
   * window fraction of at least 0.1, e.g. 128 gives about 0.50 and 10 gives 0.1.
   */
  private void applyScreenBrightness() {
    int brightness = session.getViewerSettingBrightness();
    if (brightness != -1) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.screenBrightness = Math.max(((float) brightness) / 255, 0.1f);
      getWindow().setAttributes(params);
    }
  }

  private void showMenus() {
        topPanel.expand(true);
        bottomPanel.expand(true);
    }

  /**
   * Requests the page notes for the visible spread and opens the list overlay with them; the
   * subscription is kept so onDestroy can clear it.
   */
  private void loadNotes() {
      EpubReader epubViewer = this.epubViewer;
      String ebookId = this.ebookId;
      int orientation = this.getResources().getConfiguration().orientation;
      TextItem request = new TextItem();
      request.text = ebookId;
      request.start = orientation;
      request.end = epubViewer.getLeftPageNumber();
      request.style = epubViewer.getFirstVisiblePage();

      Disposable task =
          pageNoteUseCase.execute(request).map(result -> this.extractNoteList((ActionResult) result))
              .subscribe(items -> this.showNoteList((List) items));
      disposables.add(task);
  }

  private void disablePageControls() {
      pageSeekBar.setEnabled(false);
      loadingText.setVisibility(View.VISIBLE);
      currentPageText.setVisibility(View.GONE);
      totalPageText.setVisibility(View.GONE);
  }

  /**
   * Without auto-sync or a network it only applies the viewer state. Otherwise a background task
   * uploads all local bookmarks, annotations and deletion records in one request. When the reply
   * succeeds it writes the server copies back. applyViewerState then runs after the task, so the
   * reader gets the highlights as they stand after the sync.
   */
  @SuppressLint("StaticFieldLeak")
  private void syncReadingInfo() {
    if (!session.isReadingProgressAutoSync()
        || !NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      applyViewerState();
      return;
    }

    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        ApiRequestBookSyncReadingInfoAllModel requestBody =
            new ApiRequestBookSyncReadingInfoAllModel();
        requestBody.setEBookNo(ebookInfo.getEbookNo());

        ArrayList listBookmark =
            prefs.findBookmarksByBook(ebookInfo.getEbookNo());
        ArrayList listAnnotation =
            prefs.findBooksByShelf(ebookInfo.getEbookNo());
        ArrayList listDeletedBookmark =
            prefs.findByIdAndName(ebookInfo.getEbookNo(), "bookmark");
        ArrayList listDeletedAnnotation =
            prefs.findByIdAndName(ebookInfo.getEbookNo(), "annotation");

        ArrayList reqBookmarkRegs =
            new ArrayList();
        ArrayList reqAnnotationRegs =
            new ArrayList();
        ArrayList reqBookmarkDels =
            new ArrayList();
        ArrayList reqAnnotationDels =
            new ArrayList();

        Iterator iteratorBookmark = listBookmark.iterator();
        while (iteratorBookmark.hasNext()) {
          Bookmark bookmark = (Bookmark) iteratorBookmark.next();
          ApiRequestBookSyncReadingInfoAllModel.ReqBookmarkReg item =
              new ApiRequestBookSyncReadingInfoAllModel.ReqBookmarkReg();
          item.setEBookNo(ebookInfo.getEbookNo());
          item.setBookmarkID(bookmark.getId());
          item.setChapterTitle(bookmark.getChapter());
          item.setChapterIndex(bookmark.getItemRef());
          item.setLocalPosition(bookmark.getPagePer());
          item.setGlobalPosition(bookmark.getTotalPer());
          reqBookmarkRegs.add(item);
        }

        Iterator iteratorAnnotation = listAnnotation.iterator();
        while (iteratorAnnotation.hasNext()) {
          Annotation2 annotation2 =
              (Annotation2) iteratorAnnotation.next();
          ApiRequestBookSyncReadingInfoAllModel.ReqAnnotationReg item =
              new ApiRequestBookSyncReadingInfoAllModel.ReqAnnotationReg();
          item.setEBookNo(ebookInfo.getEbookNo());
          item.setAnnotationID(annotation2.getUuid());
          item.setAnnotationType(HighlightUtils.highlightTypeOf(annotation2.getType()));
          item.setAnnotationColor(annotation2.getColor());
          item.setAnnotationMemo(annotation2.getNote());
          item.setAnnotationText(annotation2.getSelectedText());
          item.setChapterIndex(annotation2.getChapterIndex());
          item.setChapterTitle(annotation2.getChapterTitle());
          item.setCfi(annotation2.getCfi());
          item.setRegDate(annotation2.getDate());
          reqAnnotationRegs.add(item);
        }

        Iterator iteratorDeletedBookmark = listDeletedBookmark.iterator();
        while (iteratorDeletedBookmark.hasNext()) {
          DeletedObject deleted =
              (DeletedObject) iteratorDeletedBookmark.next();
          ApiRequestBookSyncReadingInfoAllModel.ReqBookmarkDel item =
              new ApiRequestBookSyncReadingInfoAllModel.ReqBookmarkDel();
          item.setEBookNo(ebookInfo.getEbookNo());
          item.setBookmarkID(deleted.getObjectId());
          reqBookmarkDels.add(item);
        }

        Iterator iteratorDeletedAnnotation = listDeletedAnnotation.iterator();
        while (iteratorDeletedAnnotation.hasNext()) {
          DeletedObject deleted =
              (DeletedObject) iteratorDeletedAnnotation.next();
          ApiRequestBookSyncReadingInfoAllModel.ReqAnnotationDel item =
              new ApiRequestBookSyncReadingInfoAllModel.ReqAnnotationDel();
          item.setEBookNo(ebookInfo.getEbookNo());
          item.setAnnotationID(deleted.getObjectId());
          reqAnnotationDels.add(item);
        }

        requestBody.setObjReqBookmarkReg(reqBookmarkRegs);
        requestBody.setObjReqAnnotationReg(reqAnnotationRegs);
        requestBody.setObjReqBookmarkDel(reqBookmarkDels);
        requestBody.setObjReqAnnotationDel(reqAnnotationDels);

        // Called synchronously on the background thread; the task writes nothing locally unless
        // the reply has retCode 0 and data.
        ApiResponseBookSyncReadingInfoAllModel responseModel =
            mDelegate.fetchReadingInfoAll(requestBody);

        if (responseModel.getRetCode() == 0
            && responseModel.getData() != null) {
          ArrayList annotations =
              responseModel.getData().getAnnotationData();
          ArrayList bookmarks =
              responseModel.getData().getBookmarkData();
          ArrayList readingStates =
              responseModel.getData().getReadingStateData();
          // The uploaded deletion records of both types are removed before the server data is
          // written.
          prefs.deleteByIdAndName(ebookInfo.getEbookNo(), "annotation");
          prefs.deleteByIdAndName(ebookInfo.getEbookNo(), "bookmark");
          // Only the first reading state is used; after writing it, ebookInfo is reloaded so
          // onReaderReady scrolls to the synced chapter and position.
          if (readingStates != null && readingStates.size() > 0) {
            ApiResponseBookSyncReadingStateList.ReadingStateInfo readingState =
                (ApiResponseBookSyncReadingStateList.ReadingStateInfo)
                    readingStates.get(0);
            prefs.deleteSeries(
                new LocalBook()
                    .setEbookNo(readingState.getEBookNo())
                    .setChapterIndex(readingState.getChapterIndex())
                    .setPosition(readingState.getGlobalPosition())
                    .setPositionInChapter(readingState.getLocalPosition())
                    .setOpened(true)
                    .setSync(true));
            ebookInfo =
                prefs.findSeriesById(
                    ebookInfo.getEbookNo());
          }

          // prefs.deleteBookmark runs for the whole book before each server bookmark is inserted
          // with insertChapter.
          prefs.deleteBookmark(ebookInfo.getEbookNo());
          if (bookmarks != null && bookmarks.size() > 0) {
            Iterator bookmarkIterator = bookmarks.iterator();
            while (bookmarkIterator.hasNext()) {
              ApiResponseBookSyncBookmarkListModel.BookmarkInfo bookmarkInfo =
                  (ApiResponseBookSyncBookmarkListModel.BookmarkInfo)
                      bookmarkIterator.next();
              Bookmark newBookmark = new Bookmark();
              newBookmark.setId(bookmarkInfo.getBookmarkID());
              newBookmark.setBookId(ebookInfo.getBookId());
              newBookmark.setEbookNo(ebookInfo.getEbookNo());
              // The server keeps the in-chapter position as a percentage, so 25 becomes 0.25 of
              // the chapter when the page number is computed.
              newBookmark.setPage(
                  epubViewer.getPageAt(bookmarkInfo.getChapterIndex(), (float) bookmarkInfo.getLocalPosition() / 100));
              newBookmark.setChapter(bookmarkInfo.getChapterTitle());
              newBookmark.setItemRef(bookmarkInfo.getChapterIndex());
              newBookmark.setPagePer((float) bookmarkInfo.getLocalPosition());
              newBookmark.setTotalPer((float) bookmarkInfo.getGlobalPosition());
              newBookmark.setDate(bookmarkInfo.getRegDate());
              newBookmark.setSync(true);

              long dbId = prefs.insertChapter(newBookmark);
              if (-1 == dbId) {
                String.format("bookmark insert failed.(%s)", bookmarkInfo.getBookmarkID());
              }
            }
          }

          // prefs.deleteBook runs for the whole book before each server annotation is stored with
          // deleteBookEntry, the same call saveEpubAnnotation uses for new ones.
          prefs.deleteBook(ebookInfo.getEbookNo());
          if (annotations != null && annotations.size() > 0) {
            Iterator annotationIterator = annotations.iterator();
            while (annotationIterator.hasNext()) {
              ApiResponseBookSyncAnnotationListModel.AnnotationInfo annotationInfo =
                  (ApiResponseBookSyncAnnotationListModel.AnnotationInfo)
                      annotationIterator.next();

              Annotation2 newAnnotation2 = new Annotation2();
              newAnnotation2.setChapterTitle(annotationInfo.getChapterTitle());
              newAnnotation2.setUuid(annotationInfo.getAnnotationID());
              newAnnotation2.setBookId(ebookInfo.getBookId());
              newAnnotation2.setEbookNo(annotationInfo.getEBookNo());
              newAnnotation2.setChapterIndex(annotationInfo.getChapterIndex());
              newAnnotation2.setType(HighlightUtils.highlightNameOf(annotationInfo.getAnnotationType()));
              newAnnotation2.setNote(annotationInfo.getAnnotationMemo());
              newAnnotation2.setSelectedText(annotationInfo.getAnnotationText());
              newAnnotation2.setCfi(annotationInfo.getCfi());
              newAnnotation2.setColor(annotationInfo.getAnnotationColor());
              newAnnotation2.setDate(annotationInfo.getRegDate());
              newAnnotation2.setSynced(true);
              boolean updated = prefs.deleteBookEntry(newAnnotation2);
              if (!updated) {
                String.format("annotation insert failed.(%s)", annotationInfo.getAnnotationID());
              }
            }
          }
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Skipped once the activity is destroyed, since applyViewerState touches its views.
        if (!isDestroyed()) {
          applyViewerState();
        }
      }
    }.execute();
  }

  public void hideAnnotationMenus() {
    selectionMenu.setVisibility(View.INVISIBLE);
    selectionMenu.clearEpubAnnotation();
    annotationColorMenu.setVisibility(View.INVISIBLE);
    annotationColorMenu.clearEpubAnnotation();
  }

  /**
   * Taps on the CENTER region toggle both menu panels and return true; all other regions return
   * false.
   */
  @Override
  public boolean onAnnotationTap(EpubReader reader, int action, int pointerCount, int id, int index, ReaderOptions.TextAlignment layout) {
      String.format(
          "onClick fired %d, %d, %d, %d", action, pointerCount, id, index);

      if (layout == ReaderOptions.TextAlignment.CENTER) {
          if (topPanel.isExpanded()) {
              hideMenus();
          } else {
              showMenus();
          }
          return true;
      }

      return false;
  }

  /**
   * Asks for confirmation. On close it gives a new memo an id, saves it, removes the memo overlay
   * and brings fullscreen back.
   */
  @Override
  public void onMemoSave(final Highlight highlight) {
    if (findDialogByTag(MessageDialog2.TAG) == null) {
      MessageDialog2 dialog =
          MessageDialog2.newInstance(MessageDialog2.TAG);
      dialog.setTitle(appInfo.getString(StringIds.saveMemoTitle));
      dialog.setMessage(appInfo.getString(StringIds.saveMemoMessage));
      dialog.setNegativeLabel(appInfo.getString(StringIds.cancel));
      dialog.setPositiveLabel(appInfo.getString(StringIds.save));
      dialog.setCloseListener(
          new BaseDialogFragment.DialogCloseListener() {
            @Override
            public void onDialogClose(BaseDialogFragment fragment, String result) {
              if (highlight.getId() == null) {
                String uuid = UUID.randomUUID().toString();
                highlight.setId(uuid);
              }
              saveEpubAnnotation(highlight);
              overlayContainer.removeView(memoView);
              memoView = null;
              getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              Toast.makeText(getApplicationContext(), StringIds.memoSaved, Toast.LENGTH_SHORT)
                  .show();
            }
          });
      showDialog(dialog);
    }
  }

  /**
   * Runs loadNotesUseCase with the entry id, then repeats the page-note request for the visible
   * spread, and refreshes the open list with that result.
   */
  @Override
  public void onNoteDelete(final BookEntry bookEntry) {
    Disposable task =
        loadNotesUseCase.execute(bookEntry.entryId)
            .flatMap(result -> this.buildPageRequest((ActionResult) result))
            .subscribe(result -> this.onNotesLoaded((ActionResult) result));
    disposables.add(task);
  }

  /**
   * Receives text the reader produced for speech. Empty text or text holding the stop marker goes
   * back to continueTts. The end marker means the side is done: with scroll offset left and the
   * side still "left" it switches to "right", otherwise it resets to "left" and turns the page.
   * Any other text is spoken, replacing the queue, and onDone then calls continueTts for the next
   * part.
   */
  @Override
  public void onLoaded(EpubReader reader, String utterance) {

    ttsUtterance = utterance;
    if (!TextUtils.isEmpty(ttsUtterance) && !ttsUtterance.contains("_STOP_")) {
        if (ttsUtterance.indexOf("_THE_END_") >= 0) {
            if (reader.getScrollOffset() > 0 && ttsDirection.equals("left")) {
                ttsDirection = "right";
                continueTts();
            } else {
                ttsDirection = "left";
                reader.goToNextPage();
            }
        } else {
          String text = ttsUtterance;
          String utteranceId = this.hashCode() + "";
          tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
      }
    } else {
        continueTts();
    }
  }

  @Override
  public void onPageChanged(EpubReader reader, int page) {
    // The int from this callback is passed to showErrorCode on the UI thread.
    runOnUiThread(() -> showErrorCode(page));
  }

  @Override
  public void onRectsSelected(EpubReader reader, int page, int type, List list) {
    // Adds this batch to the running total reset in onPageRendered; e.g. batches of 3 and 5 show
    // 8.
    searchResultCount += list.size();
    if (searchView != null) {
      searchView.progressBar.setVisibility(View.GONE);
      searchView.hintText.setText(
          getString(StringIds.searchResultCount, searchResultCount));
      ((SearchView.ResultAdapter) searchView.resultList.getAdapter()).addResults(list);
    }
  }

  /**
   * Closes the note list if it is open, moves the reader to the entry's page and opens that entry
   * in the drawing editor with the new page numbers.
   */
  @Override
  public void onNoteEdit(final BookEntry bookEntry) {
    if (noteListView != null) {
      hideMenus();
      overlayContainer.removeView(noteListView);
      noteListView.clearCache();
      noteListView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    epubViewer.goToPage(bookEntry.entryOrder);
    noteView.editNote(ebookId, epubViewer.getLeftPageNumber(), epubViewer.getFirstVisiblePage(), bookEntry);
  }

  /**
   * External links go to the system; internal ones open in a reused popup at 90% of the screen,
   * e.g. 972 by 1728 on a 1080 by 1920 display.
   */
  @Override
  public void onLinkClicked(EpubReader reader, String url, boolean isExtenal) {
    if (isExtenal) {
      Navigator.openUri(
          this,
          Uri.parse(url));
    } else {
      final DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int w = (int) (metrics.widthPixels * 0.9);
      final int h = (int) (metrics.heightPixels * 0.9);

      if (searchPopup == null) {
        searchPopup = new UrlPopup(this);
      }
      searchPopup.setWidth(w);
      searchPopup.setHeight(h);
      searchPopup.showAtLocation(pageContainer, Gravity.CENTER, 0, 0);
      searchPopup.loadUrl(url);
      hideMenus();
    }
  }

  @Override
  public void onScrolled(EpubReader reader, int scrollX, int scrollY) {}

  @Override
  public boolean onFling(EpubReader reader, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  /**
   * A selection of whitespace only stops scrolling and shows no menu. A color of 0 is replaced by
   * the session default and the preview is recolored. Both menus are positioned now so the color
   * menu appears in place when chosen, but only the selection menu is made visible.
   */
  @Override
  public void onHighlightChanged(EpubReader reader, final Highlight highlight, final Rect rect, final Rect rect2, ReaderOptions.WritingDirection writingDirection) {
    if (TextUtils.isEmpty(highlight.getText().trim())) {
      reader.stopScroll();
      return;
    }
    if (highlight.getColor() == 0) {
      highlight.setColor(session.getViewerHighlightDefaultColor());
      reader.changePreviewAnnotationColor(highlight.getColor());
    }
    final boolean isNew = highlight.getId() == null;
    annotationColorMenu.setEpubAnnotation(highlight);
    positionPopup(annotationColorMenu, rect, rect2, writingDirection,isNew);
    selectionMenu.setEpubAnnotation(highlight);
    positionPopup(selectionMenu, rect, rect2, writingDirection, isNew);
    selectionMenu.setVisibility(View.VISIBLE);
  }

  /**
   * prepareBookSync must run before the TextToSpeech engine is created, because onInit reads the
   * language from the book it caches.
   */
  @Override
  public void onBookClosed() {
      viewerStarted = true;
      prepareBookSync();

      tts = new TextToSpeech(this, this);
      tts.setOnUtteranceProgressListener(
          new UtteranceProgressListener() {
              @Override
              public void onStart(String utteranceId) {}

              @Override
              public void onDone(String utteranceId) {
                  // Called on the speech engine's thread; continueTts posts its work to the UI
                  // thread.
                  continueTts();
              }

              @Override
              public void onError(String utteranceId) {}
          });
  }

  @Override
  public void onSelectionMade( EpubReader reader, int index, int leftPage, int rightPage, LayoutType epubType) {

      ++pageChangeCount;

      // The seek bar follows the higher page of the spread, e.g. pages 12 and 13 give progress 12,
      // shown as 13.
      int current = Math.max(leftPage, rightPage);

      pageSeekBar.setProgress(current - 1);

      if (menuContainer.getVisibility() == View.VISIBLE) {
          Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
          fadeOut.setAnimationListener(
              new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {}

                  @Override
                  public void onAnimationEnd(Animation animation) {
                      menuContainer.setVisibility(View.GONE);
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {}
              });
          menuContainer.startAnimation(fadeOut);
      }
      boolean hasBookmark = false;
      // The visible spread counts as bookmarked when either page number equals a stored bookmark
      // page; the first match supplies the id and row id.
      if (pageBookmarks != null && pageBookmarks.size() > 0) {
          Iterator iterator = pageBookmarks.iterator();

          while (iterator.hasNext()) {
              Bookmark pageBookmark = (Bookmark) iterator.next();
              if (leftPage == pageBookmark.getPage() || rightPage == pageBookmark.getPage()) {

                  bookmarkIcon.setVisibility(View.VISIBLE);
                  bookmarkCheckBox.setChecked(true);
                  bookmarkUuid = pageBookmark.getId();
                  bookmarkDbId = pageBookmark.getRowId();
                  hasBookmark = true;
                  break;
              }
          }
      }

      if (!hasBookmark) {
          bookmarkIcon.setVisibility(View.GONE);
          bookmarkCheckBox.setChecked(false);
          bookmarkUuid = "";
          bookmarkDbId = -1L;
      }
      // A page change during speech clears the stop state and starts reading the new page.
      if (ttsActive) {
          ttsStopped = false;
          continueTts();
      }
  }

  @Override
  public void onNoteSaved(DrawingNoteView view) {}

  /**
   * Jumps to the chosen result and closes the search overlay, also clearing the reader's cache.
   */
  @Override
  public void onResultSelected(EpubCFI cfi) {
    epubViewer.goToCfi(cfi, true);
    if (searchView != null) {
      epubViewer.clearCache();
      overlayContainer.removeView(searchView);
      searchView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  public void onPinch(EpubReader reader, float scale, float direction) {}

  /**
   * Starts a new search pass: the hit count and the result list are cleared and the progress bar
   * is shown again.
   */
  @Override
  public void onPageRendered(EpubReader reader) {
    searchResultCount = 0;

    if (searchView != null) {
      searchView.progressBar.setVisibility(View.VISIBLE);
      ((SearchView.ResultAdapter) searchView.resultList.getAdapter()).clearResults();
      searchView.hintText.setText(
          getString(StringIds.searchResultCount, searchResultCount));
    }
  }

  /**
   * A touch that starts outside a focused text field clears its focus and hides the keyboard; the
   * event is still passed on.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (v instanceof EditText) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
          v.clearFocus();
          InputMethodManager imm =
              (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Asks for confirmation. On close it deletes the memo's annotation and closes the memo overlay.
   */
  @Override
  public void onMemoDelete(final Highlight highlight) {
    if (findDialogByTag(MessageDialog2.TAG) == null) {
      MessageDialog2 dialog =
          MessageDialog2.newInstance(MessageDialog2.TAG);
      dialog.setTitle(appInfo.getString(StringIds.deleteMemoTitle));
      dialog.setMessage(appInfo.getString(StringIds.deleteMemoMessage));
      dialog.setNegativeLabel(appInfo.getString(StringIds.cancel));
      dialog.setPositiveLabel(appInfo.getString(StringIds.delete));
      dialog.setCloseListener(
          new BaseDialogFragment.DialogCloseListener() {
            @Override
            public void onDialogClose(BaseDialogFragment fragment, String result) {
              deleteAnnotationById(highlight.getId());
              overlayContainer.removeView(memoView);
              memoView = null;
              getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
              Toast.makeText(getApplicationContext(), StringIds.memoDeleted, Toast.LENGTH_SHORT)
                  .show();
            }
          });
      showDialog(dialog);
    }
  }

  /**
   * Limits sensor rotation to the orientation seen at creation. After one second it applies the
   * user's lock setting.
   */
  @Override
  public void onAttach(EpubReader reader) {
    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    new Handler()
        .postDelayed(
            new Runnable() {
              @SuppressLint("SourceLockedOrientationActivity")
              @Override
              public void run() {
                if (session.isViewerRotationEnabled()) {
                  AppUtils.lockOrientation(ViewerActivity.this);
                } else {
                  AppUtils.unlockOrientation(ViewerActivity.this);
                }
              }
            },
            1000L);
  }

  /**
   * A null spine item returns true. Otherwise a spine item other than the current one makes the
   * reader finish loading first, the item is opened as a link and the method returns false.
   */
  @Override
  public boolean onNoteRequested(EpubReader reader, Publication.Spine.SpineItem spineItem, ReadingState readingState) {
    if (spineItem == null) return true;
      if (reader.getCurrentItemIndex() != spineItem.getIndex()) {
          reader.finishLoading();
      }
      PageLinkOpener.openLink(this, spineItem);
      return false;
  }

  @Override
  public void onHighlightsDrawn(EpubReader reader, int page, int items, List list) {
      // Logs each result's cfi and page.
      for (SearchResult item : (List<SearchResult>) list) {
          String.format("cfi=%s, page=%d", item.getCfi(), item.getPage());
      }
      // Counts and lists hits like onRectsSelected but leaves the progress bar alone.
      this.searchResultCount += list.size();
      if (this.searchView != null) {
          this.searchView.hintText.setText(this.getString(StringIds.searchResultCount, this.searchResultCount));
          ((SearchView.ResultAdapter) searchView.resultList.getAdapter()).addResults(list);
      }
  }

  @Override
  public void writeTo(
      Request request, Response response, OutputStream output, String path) {}

  @Override
  public void onDetach(EpubReader reader) {}

  /**
   * A new layout hides both annotation menus and clears their highlight.
   */
  @Override
  public void onLayoutReady(EpubReader reader) {
    hideAnnotationMenus();
  }

  /**
   * Shows the final hit count and hides the progress bar.
   */
  @Override
  public void onReaderStart(EpubReader reader) {
    if (searchView != null) {
      searchView.progressBar.setVisibility(View.GONE);
      searchView.hintText.setText(
          getString(StringIds.searchFinished, searchResultCount));
    }
  }

  @Override
  public void onError2(EpubReader reader, EpubException exception) {}

  /**
   * Restores the position saved in onPause, where the reader's zoom value is stored as the
   * position in chapter.
   */
  @Override
  public void onReaderReady(EpubReader reader) {
    lockRotationCheckBox.setChecked(session.isViewerRotationEnabled());
    reader.scrollToPosition(ebookInfo.getChapterIndex(), (float) ebookInfo.getPositionInChapter());
  }

  /**
   * index is the total page count: 200 pages give seek bar max 199, and page 1 gives progress 0.
   * Each stored bookmark then gets a page recomputed from its chapter and in-chapter percentage.
   * The list is reloaded, matched against the visible spread, and the page controls are shown.
   */
  @Override
  public void onPageLoaded(EpubReader reader, int index, boolean onRight) {
        if (session.isViewerRotationEnabled()) {
            AppUtils.lockOrientation(this);
        } else {
            AppUtils.unlockOrientation(this);
        }

        viewerReady = true;
        pageSeekBar.setMax(index - 1);
        pageSeekBar.setProgress(reader.getCurrentPageIndex() - 1);
        totalPageText.setText(" / " + index);
        currentPageText.setText(String.valueOf(reader.getCurrentPageIndex()));

        for (Bookmark bookmark : (ArrayList<Bookmark>) prefs.findChaptersByBook(ebookInfo.getEbookNo())) {
            // A false result from deleteByIdAndType skips that bookmark's success log.
            if (!prefs.deleteByIdAndType(bookmark.getRowId(), reader.getPageAt(bookmark.getItemRef(), bookmark.getPagePer() / 100))) {
                String.format(
                    "bookmark update failed dbId=[%d]", bookmark.getRowId());
                continue;
            }
            String.format(
                "bookmark update succeeded dbId=[%d], itemref=[%d], pageper=[%f], pageNo=[%d]",
                bookmark.getRowId(),
                bookmark.getItemRef(),
                bookmark.getPagePer(),
                reader.getPageAt(bookmark.getItemRef(), bookmark.getPagePer() / 100));
        }
        boolean hasBookmark = false;
        pageBookmarks = prefs.findChaptersByBook(ebookInfo.getEbookNo());
        if (pageBookmarks != null && pageBookmarks.size() > 0) {
            Iterator iterator = pageBookmarks.iterator();
            while (iterator.hasNext()) {
                Bookmark pageBookmark = (Bookmark) iterator.next();
                if (reader.getLeftPageNumber() == pageBookmark.getPage()
                    || reader.getFirstVisiblePage() == pageBookmark.getPage()) {
                        bookmarkIcon.setVisibility(View.VISIBLE);
                        bookmarkCheckBox.setChecked(true);
                        bookmarkUuid = pageBookmark.getId();
                        bookmarkDbId = pageBookmark.getRowId();
                        hasBookmark = true;
                        break;
                    }
            }
        }
        if (!hasBookmark) {
            bookmarkIcon.setVisibility(View.GONE);
            bookmarkCheckBox.setChecked(false);
            bookmarkUuid = "";
            bookmarkDbId = -1L;
        }
        showPageControls();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Result of the settings screen started from the setting button: the text style and theme
      // are rebuilt from the session and the brightness is applied again.
      case 61001:

          ReaderOptions.TextStyle settings = new ReaderOptions.TextStyle();
          settings.fontFamily = session.getViewerFontFamily();
          settings.fontSize = session.getViewerFontSize();
          settings.lineHeight = session.getViewerLineHeight();
          epubViewer.dispatchSelection(settings, imageLoaderConfig.getThemeItem(session.getViewerTheme()));

          applyScreenBrightness();
          break;
      // Result of the TOC screen: a non-empty anchor URL takes priority over the page number,
      // which defaults to 0.
      case 62001:
          if (data == null) break;
          int pageNo = data.getIntExtra("selected_page_no", 0);
          String url = data.getStringExtra("selected_page_url");
          if (!TextUtils.isEmpty(url)) {
              epubViewer.goToAnchor(url);
          } else {
              epubViewer.goToPage(pageNo);
          }
          break;
      case 63001:
          Toast.makeText(getApplicationContext(), "not implemented!", Toast.LENGTH_SHORT)
              .show();
          break;
      // Result of the bookmark list: a chosen page is opened; with no data the bookmark icon and
      // checkbox are recomputed from stored bookmarks for the current spread.
      case 64001:
          if (data != null) {
              int pageNo2 = data.getIntExtra("selected_page_no", 0);
              epubViewer.goToPage(pageNo2);
          } else {
              boolean hasBookmark = false;
              Iterator iterator = prefs.findChaptersByBook(ebookInfo.getEbookNo()).iterator();

              while (iterator.hasNext()) {
                  Bookmark pageBookmark = (Bookmark) iterator.next();
                  if (epubViewer.getLeftPageNumber() != pageBookmark.getPage() && epubViewer.getFirstVisiblePage() != pageBookmark.getPage()) {
                      continue;
                  }
                  bookmarkIcon.setVisibility(View.VISIBLE);
                  bookmarkCheckBox.setChecked(true);
                  bookmarkUuid = pageBookmark.getId();
                  bookmarkDbId = pageBookmark.getRowId();
                  hasBookmark = true;
                  break;
              }

              if (!hasBookmark) {
                  bookmarkIcon.setVisibility(View.GONE);
                  bookmarkCheckBox.setChecked(false);
                  bookmarkUuid = "";
                  bookmarkDbId = -1L;
              }
          }
          break;
      default:
          break;
    }
  }

  /**
   * Back closes the topmost layer first, checking in this order: search, memo, note list, drawing
   * note, then the menu panels. Only then does it finish with the book ids and the reading
   * fraction, e.g. page 50 of 200 gives 0.25. An unsaved drawing asks whether to save before
   * hiding.
   */
  @Override
  public void onBackPressed() {
    if (!viewerStarted) {
      Toast.makeText(this, StringIds.viewerNotReady, Toast.LENGTH_SHORT).show();
    } else if (searchView != null) {
      epubViewer.clearCache();
      overlayContainer.removeView(searchView);
      searchView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (memoView != null) {
      overlayContainer.removeView(memoView);
      memoView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (noteListView != null) {
      overlayContainer.removeView(noteListView);
      noteListView.clearCache();
      noteListView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (noteView.getVisibility() != View.GONE) {
      if (noteView.isSaved()) {
        noteView.hide();
      } else {
        MessageDialog2 dialog = MessageDialog2.newInstance(MessageDialog2.TAG);
        dialog.setTitle(getString(StringIds.noteExitTitle));
        dialog.setMessage(getString(StringIds.noteExitMessage));
        dialog.setPositiveLabel(getString(StringIds.save));
        dialog.setNegativeLabel(getString(StringIds.discard));
        dialog.setCloseListener((d, result) -> onNoteDiscardConfirmed(d, result));
        dialog.setResultListener((d, result) -> onNoteDiscardCancelled(d, result));
        showDialog(dialog);
      }
    } else if (topPanel.isExpanded()) {
      hideMenus();
    } else if (epubViewer != null) {
      Intent response = new Intent();
      response.putExtra("viewer_key", "exit_viewer");
      response.putExtra("ebook_id", ebookId);
      response.putExtra("ebook_no", ebookInfo.getEbookNo());
      response.putExtra("ebook_position", startPosition);
      response.putExtra(
          "ebook_reading_position",
          (float) epubViewer.getCurrentPageIndex() / epubViewer.getLastVisiblePage());
      setResult(RESULT_OK, response);
      super.onBackPressed();
    } else {
      setResult(RESULT_CANCELED);
      super.onBackPressed();
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    int vid = v.getId();

    // Sends the same exit result as onBackPressed and finishes at once, whatever overlay is open.
    if (vid == ViewIds.exitButton) { // button go back to home
      Intent clickIntent = new Intent();
      clickIntent.putExtra("viewer_key", "exit_viewer");
      clickIntent.putExtra("ebook_id", ebookId);
      clickIntent.putExtra("ebook_no", ebookInfo.getEbookNo());
      clickIntent.putExtra("ebook_position", startPosition);
      clickIntent.putExtra(
          "ebook_reading_position",
          (float) epubViewer.getCurrentPageIndex()
              / epubViewer.getLastVisiblePage());
      setResult(RESULT_OK, clickIntent);
      finish();
    } else if (vid == ViewIds.searchButton) { // button search
        config.viewerClick("search");
        if (searchView == null) {
            searchView = new SearchView(this);
            searchView.setOnClickListener(this);
            searchView.setOnEditorActionListener(this);
            searchView.setSearchItemClickListener(this);
        }
        overlayContainer.addView(searchView);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (vid == ViewIds.bookmarkCheck) { // button add bookmark
        config.viewerClick("bookmark");
        // The click has already toggled the checkbox, so before the pages are ready it is toggled
        // back to keep it matching the real bookmark state.
        if (!viewerReady) {
            CheckBox chk = (CheckBox) v;
            if (chk.isChecked()) chk.setChecked(false);
            else chk.setChecked(true);
            Toast.makeText(getApplicationContext(), StringIds.pageLoading, Toast.LENGTH_SHORT).show();
            return;
        }
        CheckBox chk = (CheckBox) v;
        boolean bookmarkNetwork = NetworkUtils.isNetworkAvailable(this) && session.isReadingProgressAutoSync();
        if (chk.isChecked()) {
            String uuid = UUID.randomUUID().toString();
            Bookmark newBookmark = new Bookmark();
            newBookmark.setId(uuid);
            newBookmark.setBookId(ebookInfo.getBookId());
            newBookmark.setEbookNo(ebookInfo.getEbookNo());
            newBookmark.setPage(epubViewer.getCurrentPageIndex());
            Navigation.NavPoint.NavItem nav =
                epubViewer.getHitTestResult(
                    epubViewer.getCurrentPageIndex());
            String description;
            if (nav != null) description = nav.getLabel();
            else description = String.format("%s #%d",appInfo.getString(StringIds.pageLabel),epubViewer.getCurrentPageIndex());
            double gauge = 0.0D;
            if (epubViewer.getLastVisiblePage() != 0) {
                // Progress through the book as a percentage, e.g. page 50 of 200 gives 25.0; it
                // stays 0 when the last page is 0.
                gauge = (float) epubViewer.getCurrentPageIndex() / epubViewer.getLastVisiblePage() * 100.0F;
            }

            double percentage = 0.0D;
            // The in-page percentage comes from the reader's zoom value and is filled in only for
            // reflowable books.
            if (epubViewer.getLayout() == LayoutType.REFLOWABLE) {
                percentage = (epubViewer.getZoom() * 100.0F);
            }

            newBookmark.setChapter(description);
            newBookmark.setItemRef(epubViewer.getCurrentItemIndex());
            newBookmark.setPagePer((float) percentage);
            newBookmark.setTotalPer((float) gauge);
            newBookmark.setDate(Clock.now());
            newBookmark.setSync(bookmarkNetwork);
            bookmarkDbId = prefs.insertChapter(newBookmark);

            if (-1 == bookmarkDbId) {
                Toast.makeText(getApplicationContext(), appInfo.getString(StringIds.bookmarkAddFailed), Toast.LENGTH_SHORT).show();
            } else {
                bookmarkUuid = uuid;
                bookmarkIcon.setVisibility(View.VISIBLE);
                if (bookmarkNetwork) {
                    mDelegate.updateBookmark(
                        gauge,
                        percentage,
                        epubViewer.getCurrentItemIndex(),
                        ebookInfo.getEbookNo(),
                        uuid,
                        description);
                }
            }
        } else {
            // Removal needs a known row id; when online the server deletes by bookmarkUuid,
            // otherwise a "bookmark" deletion record is kept for syncReadingInfo.
            if (-1 == bookmarkDbId || !prefs.deleteChapter(bookmarkDbId)) {
                Toast.makeText(getApplicationContext(), appInfo.getString(StringIds.bookmarkDeleteFailed), Toast.LENGTH_SHORT).show();
            } else {
                bookmarkIcon.setVisibility(View.GONE);
                if (bookmarkNetwork) {
                    mDelegate.deleteBookmark(ebookInfo.getEbookNo(), bookmarkUuid);
                } else {
                    DeletedObject bookmark = new DeletedObject();
                    bookmark.setEbookNo(ebookInfo.getEbookNo());
                    bookmark.setObjectType("bookmark");
                    bookmark.setObjectId(bookmarkUuid);
                    prefs.insertBookmark(bookmark);
                }
            }
        }
        // Reloaded after either branch so onSelectionMade sees the change.
        pageBookmarks = prefs.findChaptersByBook(ebookInfo.getEbookNo());
    } else if (vid == ViewIds.lockRotationCheck) { // check box lock screen rotation
        config.viewerClick("lock_rotation");
        // Same undo of the click as the bookmark box while the pages load; once ready, the choice
        // is applied and saved in the session.
        if (!viewerReady) {
            CheckBox rotationButton = (CheckBox) v;
            rotationButton.setChecked(!rotationButton.isChecked());
            Toast.makeText(getApplicationContext(), StringIds.pageLoading, Toast.LENGTH_SHORT).show();
            return;
        }
        CheckBox rotationBox = (CheckBox) v;
        if (rotationBox.isChecked()) {
            AppUtils.lockOrientation(this);
            session.setViewerRotation(true);
        } else {
            AppUtils.unlockOrientation(this);
            session.setViewerRotation(false);
        }
    } else if (vid == ViewIds.searchBack) {
      overlayContainer.removeView(searchView);
      searchView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (vid == ViewIds.popupCloseButton) {
      overlayContainer.removeView((View) null);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (vid == ViewIds.noteListClose) {
      overlayContainer.removeView(noteListView);
      noteListView.clearCache();
      noteListView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (vid == ViewIds.memoClose) {
      overlayContainer.removeView(memoView);
      memoView = null;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (vid == ViewIds.tocButton) { // table of contents
        config.viewerClick("toc");
        // TOC labels and their anchor URLs, each keyed by play order; the URL map is filled from
        // each entry's getCssClass value.
        Map<Integer, String> tocMap = new HashMap();
        Map<Integer, String> tocUrlMap = new HashMap();

        for (Navigation.NavPoint.NavItem toc :
                (ArrayList<Navigation.NavPoint.NavItem>) ((Navigation.NavPoint)
                                book.getPrimaryItem().getItems().getSections().get("toc"))
                        .getChildren()) {
            tocMap.put(toc.getPlayOrder(), toc.getLabel());
            tocUrlMap.put(toc.getPlayOrder(), toc.getCssClass());
        }

        Navigation.NavPoint.NavItem navPoint =
                epubViewer.getHitTestResult(
                    epubViewer.getCurrentPageIndex());
        Intent tocIntent =
                new Intent(
                    this, ViewerTocActivity.class);
        Bundle tocBundle = new Bundle();

        tocBundle.putSerializable("toc_array", (Serializable) tocMap);
        tocBundle.putSerializable("toc_url_array", (Serializable) tocUrlMap);
        if (navPoint != null) {
            tocBundle.putInt("curr_toc_page_no", navPoint.getPlayOrder());
        } else {
            // 0 is sent when the current page has no TOC entry.
            tocBundle.putInt("curr_toc_page_no", 0);
        }
        tocBundle.putString("toc_book_title", book.getTitle());
        tocBundle.putString("toc_book_author", book.getCreator());
        tocBundle.putString("toc_book_cover_url", ebookInfo.getThumbnailPath());
        tocIntent.putExtras(tocBundle);
        startActivityForResult(tocIntent, 62001);
      } else if (vid == ViewIds.bookmarkListButton) { // button display bookmarks
          config.viewerClick("bookmark_list");
          Intent bookmarkIntent = new Intent(this, ViewerBookmarkActivity.class);
          bookmarkIntent.putExtra("library_ebook_no", ebookInfo.getEbookNo());
          startActivityForResult(bookmarkIntent, 64001);
      } else if (vid == ViewIds.noteButton) { // note list
          config.viewerClick("note");
          // The list is loaded only when no list overlay is open.
          if (noteListView == null) {
              loadNotes();
          }
      } else if (vid == ViewIds.settingButton) {  // setting
          config.viewerClick("setting");
          final int layout;
          final Intent settings;
          // The screen receives the layout ordinal so it knows which layout the book uses.
          if (epubViewer.getLayout() == LayoutType.REFLOWABLE) {
              layout = LayoutType.REFLOWABLE.ordinal();
          } else {
              layout = LayoutType.PRE_PAGINATED.ordinal();
          }
          settings = new Intent(this, ViewerSettingActivity.class);
          settings.putExtra("ebook_rendition_layout", layout);
          startActivityForResult(settings, 61001);
    } else if (vid == ViewIds.noteAddButton) {
        noteView.newNote(ebookId, epubViewer.getLeftPageNumber(), epubViewer.getFirstVisiblePage());
        hideMenus();
    }
  }

  /**
   * A configuration change the reader does not handle rebuilds the activity.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if (epubViewer != null && epubViewer.handlesConfigurationChange()) {
      return;
    }
    recreate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Rotation stays locked until the reader reports attach and load.
      AppUtils.lockOrientation(this);
      setContentView(R.layout.activity_viewer);

      useOfflineMode = NetworkUtils.isNetworkAvailable(getApplicationContext());
      ebookId = getIntent().getStringExtra("ebook_id");
      ebookInfo = prefs.findSeriesByName(ebookId);
      startPosition = getIntent().getIntExtra("ebook_position", -1);
      screenOrientation = getResources().getConfiguration().orientation;

      imageLoaderConfig = new ReaderSettings(this);

      // The online path opens the book only after the rights reply reaches onResult; offline it
      // opens at once with the stored DRM record, before the views are bound.
      if (useOfflineMode) {
          mDelegate.checkRight(ebookInfo.getEbookNo());
      } else {
          syncEbookInfo =
              prefs.findStatusById(ebookInfo.getEbookNo());
          openEpubViewer();
      }
      initViews();
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      applyScreenBrightness();
  }

  /**
   * Stops speech, closes the reader, releases the loader and closes the archive, nulling each. The
   * shared factory is released only when finishing, not for a recreate.
   */
  @Override
  protected void onDestroy() {
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }
    try {
      if (epubViewer != null) {
        epubViewer.close();
        epubViewer = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (epubLoader != null) {
      epubLoader.release();
      epubLoader = null;
    }

    if (epubSessionConfig != null) {
      epubSessionConfig.close2();
      epubSessionConfig = null;
    }

    if (isFinishing()) EpubFactory.release();
    disposables.clear();
    System.gc();
    super.onDestroy();
  }

  /**
   * Submitting the search field starts a search for its text and hides the keyboard.
   */
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      epubViewer.setAnchorFragment(view.getText().toString());
      InputMethodManager imm =
          (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      return true;
  }

  /**
   * Speech uses the book's language; an init error leaves the default locale.
   */
  @Override
  public void onInit(int status) {
    if (status != TextToSpeech.ERROR) {
      Locale locale = new Locale(book.getLanguage());
      tts.setLanguage(locale);
    }
  }

  /**
   * Saves reading progress whenever the activity leaves the foreground. Finishing refreshes the
   * reader; otherwise loading stops and media overlay playback is paused. The book counts as read
   * when either visible page is the last page.
   */
  @Override
  protected void onPause() {
    super.onPause();
      if (epubViewer != null) {
          if (isFinishing()) {
              epubViewer.refresh();
          } else {
              epubViewer.finishLoading();
              if (epubViewer.isMediaOverlayPlaying()) epubViewer.toggleMediaOverlay();
          }
      }
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      if (epubViewer != null) {
          int read =
              epubViewer.getLeftPageNumber() == epubViewer.getLastVisiblePage()
                      || epubViewer.getFirstVisiblePage() == epubViewer.getLastVisiblePage()
                  ? 1
                  : 0;
          boolean isNetwork =
              NetworkUtils.isNetworkAvailable(this) && session.isReadingProgressAutoSync();
          // Progress is saved only when the last page is above 0, which keeps the division valid;
          // e.g. page 150 of 300 saves 0.5. The server is updated only when the local save
          // succeeds while online with auto-sync on.
          if (epubViewer.getLastVisiblePage() > 0) {
              if (prefs.updateSeries(
                  new LocalBook()
                      .setBookId(ebookInfo.getBookId())
                      .setPosition(
                          (float) epubViewer.getCurrentPageIndex() / epubViewer.getLastVisiblePage())
                      .setPositionInChapter(epubViewer.getZoom())
                      .setChapterIndex(epubViewer.getCurrentItemIndex())
                      .setEbookNo(ebookInfo.getEbookNo())
                      .setReadDone(read)
                      .setOpened(true)
                      .setSync(isNetwork))) {
                  if (isNetwork) {
                      mDelegate.updateReadingState(
                          (float) epubViewer.getCurrentPageIndex() / epubViewer.getLastVisiblePage(),
                          epubViewer.getZoom(),
                          epubViewer.getCurrentItemIndex(),
                          ebookInfo.getEbookNo());
                  }
              }
          }
      }
  }

  /**
   * Brings the page counters back in line with the reader before reloading it.
   */
  @Override
  protected void onResume() {
    super.onResume();
      if (epubViewer != null) {
          currentPageText.setText(String.valueOf(epubViewer.getCurrentPageIndex()));
          pageSeekBar.setProgress(epubViewer.getCurrentPageIndex() - 1);
          epubViewer.reload();
      }
  }

  /**
   * While the reader is stopped, rotation is locked, the pages are marked not ready and the page
   * controls show loading.
   */
  @Override
  public void onReaderStop(EpubReader reader) {
    AppUtils.lockOrientation(this);
    viewerReady = false;
    disablePageControls();
  }

  /**
   * A 401 logs out whatever the request. For 30604 and 30605 a nonzero status shows the bookmark
   * delete or add failure toast. For 30706 a nonzero status shows the body and finishes.
   */
  @Override
  public void onResult(int requestMethod, int statusCode, String body, ApiResponseBaseModel responseModel) {
      if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
          app.logout(this);
      } else if (requestMethod == 30604) {
        if (statusCode != 0) {
          Toast.makeText(getApplicationContext(), StringIds.bookmarkDeleteFailed, Toast.LENGTH_SHORT).show();
        }
      } else if (requestMethod == 30605) {
        if (statusCode != 0) {
          Toast.makeText(getApplicationContext(), StringIds.bookmarkAddFailed, Toast.LENGTH_SHORT).show();
        }
      } else if (requestMethod == 30706) {
          if (statusCode != 0) {
              Toast.makeText(getApplicationContext(), body, Toast.LENGTH_SHORT).show();
              finish();
          } else {
              ApiResponseRightChkModel respo = (ApiResponseRightChkModel) responseModel;
              ApiResponseRightChkModel.RightInfo rightInfo = respo.getData();
              // On success a missing change date, or one that differs from the stored one, closes
              // the viewer with a book-updated toast instead of opening it.
              if (TextUtils.isEmpty(rightInfo.getEBookChgDate()) || !rightInfo.getEBookChgDate().equals(ebookInfo.getEbookChgDate())) {
                  Toast.makeText(this, StringIds.bookUpdated, Toast.LENGTH_SHORT).show();
                  finish();
                  return;
              }
              String key = rightInfo.getDrmAesIV();
              String memo = rightInfo.getDrmAesKey();
              Long seriesNo = rightInfo.getEBookNo();
              // The DRM record is stored only if none exists; the IV goes into memo and the key
              // into cover, which openEpubViewer reads in that order.
              if (prefs.findStatusById(seriesNo) == null) {
                  LocalBookDrm statusInfo = new LocalBookDrm(seriesNo, memo, key);
                  prefs.updateStatusEntry(statusInfo);
              }
              ebookInfo.setMemo(key);
              ebookInfo.setCover(memo);
              openEpubViewer();
          }
      }
  }

  /**
   * Shows a note popup sized from the screen: 80% of the width in portrait, 50% in landscape,
   * height 0.7 of the width, e.g. 1080 wide gives 864 by 604.
   */
  @Override
  public void onSearchHit(EpubReader reader, String title, String content, Rect rect) {
    final DisplayMetrics metrics = getResources().getDisplayMetrics();
    final int widthPixels = metrics.widthPixels;
    int w = (int) (widthPixels * 0.8);
    if (widthPixels > metrics.heightPixels) {
      w = (int) (widthPixels * 0.5);
    }
    final int h = (int) (w * 0.7);
    if (annotationPopup == null) {
      annotationPopup = new NotePopup(this);
    }
    annotationPopup.setWidth(w);
    annotationPopup.setHeight(h);
    annotationPopup.showAtLocation(pageContainer, Gravity.CENTER, 0, 0);
    annotationPopup.showNote(title, content, rect);
  }

}
