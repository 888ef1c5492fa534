/*
 * Runs one EPUB reading session. It takes a parsed Book from the repository, or starts a loader
 * and waits for onBookUpdated, then builds lookup tables from the primary publication. It groups
 * renderable spine items into page sets, one screen each, and drives a ViewPager whose
 * EpubContentViews load those sets with PageParams. The expected order is constructor, then
 * attachViews, then either a finished ContentLoadTask or an already prepared book sets opened;
 * many public methods do nothing or report an error before that. Each finished page updates the
 * global page numbers, the saved ReadingState and the SMIL-driven media overlay player, and
 * results go out through listener callbacks.
 */
package com.mitabex.epub;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import task.BackgroundTask;
import task.SpineLoader;
import app.reader.model.LayoutType;
import app.reader.model.OrientationLock;
import app.reader.model.PageDirection;
import app.reader.model.PageSpread;
import util.DebugLog;
import util.EpubUtils;
import util.PermissionUtils;
import util.SlowScroller;

import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Highlight;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.ReadingState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves three roles: the public reader API, the loader's listener for a book that still has to be
 * parsed, and the page callback target used by the pager pieces it builds in attachViews.
 */
@SuppressWarnings("unchecked")
class EpubManager implements EpubReader, EpubLoader.Listener, PageListener {

    /**
     * Constant gate for the timed-text and subtitle branches of media overlay playback; with it
     * true, those branches run wherever their other conditions hold.
     */
    private static final boolean mediaOverlayEnabled = true;

    /**
     * 리더 이벤트 콜백
     */
    EpubReader.ReaderEvents listener;

    /**
     * Also the source of the listener interfaces picked up in the constructor; close sets it to
     * null, so getContext returns null after closing.
     */
    private Context context;

    /**
     * Assigned only in onPageFinished, when the finished view is the pager's showing view; many
     * methods dereference it without a null check and so expect at least one page to have finished
     * loading.
     */
    EpubContentView currentView;

    /**
     * 사용자 콜백
     */
    private EpubReader.LoadCallback selectionListener;
    /**
     * Gets onAttach from onLayoutDone and onDetach from onContentClicked.
     */
    private EpubReader.LifecycleListener viewListener;

    /**
     * 웹뷰 컴포넌트 및 관련 모델
     */
    private FrameLayout viewContainer;

    /**
     * Made invisible in attachViews.
     */
    private FrameLayout thumbnailContainer;

    /**
     * eReader 파일 설정정보
     */
    private SqliteEpubRepository storage;
    /**
     * The EpubPaths passed to the constructor; it turns book paths into loadable URLs, and any
     * other implementation makes the constructor stop with code 5.
     */
    private EpubLocalServer resourceResolver;
    private Book epub;

    /**
     * Publication document structures
     */
    private Publication epubDocument;
    /**
     * Manifest items keyed by id; setupMediaOverlay looks up a content item's overlay id here to
     * get the SMIL manifest item.
     */
    private Map manifestItems;
    /**
     * Spine items in reading order; the code treats each item's getIndex() as its position in this
     * list when stepping to neighbours.
     */
    private List spineItems;

    /**
     * 칼럼 매니저 및 어댑터
     */
    private PreventSwipeViewPager pager;
    /**
     * The PagePoolImpl built in attachViews, shared with the PageAdapter and PageChangeListener;
     * close calls releaseAll on it.
     */
    private PagePool pageListener;
    private PageAdapter pagerAdapter;
    /**
     * Knows the previous, current and next pager views and the pager position that goToNextPage
     * and goToPreviousPage step from.
     */
    private PageChangeListener pageViews;
    /**
     * Maps an item index plus a ratio to global page numbers and page numbers to TOC entries;
     * created in attachViews before setContents2 and released in close.
     */
    private PageCalculator pageLoader;

    /**
     * 레이아웃 및 페이지네이션
     */
    private List pageSets;
    /**
     * Template for every new PageParams; holds direction, orientation, text style, theme and the
     * showing view's size.
     */
    private PageParams renditionParams = new PageParams();
    ReaderOptions settings;
    /**
     * The persisted reading position: restored in setEpub2, refreshed from each finished showing
     * view and by media overlay changes, and read by changeToSavedPage and onPageInstantiated.
     */
    private ReadingState pageState = new ReadingState();
    /**
     * Global page numbers set by calculateCurrentPage2; leftPage and rightPage keep the view's raw
     * index when it is zero or less.
     */
    private int currentPage, leftPage, rightPage;

    /**
     * Holds the MediaPlayer, the SMIL documents, the current par and flags; its finished flag is
     * true only when setEpub2 found overlays with autoPlayMedia on, and the overlay methods return
     * early while it is false.
     */
    private MediaOverlayPlayer mediaOverlayState;
    /**
     * Created only in the same step that sets the overlay finished flag.
     */
    private PlaybackHandler playbackHandler;
    private HeaderMenuBinding searcher;
    private TextSearcher secondarySearcher;

    /**
     * 상태 정보
     */
    private LayoutType layoutType = LayoutType.getDefault();
    /**
     * Set by attachViews or ContentLoadTask.onTaskFinished, cleared by close; isNotOpened checks
     * it.
     */
    private boolean opened;
    /**
     * Set when page calculation starts and a relayout was done, so the end callback rebuilds again
     * even if no total changed.
     */
    private boolean pageCalculating = false;
    /**
     * Set by close and read by ContentLoadTask between publications and in onTaskFinished, so a
     * closed manager is not reopened.
     */
    private boolean destroyed;
    /**
     * Makes page capture start only on the first finished page after attaching; close resets it.
     */
    private boolean firstLayoutDone;
    /**
     * A 1x1 blank WebView added in attachViews and destroyed on the first onPageFinished.
     */
    private WebView preloadWebView;

    /**
     * Highlight objects set through setHighlights and filtered by getAnnotationsOfType.
     */
    List annotations = new ArrayList();
    boolean changePending = false;

    /**
     * 썸네일 정보
     */
    private boolean thumbnailShowing;
    /**
     * Page set targeted by the latest navigation; while thumbnailShowing is true, next and
     * previous sets are computed from its position instead of the current view's spread, so
     * repeated flips step on from the target.
     */
    private EpubContentView.SpreadState thumbnailSpread;
    /**
     * While non-null, the navigation methods return false, isLoaded returns false and
     * onPageFinished ignores that view's completion.
     */
    private EpubContentView pendingView;

    /**
     * 리더 매니저 생성자.
     *
     * @param context 매니저를 포함할 컨텍스트
     * @param epubEid epub리소스에 접근하기 위해 사용되는 epub의 eid
     * @param host    epub리소스에 접근하기 위해 사용되는 호스트
     * @param paths   리소스 접근 핸들러
     * @param settings   리더 동작에 대한 설정 정보
     */
    public EpubManager(Context context, String epubEid, String host, EpubPaths paths, ReaderOptions settings)
    {
        // Kept first because later steps, including the permission check and orientation lookup,
        // read resources through it.
        this.context = context;
        // The context doubles as the callback target: each interface is picked up only if the
        // context implements it, and without ReaderEvents all error codes are dropped.
        if(context instanceof EpubReader.ReaderEvents) this.listener = (EpubReader.ReaderEvents) context;
        if(context instanceof EpubReader.LoadCallback) this.selectionListener = (EpubReader.LoadCallback) context;
        if(context instanceof EpubReader.LifecycleListener) this.viewListener = (EpubReader.LifecycleListener) context;

        // A missing permission only reports code 4; construction continues.
        if (!PermissionUtils.hasAccess(context)) notifyErrorCode(4);

        // Any other EpubPaths type reports code 5 and returns, leaving settings, storage and epub
        // null.
        if (paths instanceof EpubLocalServer) {
            this.resourceResolver = (EpubLocalServer) paths;
        } else {
            notifyErrorCode(5);
            return;
        }

        // Null settings become defaults; setEpub2 validates and normalizes them later.
        if (settings == null) this.settings = new ReaderOptions();
        else this.settings = settings;

        // The store must be a SqliteEpubRepository or this cast throws.
        this.storage = (SqliteEpubRepository) paths.getStore();
        // A null result means the book has not been parsed into storage yet.
        this.epub = storage.getEpub(epubEid);

        if (null == epub) {
            // Exceptions here are only logged, leaving the manager with no book and no loader
            // listener.
            try {
                // The loader reports back through onBookUpdated, which calls applyEpub and then
                // onBookClosed on the listener.
                EpubLoader loader = EpubFactory.createLoader(context, epubEid, host, paths, EpubLoader.ParseMode.NORMAL);
                loader.setListener(this);
            }
            catch(Exception e) {
                DebugLog.log(" :: EpubManager :: create :: Exception e : " + e.toString());
            }
        }
        else {
            // A stored book builds its model right away, so attachViews can follow.
            setEpub2();

            // Message 1 reaches ReadyHandler through the message queue after the constructor
            // returns, which then calls onBookClosed, the same signal onBookUpdated sends for a
            // freshly parsed book.
            Message msg = new Message();
            msg.what = 1;
            ReadyHandler handler = new ReadyHandler(this);
            handler.sendMessage(msg);
        }
    }


    /**
     * Null when position is the last set or beyond: with 5 sets, position 3 gives set 4 and
     * position 4 gives null.
     */
    private EpubContentView.SpreadState getNextPageSet(int position) {
        if (position >= pageSets.size() - 1)
            return null;

        return (EpubContentView.SpreadState) pageSets.get(position + 1);
    }

    /**
     * Clears pageState first, so only the overlay fragment and the index of the side being played
     * are persisted, with the left side used when left is true.
     */
    private void saveState() {
        pageState.clear();

        pageState.fragment = mediaOverlayState.currentFragment;
        if (mediaOverlayState.left) {
            pageState.itemrefIndex = mediaOverlayState.leftSection.getIndex();
        } else {
            pageState.itemrefIndex = mediaOverlayState.rightSection.getIndex();
        }

        storage.saveState(epub.getTimestamp(), epubDocument.getRowId(), pageState);
    }

    /**
     * Rebinds media overlay playback to the spread just shown: it pauses the player, records which
     * sides have an overlay, loads their SMIL documents in a BackgroundTask and continues in
     * setupMediaOverlayCurrentOffset.
     */
    private void setupMediaOverlay()
    {
        DebugLog.logTagged("mediaOverlay", "setupMediaOverlay");
        if (!opened || !mediaOverlayState.finished) return;

        if (mediaOverlayState.player != null && mediaOverlayState.player.isPlaying()) mediaOverlayState.player.pause();
        // Bumping retryCount makes any queued PlaybackHandler tick stale, since ticks only act
        // when their token equals the current count.
        mediaOverlayState.retryCount++;

        // targetPar is set when playback itself moved to another page, so the par it was heading
        // to becomes the one to resume from.
        mediaOverlayState.currentPar = mediaOverlayState.targetPar;
        currentView.resumeWebViews();
        mediaOverlayState.resetState();

        // Each side whose manifest item has a non-blank overlay id records its spine item and the
        // SMIL manifest item found under that id.
        if (currentView.getCurrentSpread().leftItemref != null
                && !EpubUtils.isBlank(currentView.getCurrentSpread().leftItemref.getManifestItem().getOverlay())) {
            mediaOverlayState.hasLeftPage = true;
            mediaOverlayState.leftSection = currentView.getCurrentSpread().leftItemref;
            mediaOverlayState.leftTrack = (Publication.Manifest.ManifestItem) manifestItems.get(mediaOverlayState.leftSection.getManifestItem().getOverlay());
        }
        if (currentView.getCurrentSpread().rightItemref != null
                && !EpubUtils.isBlank(currentView.getCurrentSpread().rightItemref.getManifestItem().getOverlay())) {
            mediaOverlayState.hasRightPage = true;
            mediaOverlayState.rightSection = currentView.getCurrentSpread().rightItemref;
            mediaOverlayState.rightTrack = (Publication.Manifest.ManifestItem) manifestItems.get(mediaOverlayState.rightSection.getManifestItem().getOverlay());
        }

        // A spread without overlays clears the fragment and pauses, which also saves the
        // not-playing state.
        if (!mediaOverlayState.hasLeftPage && !mediaOverlayState.hasRightPage) {
            mediaOverlayState.currentFragment = null;

            pauseMediaOverlay();
            mediaOverlayState.resetState();

            return;
        }

        // Copied to effectively final locals so the anonymous task can read them.
        String leftSmilUri = mediaOverlayState.leftTrack == null ? null : mediaOverlayState.leftTrack.getBaseHref();
        String rightSmilUri = mediaOverlayState.rightTrack != null ? mediaOverlayState.rightTrack.getBaseHref() : null;

        // Parse errors are swallowed, so a failed SMIL load still reaches
        // setupMediaOverlayCurrentOffset, which then finds no par and stops.
        new BackgroundTask<Void>() {
            protected Void runInBackground(Void... params) {
                try {
                    if (leftSmilUri != null) {
                        mediaOverlayState.loadSmil(leftSmilUri, true);
                    }
                    if (rightSmilUri != null) {
                        mediaOverlayState.loadSmil(rightSmilUri, false);
                    }
                } catch (Exception ex) {
                }
                return null;
            }

            protected void onTaskFinished(Void result) {
                setupMediaOverlayCurrentOffset();
            }
        }.execute(false, new Void[0]);
    }

    /**
     * 이전 페이지셋을 반환합니다.
     *
     * @param position 기준이 되는 페이지셋의 포지션
     * @return 이전 페이지셋
     */
    private EpubContentView.SpreadState getPreviousPageSet(int position) {
        // Null for position 0 or below, so the first set has no previous set.
        if (position < 1) return null;

        return (EpubContentView.SpreadState) pageSets.get(position - 1);
    }

    /**
     * Picks the par to play and reads its first audio clip: the resolved source decides whether a
     * new player is needed, clipBegin becomes the seek position and clipEnd the stop point, then
     * setupMediaPlayer runs.
     */
    private void setupMediaOverlayCurrentOffset()
    {
        DebugLog.logTagged("mediaOverlay", "setupMediaOverlayCurrentOffset");
        if (!opened || !mediaOverlayState.finished) return;

        mediaOverlayState.retryCount++;

        // With no par carried over, findParToPlay picks a starting par, getting the last search
        // direction recorded by updateMediaOverlayCurrentOffset.
        if (mediaOverlayState.currentPar == null) {
            mediaOverlayState.currentPar = mediaOverlayState.findParToPlay(null, mediaOverlayState.searchDone, false, true);
        }

        if (mediaOverlayState.currentPar == null) return;

        NodeList audios = mediaOverlayState.currentPar.getElementsByTagName("audio");
        if (audios.getLength() > 0) {
            Element audio = (Element) audios.item(0);
            // The clip's src is relative to the SMIL file of the side being played; it is resolved
            // against that file's href, normalized and turned into a server URL.
            String curAudioSrc = resourceResolver.resolvePath(
                    EpubUtils.normalizePath(
                            EpubUtils.resolveHref(
                                    (mediaOverlayState.left ? mediaOverlayState.leftTrack
                                            : mediaOverlayState.rightTrack).getHref(),
                                    EpubUtils.readAttribute(audio, "src"))));
            // Here playing means the clip is in a different audio file, so setupMediaPlayer must
            // build a new player; the same file keeps the existing one.
            if (!curAudioSrc.equals(mediaOverlayState.currentAudioSrc)) {
                mediaOverlayState.currentAudioSrc = curAudioSrc;
                mediaOverlayState.playing = true;
            } else {
                mediaOverlayState.playing = false;
            }

            // paused is also forced true when the player's active track is not the SMIL track of
            // the side now being played.
            mediaOverlayState.paused = mediaOverlayState.playing
                    || mediaOverlayState.activeTrack != (mediaOverlayState.left ? mediaOverlayState.leftTrack : mediaOverlayState.rightTrack);
            // A clipBegin that parses to -1 becomes 0, so playback starts at the beginning of the
            // file.
            mediaOverlayState.seekPosition = EpubUtils.parseClock(EpubUtils.readAttribute(audio, "clipBegin"));
            if (mediaOverlayState.seekPosition == -1) mediaOverlayState.seekPosition = 0;
            // clipEnd is compared with MediaPlayer positions in milliseconds by PlaybackHandler
            // and with timed-text cue numbers in onTimedText.
            mediaOverlayState.pendingIndex = EpubUtils.parseClock(EpubUtils.readAttribute(audio, "clipEnd"));
        }

        setupMediaPlayer();
    }

    /**
     * Either reuses the current player and seeks to the new clip start, or releases it and
     * prepares a new one asynchronously; both paths end in a seek whose completion starts
     * playback.
     */
    private void setupMediaPlayer() {
        DebugLog.logTagged("mediaOverlay", "setupMediaPlayer");
        if (!opened || !mediaOverlayState.finished) return;

        // 같은 음원이면 플레이어를 재사용한다.
        if (!mediaOverlayState.playing && !mediaOverlayState.paused && mediaOverlayState.player != null) {
            if (mediaOverlayState.player.isPlaying()) mediaOverlayState.player.pause();

            if (mediaOverlayEnabled && mediaOverlayState.paused) {
                mediaOverlayState.prepareSubtitles();
            }

            // The seek completes in the listener set when this player was built, which calls
            // playMediaOverlay if playback is wanted.
            mediaOverlayState.seekToSavedPosition();
            return;
        }

        // The old player is released before replacement so two players never hold the audio at
        // once.
        mediaOverlayState.releasePlayer();
        mediaOverlayState.player = new MediaPlayer();
        mediaOverlayState.player.reset();
        mediaOverlayState.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // On failure currentAudioSrc is cleared, which skips prepareAsync below, and the error
            // goes to the listener.
            mediaOverlayState.player.setDataSource(context, Uri.parse(mediaOverlayState.currentAudioSrc));
        }
        catch (Exception e) {
            mediaOverlayState.currentAudioSrc = null;
            notifyError(new EpubException("media overlay audio could not be opened: " + e.toString()));
        }

        // Once prepared, subtitles are set up and playback seeks to the clip start; playback
        // itself starts in the seek listener.
        mediaOverlayState.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaOverlayEnabled)
                    mediaOverlayState.prepareSubtitles();

                mediaOverlayState.seekToSavedPosition();
            }
        });
        mediaOverlayState.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Clearing seekRequested lets onTimedText act on cues again.
                mediaOverlayState.seekRequested = false;
                // Playback starts if the overlay is marked loaded or the saved state says it was
                // playing, so a restored session resumes.
                if (mediaOverlayState.loaded || pageState.mediaOverlayPlaying) {
                    playMediaOverlay();
                }
            }
        });
        mediaOverlayState.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        if (mediaOverlayEnabled) {
            mediaOverlayState.player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    // Cues during a seek or with empty text are ignored.
                    if (mediaOverlayState.seekRequested || text == null || TextUtils.isEmpty(text.getText()))
                        return;

                    // Whitespace is stripped and the cue text is read as a number; only a cue
                    // equal to clipEnd advances to the next par.
                    int currentFrag = Integer.parseInt(text.getText().replaceAll("\\s", ""));
                    if (mediaOverlayState.pendingIndex != currentFrag) return;

                    updateMediaOverlayCurrentOffset(true, false);
                }
            });
        }

        // Skipped when setDataSource failed and cleared the source.
        if (mediaOverlayState.currentAudioSrc != null)
            mediaOverlayState.player.prepareAsync();
    }

    /**
     * A blank fragment is ignored; otherwise seeking uses the item's manifest id.
     */
    private void playMediaOverlayFragment(Publication.Spine.SpineItem item, String fragment) {
        if (!opened || !mediaOverlayState.finished || EpubUtils.isBlank(fragment)) return;

        seekMediaOverlay(item.getManifestItem().getId(), fragment);
    }

    /**
     * Finds the first par in the playing side's SMIL document whose item and fragment attributes
     * match and makes it current, then restarts clip setup; with no match the current par is kept.
     */
    private void seekMediaOverlay(String itemId, String fragment) {
        if (!opened || !mediaOverlayState.finished) return;

        NodeList pars = (mediaOverlayState.left ? mediaOverlayState.leftDocument
                : mediaOverlayState.rightDocument).getElementsByTagName("par");
        int n = pars.getLength();
        for (int j = 0; j < n; ++j) {
            Element par = (Element) pars.item(j);
            if (itemId.equals(par.getAttribute("namo_mo_item"))
                    && fragment.equals(par.getAttribute("namo_mo_fragment"))) {
                mediaOverlayState.currentFragment = fragment;
                mediaOverlayState.currentPar = par;
                break;
            }
        }

        // Invalidates pending ticks before re-seeking.
        mediaOverlayState.retryCount++;
        if (mediaOverlayState.player.isPlaying()) mediaOverlayState.player.pause();

        setupMediaOverlayCurrentOffset();
    }

    /**
     * Moves playback to the next par (forward) or the previous one, crossing into other spine
     * items or pages when needed; forward reaches it from timed-text cues, PlaybackHandler ticks
     * and the ended state, and searchAll is passed through to findParToPlay.
     */
    private void updateMediaOverlayCurrentOffset(final boolean forward, final boolean searchAll) {
        DebugLog.logTagged("mediaOverlay", "updateMediaOverlayCurrentOffset");
        if (!opened) return;
        if (!mediaOverlayState.finished) return;

        // Nothing to advance from, so playback stops.
        if (mediaOverlayState.currentPar == null) {
            pauseMediaOverlay();
            return;
        }

        // Player paused before searching so audio does not run on while the target is chosen.
        mediaOverlayState.player.pause();
        currentView.resumeWebViews();

        // searchDone keeps the direction of this search for the next
        // setupMediaOverlayCurrentOffset with no par.
        final Element par = mediaOverlayState.findParToPlay(mediaOverlayState.currentPar, forward, searchAll, false);
        mediaOverlayState.searchDone = forward;
        // No further par in this SMIL document, so the search moves to other spine items.
        if (par == null) {
            int index = (mediaOverlayState.left ? mediaOverlayState.leftSection : mediaOverlayState.rightSection).getIndex();
            Publication.Spine.SpineItem section = null;
            boolean foundNext = false;
            // 미디어 오버레이가 있는 다음(또는 이전) 아이템을 찾는다.
            while (!foundNext) {
                // Going back from item 0 stops here, leaving the player paused by the earlier
                // call.
                if (!forward && index == 0) {
                    return;
                }
                // Going forward past the last item pauses through pauseMediaOverlay, which also
                // saves the not-playing state.
                if (forward && index + 1 >= spineItems.size()) {
                    pauseMediaOverlay();
                    return;
                }
                // Items without an overlay are skipped: going forward from index 3 with item 4
                // lacking an overlay and item 5 having one, index becomes 4 and section becomes
                // item 5.
                section = (Publication.Spine.SpineItem) spineItems.get((forward ? 1 : -1) + index);
                if (section.getManifestItem().getOverlay() == null) {
                    if (forward)
                        ++index;
                    else
                        --index;
                    continue;
                }
                foundNext = true;
            }

            // In fixed layout, if the found item is the other half of the current spread, playback
            // just switches sides and starts that side's first par without changing page.
            if (getLayout() == LayoutType.PRE_PAGINATED) {
                boolean inSpread;
                if (mediaOverlayState.leftSection == section) {
                    mediaOverlayState.left = true;
                    inSpread = true;
                } else if (mediaOverlayState.rightSection != section) {
                    inSpread = false;
                } else {
                    mediaOverlayState.left = false;
                    inSpread = true;
                }

                if (inSpread) {
                    mediaOverlayState.currentFragment = null;
                    mediaOverlayState.currentPar = mediaOverlayState.findParToPlay(null, forward, false, false);

                    if (mediaOverlayState.player.isPlaying()) mediaOverlayState.player.pause();
                    setupMediaOverlayCurrentOffset();
                    return;
                }
            }
            // Forward navigation opens the item at its start; backward appends its last fragment
            // so playback resumes at the end of that item.
            String href = section.getManifestItem().getHref();
            if (!forward) {
                int n = section.getManifestItem().getFragments().length;
                href += "#" + section.getManifestItem().getFragments()[n - 1];
            }

            // Bumped before navigating so queued ticks do not act on the old page.
            mediaOverlayState.retryCount++;
            goToAnchor(resourceResolver.resolvePath(EpubUtils.normalizePath(href)));
            return;
        }

        // targetPar lets setupMediaOverlay resume at this par after a page change triggered below.
        mediaOverlayState.targetPar = par;
        mediaOverlayState.currentPar = par;
        mediaOverlayState.currentFragment = par.getAttribute("namo_mo_fragment");

        // A par that points into another content document than the side being played leads to that
        // document's fragment; targetPar is cleared there.
        String fragmentDocId = par.getAttribute("namo_mo_item");
        if (!fragmentDocId.equals((mediaOverlayState.left ? mediaOverlayState.leftSection
                : mediaOverlayState.rightSection).getManifestItem().getId())) {
            mediaOverlayState.targetPar = null;
            mediaOverlayState.retryCount++;

            goToAnchor(resourceResolver.resolvePath(EpubUtils.normalizePath(par.getAttribute("namo_mo_href") + "#" + par.getAttribute("namo_mo_fragment"))));
            return;
        }
        Map targetFragments = mediaOverlayState.fragmentInfo;
        // In reflowable layout the fragment's page from fragmentInfo decides whether the view must
        // scroll first.
        if(getLayout() == LayoutType.REFLOWABLE) {
            for (Iterator i = targetFragments.keySet().iterator(); i.hasNext(); ) {
                String fragmentId = (String) i.next();
                if (fragmentId.equals(mediaOverlayState.currentFragment)) {
                    mediaOverlayState.retryCount++;
                    // With percentage 0.5, 10 pages and 2 showing, the limit is 0.5*10+2 = 7, so a
                    // fragment on page 7 or later moves forward to its anchor.
                    if (forward && ((JSONObject) targetFragments.get(fragmentId)).optInt("page") >= currentView.getLoadParams().percentage
                            * currentView.getPageCount()
                            + currentView.getPageCountShowing()) {
                        goToAnchor(resourceResolver.resolvePath(EpubUtils.normalizePath(par.getAttribute("namo_mo_href") + "#" + mediaOverlayState.currentFragment)));
                        return;
                    }
                    // Backward with the same numbers, the limit is 0.5*10-1 = 4, so a fragment on
                    // page 4 or earlier moves back to its anchor.
                    if (!forward && ((JSONObject) targetFragments.get(fragmentId)).optInt("page") <= currentView.getLoadParams().percentage
                            * currentView.getPageCount()
                            - 1.0F) {
                        goToAnchor(resourceResolver.resolvePath(EpubUtils.normalizePath(par.getAttribute("namo_mo_href") + "#" + mediaOverlayState.currentFragment)));
                        return;
                    }

                    break;
                }
            }
        }
        // The par is on screen: ticks are invalidated and the clip is set up in place, with
        // targetPar cleared.
        mediaOverlayState.retryCount++;
        if (mediaOverlayState.player.isPlaying()) mediaOverlayState.player.pause();
        if (mediaOverlayState.fragmentInfo != null && mediaOverlayState.currentPar != null) {
            mediaOverlayState.targetPar = null;
            setupMediaOverlayCurrentOffset();
        }
    }

    /**
     * @param contentView 현재 페이지를 포함하고 있는 컨텐츠 뷰
     *
     * @return 다음 페이지가 존재하는지 여부
     */
    private boolean isContentViewHasNextPage(EpubContentView contentView) {
        // True only for a finished reflowable view where the current page plus the pages shown
        // still fits: current page 8 with 2 showing and 10 pages gives 8+2 <= 10, so there is a
        // next page.
        return contentView.areBothSidesFinished()
                && contentView.getCurrentSpread().getRenditionLayout() != LayoutType.PRE_PAGINATED
                && PageCalculator.toPageCount(contentView.getLoadParams().percentage, contentView.getPageCount()) + contentView.getPageCountShowing() <= contentView.getPageCount();
    }

    private boolean isContentViewHasPrevPage2(EpubContentView contentView) {
        // Unfinished views and fixed-layout spreads never report a previous page.
        if (!contentView.areBothSidesFinished()) return false;

        if (contentView.getCurrentSpread().getRenditionLayout() == LayoutType.PRE_PAGINATED) return false;

        if (pageLoader.isCalculating()) {
            DebugLog.log(":: EpubManager :: isContentViewHasPrevPage() :: view.getPageCount() : "
                            + contentView.getPageCount());
            DebugLog.log(":: EpubManager :: isContentViewHasPrevPage() :: view.getPageCountShowing() : "
                            + contentView.getPageCountShowing());

            // page is one below the current page; toPageCount giving 2 makes page 1, enough for
            // one page shown but not when two are shown while the calculator runs.
            int page = PageCalculator.toPageCount(contentView.getLoadParams().percentage, contentView.getPageCount()) - 1;
            DebugLog.log(":: EpubManager :: isContentViewHasPrevPage() :: page : " + page);

            if (contentView.getPageCountShowing() > 1) return page > 1;
            else return page >= 1;
        }
        else {
            int page = PageCalculator.toPageCount(contentView.getLoadParams().percentage, contentView.getPageCount()) - 1;

            return page >= 1;
        }
    }

    /**
     * 뷰에 페이지 컨텐츠를 로드한다.
     * <p><strong>전달된 아이템과 페이지 파라메터를 이용해 로딩을 시작합니다.</strong></p>
     *
     * @param contentView 컨텐츠가 로딩될 해당 뷰.
     * @param pageSet 현재 페이지셋
     * @param pageParams 로드될 페이지의 파라미터
     * @param deselect 애노테이션 선택모드 해제 여부
     */
    private void loadPage(EpubContentView contentView, EpubContentView.SpreadState pageSet, PageParams pageParams, boolean deselect)
    {
        DebugLog.log(" :: EpubManager :: load() :: ");
        // Loading is left to the view; deselect clears annotation selection mode first.
        contentView.loadContent(pageSet, pageParams, deselect);
    }

    /**
     * Loads a page set into a view, writing the set's primary item index into pageParams before
     * any check; a null set reports code 0 and no page sets means nothing is loaded.
     */
    private void loadPageSet(EpubContentView contentView, EpubContentView.SpreadState pageSet, PageParams pageParams)
    {
        if (pageSet == null) {
            notifyErrorCode(0);
            return;
        }

        pageParams.itemrefIndex = pageSet.getPrimaryItemref().getIndex();

        if (null == this.pageSets || this.pageSets.size() <= 0) return; // 아무런 작업도 하지 않음

        // For the showing view the listener can take over the request: returning true from
        // onNoteRequested skips the load.
        if(contentView == getShowingView2() && listener != null) {
            if(listener.onNoteRequested(this, pageSet.getPrimaryItemref(), pageParams)) return;
        }

        loadPage(contentView, pageSet, pageParams, true);

    }

    /**
     * A null item reports code 0; otherwise the item's page set is found by its getPageIndex().
     */
    private void loadPageForItem(EpubContentView contentView, Publication.Spine.SpineItem item, PageParams pageParams)
    {
        if (item == null) {
            this.notifyErrorCode(0);
            return;
        }

        if (null == this.pageSets || this.pageSets.size() <= 0) return; // 아무런 작업도 하지 않음

        EpubContentView.SpreadState pageSet = (EpubContentView.SpreadState) this.pageSets.get(item.getPageIndex());

        loadPageSet(contentView, pageSet, pageParams);
    }

    /**
     * Before any view is showing, the params go into pageState, which onPageInstantiated loads
     * once the pager creates a view.
     */
    private void loadItem(Publication.Spine.SpineItem item, PageParams p)
    {
        if (this.isNotOpened()) return;

        if (getShowingView2() == null) {
            pageState.applyFrom(p);
        } else {
            loadPageForItem(getShowingView2(), item, p);
        }
    }

    /**
     * Exception-type errors go through onError2; numeric codes use notifyErrorCode.
     */
    private void notifyError(EpubException e)
    {
        if(listener != null) listener.onError2(this, e);
    }

    /**
     * 페이지셋을 목록에 추가하고, 포함된 아이템에 페이지셋 위치를 기록한다.
     */
    private void addPageSet(EpubContentView.SpreadState pageSet)
    {
        // Each item in the set learns the set's position, used later to find the set for an item.
        if (pageSet.leftItemref != null) pageSet.leftItemref.setSpreadIndex(pageSet.position);
        if (pageSet.rightItemref != null) pageSet.rightItemref.setSpreadIndex(pageSet.position);
        this.pageSets.add(pageSet);
    }

    /**
     * Numeric codes are delivered through onPageChanged.
     */
    private void notifyErrorCode(int code)
    {
        if(listener != null) listener.onPageChanged(this, code);
    }

    /**
     * Every call before opening also reports an error, so guard calls have this side effect.
     */
    private boolean isNotOpened()
    {
        if (!opened) notifyError(new EpubException("epub is not opened."));
        return !opened;
    }

    /**
     * Reports the current, left and right global page numbers to the listener and clears
     * changePending.
     */
    private void calculateCurrentPage2()
    {
        DebugLog.log(" :: EpubManager :: calculateCurrentPage() :: ");

        EpubContentView.SpreadState pageSet = currentView.getCurrentSpread();
        if (pageSet == null) return;

        // With the calculator not in its calculating state, the listener gets -1 for all three
        // numbers and nothing is stored.
        if (pageLoader.isCalculating() == false) {
            if(listener != null) listener.onSelectionMade(this, -1, -1, -1, pageSet.getRenditionLayout());
            return;
        }

        // Fixed-layout sets use ratio 1.0 for their primary item; reflowable sets use the view's
        // percentage.
        currentPage = pageLoader.getPositionInPage(pageSet.getPrimaryItemref().getIndex(), (pageSet.isPrePaginated()) ? 1.0f : currentView.getLoadParams().percentage);
        leftPage = currentView.getLeftPageIndex();
        // Only positive view indexes are mapped to global positions; zero or less is passed on as
        // is.
        if (leftPage > 0)
            leftPage = pageLoader.getPositionAtOffset(currentView.getLeftItemref().getIndex(), leftPage);
        rightPage = currentView.getRightPageIndex();
        if (rightPage > 0)
            rightPage = pageLoader.getPositionAtOffset(currentView.getRightItemref().getIndex(), rightPage);

        DebugLog.log(" :: EpubManager :: calculateCurrentPage() :: page : " + currentPage + ", leftPage : " + leftPage + ", rightPage : " + rightPage);

        if(listener != null) listener.onSelectionMade(this, currentPage, leftPage, rightPage, pageSet.getRenditionLayout());

        changePending = false;
    }

    /**
     * Routes navigation to an item: sets its index on the params, remembers the target set for
     * thumbnail placeholders and hands off to loadItem; returns false only for a null item.
     */
    private boolean changePageTo(Publication.Spine.SpineItem spineItem, PageParams p)
    {
        DebugLog.log(" :: EpubManager :: changePage(Itemref itemref, Params p) :: ");

        if (spineItem == null) {
            notifyErrorCode(0);
            return false;
        }

        p.itemrefIndex = spineItem.getIndex();
        EpubContentView.SpreadState pageSet = (EpubContentView.SpreadState) pageSets.get(spineItem.getPageIndex());

        if (settings.placeholderMode == ReaderOptions.PlaceholderMode.SHOW_THUMBNAIL) {
            thumbnailSpread = pageSet;
        }

        loadItem(spineItem, p);

        return true;
    }

    /**
     * Rejects direction DEFAULT and orientation AUTO by throwing, which skips every normalization
     * below; otherwise fills missing margins, style and theme and clamps the numeric options.
     */
    private void validateSettings(ReaderOptions s) throws EpubException.EpubSettingException {
        if (s.direction == PageDirection.DEFAULT)
            throw new EpubException.EpubSettingException("PageProgressionDirection.DEFAULT is not allowed");
        if (s.initialOrientation == OrientationLock.AUTO)
            throw new EpubException.EpubSettingException("RenditionSpread.AUTO is not allowed");
        if (s.orientation == OrientationLock.AUTO)
            throw new EpubException.EpubSettingException("RenditionSpread.AUTO is not allowed");

        if(s.margins == null) s.margins = new ReaderOptions.DefaultMargins();
        if(s.style == null) s.style = new ReaderOptions.TextStyle();
        if(s.theme == null) s.theme = new ReaderOptions.DefaultTheme();

        // Counts of zero or less become 1.
        if (s.preloadCount <= 0) s.preloadCount = 1;
        if (s.cacheSize <= 0) s.cacheSize = 1;

        // Negative gaps become 0, and larger ones are capped at 2048 and 1536 below.
        if( s.columnGap <= 0 ) s.columnGap = 0;
        if( s.rowGap <= 0 ) s.rowGap = 0;

        if( s.columnGap > 2048 ) s.columnGap = 2048;
        if( s.rowGap > 1536 ) s.rowGap = 1536;

        // Only an upper bound of 10 applies to columnCount.
        if( s.columnCount > 10 ) s.columnCount = 10;

        // Zoom below 1 becomes 1.
        if(s.maxZoom < 1) s.maxZoom = 1f;
    }

    /**
     * Finds a renderable item near index, searching backward first, then forward; null only when
     * the spine is empty or has no renderable item.
     */
    private Publication.Spine.SpineItem findReadableItem(int index)
    {
        if (spineItems.size() == 0) return null;

        // Out-of-range indexes are clamped: with 5 items, 7 becomes 4 and -2 becomes 0.
        if (index < 0)
            index = 0;
        else if (index >= spineItems.size())
            index = spineItems.size() - 1;

        // If items 4 and 3 are not renderable but 2 is, index 4 gives item 2.
        for (int ix = index; ix >= 0; ix--) {
            Publication.Spine.SpineItem curItem = (Publication.Spine.SpineItem) spineItems.get(ix);
            if (curItem.isRenderable()) return curItem;
        }
        // Later items are tried only when nothing at or before index is renderable.
        for (int ix = index + 1; ix < spineItems.size(); ix++) {
            Publication.Spine.SpineItem curItem = (Publication.Spine.SpineItem) spineItems.get(ix);
            if (curItem.isRenderable()) {
                return curItem;
            }
        }
        return null;
    }

    /**
     * Uses the same backward-first search starting at the item's own index; a null item starts at
     * 0.
     */
    private Publication.Spine.SpineItem findNextReadableItem(Publication.Spine.SpineItem spineItem)
    {
        int ix = spineItem == null ? 0 : spineItem.getIndex();
        return findReadableItem(ix);
    }

    /**
     * Stops overlay playback: clears loaded, invalidates ticks, saves the not-playing state and
     * pauses the player only when a par is active and audio is running.
     */
    private void pauseMediaOverlay() {
        if (!opened) return;
        if (!mediaOverlayState.finished) return;

        mediaOverlayState.loaded = false;

        mediaOverlayState.retryCount++;

        pageState.mediaOverlayPlaying = false;
        storage.saveState(epub.getTimestamp(), epubDocument.getRowId(), pageState);

        if (mediaOverlayState.currentPar != null && mediaOverlayState.player.isPlaying()) {
            mediaOverlayState.player.pause();
        }

        currentView.resumeWebViews();
    }

    /**
     * Starts overlay playback and saves the playing state; with no current fragment it moves to
     * the next item that has an overlay instead of playing.
     */
    private void playMediaOverlay() {
        if (!opened) return;
        if (!mediaOverlayState.finished) return;

        mediaOverlayState.loaded = true;

        mediaOverlayState.retryCount++;

        pageState.mediaOverlayPlaying = true;
        storage.saveState(epub.getTimestamp(), epubDocument.getRowId(), pageState);

        // The walk starts after the spread's primary item; reaching the spine's end pauses
        // instead.
        if (mediaOverlayState.currentFragment == null) {
            Publication.Spine.SpineItem curSpineItem = currentView.getCurrentSpread().getPrimaryItemref();

            int index = curSpineItem.getIndex();
            Publication.Spine.SpineItem spineItem = null;
            boolean done = false;

            // 미디어 오버레이가 있는 다음 아이템으로 이동한다.
            while (!done) {
                index++;

                if (index < spineItems.size()) {
                    spineItem = (Publication.Spine.SpineItem) spineItems.get(index);

                    if (spineItem == null)
                        return;

                    if (spineItem.getManifestItem().getOverlay() != null)
                        done = true;
                }
                else {
                    pauseMediaOverlay();

                    return;
                }
            }

            // The page change ends in onPageFinished, which sets up the overlay for that page.
            goToAnchor(spineItem.getManifestItem().getBaseHref());
            return;
        }

        // Audio starts only when the current par has an audio child.
        if (mediaOverlayState.currentPar != null && mediaOverlayState.currentPar.getElementsByTagName("audio").getLength() > 0) {
            mediaOverlayState.player.start();

            if (mediaOverlayEnabled) {
                Message message = new Message();
                message.what = 2;
                message.obj = Integer.valueOf(mediaOverlayState.retryCount);
                // A stop check is queued for the clip length, clipEnd minus clipBegin in
                // milliseconds, tagged with retryCount so it is ignored after any later change.
                playbackHandler.sendMessageDelayed(message, mediaOverlayState.pendingIndex - mediaOverlayState.seekPosition);
            }
        }

        // Marks the fragment being read in the view, on the side being played.
        currentView.highlightAnnotation(mediaOverlayState.left ? mediaOverlayState.leftSection : mediaOverlayState.rightSection, mediaOverlayState.currentFragment);

        // Replaces pageState with the fragment and item index.
        saveState();
    }

    /**
     * Reapplies the annotation list to the current view once both sides have finished loading.
     */
    public void refreshAnnotations3()
    {
        DebugLog.log(":: EpubManager :: refreshAnnotations() :: ");

        if (isNotOpened()) return;

        if(this.opened) {
            if(currentView.areBothSidesFinished()) currentView.resetAnnotations();
        }
    }

    /**
     * Rebuilds pageSets from the spine: each renderable item is placed on the left, the right or
     * both sides of a spread according to its spread property, the reading direction and the
     * repeat mode, and a set is closed when its sides are full or an item must start a new one.
     */
    private void setContents2()
    {
        DebugLog.logTagged("SET-CONTENTS", ":: EpubManager :: setContents() :: ");

        this.pageSets = new ArrayList();

        // 첫 번째 읽기 가능한 아이템의 AUTO 스프레드를 진행 방향에 맞춘다.
        for(int i = 0, n = spineItems.size(); i < n; ++i) {
            // Only the first renderable item is considered, and only when autoHideBars is off.
            Publication.Spine.SpineItem item = (Publication.Spine.SpineItem) spineItems.get(i);
            if(!item.isRenderable()) continue;

            if(item.isSpreadable() && item.getSpread() == PageSpread.AUTO && settings.autoHideBars == false) {
                item.setSpread(renditionParams.isLtr() ? PageSpread.RIGHT : PageSpread.LEFT);
            }

            break;
        }

        EpubContentView.SpreadState pageSet = null;
        for (int i = 0, n = spineItems.size(); i < n; ++i) {

            Publication.Spine.SpineItem item = (Publication.Spine.SpineItem) spineItems.get(i);
            item.getManifestItem();
            // Spreadable items use the orientation option, others the initial orientation.
            item.applyOrientation(renditionParams.orientation, item.isSpreadable() ? settings.orientation : settings.initialOrientation);
            // Spreadable items that are not single pages are hidden.
            if(item.isSpreadable() && item.isSinglePage() == false) item.setHidden(true);

            // The repeat mode then overrides lock and hidden flags for every item.
            if(settings.repeatMode == ReaderOptions.RepeatMode.ONCE) {
                item.setLocked(false);
                item.setHidden(true);
            }
            else if(settings.repeatMode == ReaderOptions.RepeatMode.TWICE)  {
                item.setLocked(true);
                item.setHidden(false);
            }

            // Non-renderable items still get the updates above but join no page set.
            if (!item.isRenderable()) continue;

            // A new set gets the next list position, the number of sets already added.
            if (pageSet == null) {
                pageSet = new EpubContentView.SpreadState();
                pageSet.position = this.pageSets.size();
            }

            boolean left;
            boolean right;
            boolean finished;

            // 단면이 아닌 아이템은 지정된 쪽에 단독으로 배치한다.
            if (!item.isSinglePage()) {

                // Non-single-page items close their set at once: LEFT goes left, RIGHT goes right,
                // and any other spread goes left in RTL and right otherwise.
                if (item.getSpread() == PageSpread.LEFT) {
                    left = true;
                    right = false;
                    finished = true;
                } else if (item.getSpread() != PageSpread.RIGHT) {
                    left = renditionParams.isRtl();
                    right = !left;
                    finished = true;
                } else {
                    left = false;
                    right = true;
                    finished = true;
                }
            }
            else {
                // Single-page items have no side yet and may share a set.
                left = false;
                right = false;
                finished = false;
            }

            // True when the set in progress must be closed before this item is placed.
            boolean pin_spread = finished;

            // Forced-spread items close their set; in LTR with a supported direction they take the
            // left side only, otherwise both sides.
            if (finished == false && item.isForcedSpread()) {

                if (item.supportsDirection(renditionParams.pageDirection) && !renditionParams.isRtl()) {
                    left = true;
                    right = false;
                } else {
                    left = true;
                    right = true;
                }
                finished = true;
                pin_spread = true;
            }

            // Spreadable items follow an explicit LEFT or RIGHT; otherwise they take the first
            // empty side in reading order.
            if (finished == false && item.isSpreadable()) {

                switch (item.getSpread()) {
                    case LEFT:
                        left = true;
                        break;
                    case RIGHT:
                        right = true;
                        break;
                    default:
                        if (renditionParams.isRtl() == false) {
                            left = (pageSet.leftItemref == null);
                            right = !left;
                        } else {
                            right = (pageSet.rightItemref == null);
                            left = !right;
                        }

                        break;
                }

                // 일반 2-up
                if (settings.repeatMode == ReaderOptions.RepeatMode.TWICE) {
                    // TWICE mode ignores explicit sides and always fills the first empty side in
                    // reading order.
                    if (renditionParams.isRtl() == false) {
                        left = (pageSet.leftItemref == null);
                        right = !left;
                    } else {
                        right = (pageSet.rightItemref == null);
                        left = !right;
                    }
                }

                // 이미 채워진 쪽에 넣으려 하면 새 페이지셋을 시작한다.
                pin_spread = pin_spread || (left && pageSet.leftItemref != null) || (right && pageSet.rightItemref != null);

                // In LTR, a right-side item joining a set whose left side is filled stays in that
                // set, but a left-side item joining a set whose right side is filled starts a new
                // one; RTL is the mirror case.
                if (!pin_spread) {
                    Publication.Spine.SpineItem sideItem = (left ? pageSet.rightItemref : pageSet.leftItemref);
                    if (sideItem != null) {
                        pin_spread = renditionParams.isLtr() ? left : right;
                    }
                }
            }

            // Only non-empty sets are added, so a pin on a fresh set adds nothing.
            if (pin_spread && !pageSet.isEmpty2()) {
                addPageSet(pageSet);
                pageSet = new EpubContentView.SpreadState();
                pageSet.position = pageSets.size();
            }

            // Sides already filled keep their item.
            if (pageSet.leftItemref == null) pageSet.leftItemref = left ? item : null;
            if (pageSet.rightItemref == null) pageSet.rightItemref = right ? item : null;

            // Sets with both sides filled or a finished item are added and the next item starts a
            // new set.
            if (finished || (pageSet.leftItemref != null && pageSet.rightItemref != null)) {
                addPageSet(pageSet);
                pageSet = null;
            }
        }
        // A half-filled final set is still added.
        if (pageSet != null) addPageSet(pageSet);
    }

    /**
     * CFI 에 해당하는 아이템 반환.
     */
    private Publication.Spine.SpineItem findItemForCfi(EpubCFI cfi)
    {
        // Returns the first spine item whose CFI the given CFI covers, or null; the first terminal
        // step's assertion, when it names another idref, redirects to that item.
        if (cfi == null) return null;

        for (Iterator i = spineItems.iterator(); i.hasNext(); )
        {
            Publication.Spine.SpineItem item = (Publication.Spine.SpineItem) i.next();
            if (!cfi.covers(item.getCfi())) continue;

            LinkedList<EpubCFI.CfiStep> list = cfi.getPath().getSteps();
            for (int n = 0, l = list.size(); n < l; ++n)
            {
                EpubCFI.CfiStep step = list.get(n);
                if (!step.isTerminal()) continue;

                if (step.getAssertion() != null && !step.getAssertion().equals(item.getIdref())) {
                    for (Iterator iter2 = spineItems.iterator(); iter2.hasNext(); ) {
                        Publication.Spine.SpineItem tmp = (Publication.Spine.SpineItem) iter2.next();
                        if (step.getAssertion().equals(tmp.getIdref())) {
                            item = tmp;
                            break;
                        }
                    }
                }
                break;
            }
            return item;
        }
        return null;
    }

    private void setEpub2()
    {
        DebugLog.log(" :: EpubManager :: setEpub() ::  ");

        // Only the primary publication of the book is used.
        Publication rootPub = epub.getPrimaryItem();

        this.epubDocument = rootPub;
        this.manifestItems = rootPub.getManifest().getItemMap();
        this.spineItems = rootPub.getSpine().getSpineItems();

        // The first rendition:layout meta sets the book layout; otherwise the default layout
        // stays.
        if (rootPub.getMetadata().getMetaMap().getMetaList("rendition:layout").size() > 0)
            layoutType = (LayoutType.fromValue(((Publication.Metadata.Meta) (rootPub.getMetadata().getMetaMap().getMetaList("rendition:layout").get(0))).getValue()));
        // The spine's direction wins unless it is DEFAULT, in which case the settings decide.
        renditionParams.pageDirection = (rootPub.getSpine().getPageDirection() == PageDirection.DEFAULT ? settings.direction
                : rootPub.getSpine().getPageDirection());

        // The resolver gets the book before any path below is resolved.
        this.resourceResolver.loadBook(epub);

        // Invalid settings only report code 5; setup goes on with them.
        try { validateSettings(settings); }
        catch (EpubException.EpubSettingException e) { notifyErrorCode(5); }

        // A new overlay player each call, so applying a new book drops earlier overlay state.
        mediaOverlayState = new MediaOverlayPlayer(resourceResolver, this);
        mediaOverlayState.structureTypes = storage.getMediaOverlaySkippability();

        // Restores the saved reading position for this publication's row.
        pageState.restore(storage.getState(rootPub.getRowId()));
        renditionParams.orientation = context.getResources().getConfiguration().orientation;
        // A copy of the style, so dispatchSelection can compare later changes against it.
        renditionParams.layoutSettings = (ReaderOptions.TextStyle) settings.style.clone();
        renditionParams.scrollMode = settings.theme;

        // The active-class meta is read only when annotations are enabled.
        if (settings.enableAnnotations && rootPub.getMetadata().getMetaMap().getMetaList("media:active-class").size() > 0) {
            settings.activeClassName = (((Publication.Metadata.Meta) (rootPub.getMetadata().getMetaMap().getMetaList("media:active-class").get(0))).getValue());
        }

        if (settings.enableAnnotations && rootPub.getMetadata().getMetaMap().getMetaList("media:playback-active-class").size() > 0) {
            settings.fontPath = (((Publication.Metadata.Meta) (rootPub.getMetadata().getMetaMap().getMetaList("media:playback-active-class").get(0))).getValue());
        }

        // Each manifest item gets its served URL, and items with an overlay are also indexed by
        // href.
        for (Iterator i = manifestItems.keySet().iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            Publication.Manifest.ManifestItem item = (Publication.Manifest.ManifestItem) manifestItems.get(id);

            item.setUrl(resourceResolver.resolvePath(item.getPath()));

            if (!EpubUtils.isBlank(item.getOverlay())) {
                mediaOverlayState.itemsByHref.put((item.getHref()), item);
            }
        }

        Navigation toc = rootPub.getNavigation();
        if (toc != null) {
            for (Iterator sItr = toc.getSections().keySet().iterator(); sItr.hasNext(); )
            {
                Navigation.NavPoint section = (Navigation.NavPoint) toc.getSections().get(sItr.next());
                List<Navigation.NavPoint.NavItem> children = section.getChildren();
                for (Iterator iter = children.iterator(); iter.hasNext(); )
                {
                    Navigation.NavPoint.NavItem sect = (Navigation.NavPoint.NavItem)iter.next();
                    if (EpubUtils.isBlank(sect.getHref())) continue;
                    // Each TOC child with an href gets the resolved path stored through
                    // setCssClass.
                    sect.setCssClass(resourceResolver.resolvePath(sect.getHref()));
                }
            }
        }

        // Overlay playback is enabled only with autoPlayMedia on and at least one overlay item.
        if (settings.autoPlayMedia && mediaOverlayState.itemsByHref.size() > 0) {
            mediaOverlayState.finished = true;
            playbackHandler = new PlaybackHandler(this);
        }
    }

    /**
     * 새 epub 을 적용한다.
     */
    private void applyEpub(Book epub)
    {
        // Called when the loader finishes; the model is rebuilt from the new book.
        this.epub = epub;
        this.setEpub2();
    }

    /**
     * Clears selection in the current view.
     */
    @Override
    public void stopScroll() {
        if (isNotOpened()) return;

        currentView.clearSelectionState();
    }

    /**
     * Stops loading in the current view, if any.
     */
    @Override
    public void open2() {
        if(currentView == null) return;

        currentView.stopLoading2();
    }

    Publication getEpubModel() { return this.epubDocument; }

    void setThumbnailShowing(boolean showing) { thumbnailShowing = showing; }

    /**
     * 초기화된 epub 로더의 라이프사이클 메서드 콜백.
     *
     * @param param Epub loader param
     * @param e 파싱중 예외가 발생했을 경우 전달되는 예외
     */
    @Override
    public void onLoadFailed(EpubLoader param, EpubException e)
    {
        // Parse failures only report code 3.
        DebugLog.log(" :: EpubManager :: onParseError() :: e : " + e.toString());
        notifyErrorCode(3);
    }

    PageParams getRenditionParams() { return renditionParams; }

    /**
     * Returns the stored rightPage number.
     */
    @Override
    public int getFirstVisiblePage()
    {
        if(isNotOpened()) return 0;
        return rightPage;
    }

    /**
     * Used to preload a neighbour view; in RTL the next view holds the previous set.
     */
    @Override
    public boolean onNextPage(EpubContentView cview)
    {
        if (renditionParams.pageDirection == PageDirection.RTL) return validateLoadBackward(cview);
        return validateLoadForward(cview);
    }

    EpubContentView getNextView() { return this.pageViews.getNextPage(); }

    /**
     * Pauses the current view's web views.
     */
    @Override
    public void finishLoading()
    {
         if(currentView != null) currentView.pauseWebViews();
    }

    EpubContentView getShowingView2() { return pageViews.getCurrentPage(); }

    /**
     * 이전, 다음 페이지 뷰에 스프레드 가능한 아이템이 있으면 해제한다.
     */
    @Override
    public void onScrollIdle()
    {
        // Neighbour views holding a spreadable item are cleared once scrolling stops.
        EpubContentView prevView = getPreviousView();
        EpubContentView nextView = getNextView();
        if(prevView.getCurrentSpread() != null && prevView.getCurrentSpread().getPrimaryItemref().isSpreadable()) prevView.clearContent();
        if(nextView.getCurrentSpread() != null && nextView.getCurrentSpread().getPrimaryItemref().isSpreadable()) nextView.clearContent();
    }

    ReaderOptions getSettings2() { return settings; }

    boolean isSelectionMode() { return currentView != null && currentView.isSelectionMode(); }

    @Override
    public int getCurrentPageIndex()
    {
        if(isNotOpened()) return 0;
        return currentPage;
    }

    public ReadingState getPageState() { return pageState; }

    /**
     * Replaces the list and redraws it if the view is ready.
     */
    @Override
    public void setHighlights(java.util.List annotations) {
        this.annotations = annotations;
        this.refreshAnnotations3();
    }

    /**
     * Returns the captured page file for index only when its spine item's file type is 1 and the
     * file exists; otherwise null.
     */
    public String getPageFilePath(int index) {
        if(isNotOpened()) return null;

        Publication.Spine.SpineItem curSpineItem = (Publication.Spine.SpineItem)spineItems.get(index);
        if( curSpineItem.getFileType() == 1 && (new File(this.secondarySearcher.getPageFile(index))).exists() ) {
            return this.secondarySearcher.getPageFile(index);
        }

        return null;
    }

    /**
     * Returns the calculator's total page count.
     */
    @Override
    public int getLastVisiblePage()
    {
        if(isNotOpened()) return 0;
        return pageLoader.getPageCount();
    }

    FrameLayout getThumbnailContainer() { return thumbnailContainer; }

    /**
     * Despite the name, moves forward: within a reflowable item it advances the offset in the
     * showing view, otherwise it only records the next set as the target, returning false with
     * code 2 at the end; the JavaScript changeToNextPage command calls it.
     */
    @Override
    public boolean isLoaded()
    {
        if( this.isNotOpened() ) return false;

        if( this.pendingView != null ) return false;
        else if(!getShowingView2().areBothSidesFinished()) return false;

        EpubContentView.SpreadState spreadItem = getShowingView2().getCurrentSpread();
        // Steps from the thumbnail target while a thumbnail is shown, so quick repeated flips keep
        // advancing.
        EpubContentView.SpreadState nextPageSet = getNextPageSet(this.thumbnailShowing ? this.thumbnailSpread.position : spreadItem.position);

        DebugLog.logTagged("THUMBNAIL_DISPLAY", ":: EpubManager :: changeToNextPage() : isThumbnailShowing : " + this.thumbnailShowing);

        PageParams p = new PageParams(this.renditionParams);
        if( spreadItem.isReflowable() ) {

            p.percentage = getShowingView2().getLoadParams().percentage;

            DebugLog.log(":: EpubManager :: changeToNextPage() :: isContentViewHasNextPage : " + isContentViewHasNextPage(getShowingView2()));
            DebugLog.log(":: EpubManager :: changeToNextPage() :: getShowingView().getPageCount() : " + getShowingView2().getPageCount());
            DebugLog.log(":: EpubManager :: changeToNextPage() :: getShowingView().getPageCountShowing() : " + getShowingView2().getPageCountShowing());

            if( isContentViewHasNextPage(getShowingView2()) ) {
                // Advances the ratio by the number of pages shown.
                p.percentage = PageCalculator.computeOffsetRatio(p.percentage, getShowingView2().getPageCount(), getShowingView2().getPageCountShowing());
                nextPageSet = spreadItem;
            }
            else {
                // The next item starts at its first page.
                p.percentage = 0;
            }
        }

        if(nextPageSet == null) {
            notifyErrorCode( 2 );
            return false;
        }

        p.itemrefIndex = nextPageSet.getPrimaryItemref().getIndex();
        this.thumbnailSpread = nextPageSet;

        DebugLog.logTagged("THUMBNAIL_DISPLAY", "target : " + nextPageSet.position);

        if( listener != null ) {
            // A true answer from the listener cancels the move.
            if( listener.onNoteRequested( this, nextPageSet.getPrimaryItemref(), p ) ) return false;
        }

        // 같은 리플로어블 페이지셋 안에서의 이동은 현재 뷰에서 바로 로드한다.
        if( spreadItem.getRenditionLayout() == LayoutType.REFLOWABLE && nextPageSet == spreadItem ) {
            loadPage( getShowingView2(), nextPageSet, p, false );
        }

        return true;
    }

    /**
     * Asks the current view whether it can scroll from a hit.
     */
    public boolean isLayoutReady()
    {
        return this.currentView.isHitScrollable();
    }

    /**
     * Jumps to the renderable item nearest the CFI's item; scroll turns on CFI highlighting.
     */
    @Override
    public boolean goToCfi(EpubCFI cfi, boolean scroll) {

        if (isNotOpened()) return false;
        if (pendingView != null) return false;
        if (null == cfi) return false;

        Publication.Spine.SpineItem spineItem = findNextReadableItem(findItemForCfi(cfi));
        if (spineItem == null) {
            notifyErrorCode(0);
            return false;
        }

        PageParams p = new PageParams(renditionParams);
        p.cfi = cfi;
        p.highlightCfi = scroll;
        return changePageTo(spineItem, p);
    }

    @Override
    public void onBookLoaded(EpubLoader param, Book epub) {}

    /**
     * Resolves a link and navigates: a #epubcfi( fragment is taken against the publication base
     * URL, any other fragment against the current item, a book URL is stripped and URL-decoded,
     * and anything else goes to the listener as an external link.
     */
    @Override
    public boolean goToAnchor(String anchor)
    {
        if (isNotOpened()) return false;
        if (pendingView != null) return false;
        if (EpubUtils.isBlank(anchor)) return false;

        String url = null;

        if (anchor.startsWith("#")) {
            if (anchor.startsWith("#epubcfi(")) {
                url = epubDocument.getBaseUrl() + anchor;
            } else {
                if (getShowingView2().getCurrentSpread() != null) {
                    url = getShowingView2().getCurrentSpread().getPrimaryItemref().getManifestItem().getHref() + anchor;
                }
            }
        } else if (resourceResolver.isBookUrl(anchor)) {
            // A failed decode keeps the undecoded URL.
            url = resourceResolver.stripBookPrefix(anchor);
            try {
                url = URLDecoder.decode(url, "UTF-8");
            }
            catch (Exception e) {
            }
        } else {
            if(listener != null) listener.onLinkClicked(this, anchor, true);
            return false;
        }
        if (EpubUtils.isBlank(url)) return false;

        EpubCFI cfi = null;
        // A URL under the base URL must carry #epubcfi(; substring skips the '#', so parsing
        // starts at epubcfi(; an unparseable CFI falls through to href matching.
        if (url.contains(epubDocument.getBaseUrl())) {
            int cfiIx = url.lastIndexOf("#epubcfi(");
            if (cfiIx < 0) return false;
            try {
                cfi = new EpubCFI(url.substring(cfiIx + 1));
            } catch (EpubCFI.EpubCFIException e) {
                cfi = null;
            }
        }
        if (cfi != null) {
            Publication.Spine.SpineItem spineItem = findNextReadableItem(findItemForCfi(cfi));
            if (spineItem == null) return false;

            PageParams p = new PageParams(renditionParams);
            p.cfi = cfi;
            p.highlightCfi = true;

            return changePageTo(spineItem, p);
        }
        // The first spine item whose href occurs in the URL is the target.
        for (Iterator i = this.spineItems.iterator(); i.hasNext(); ) {
            Publication.Spine.SpineItem spineItem = (Publication.Spine.SpineItem) i.next();
            if (url.contains(spineItem.getManifestItem().getHref())) {
                if (spineItem.isRenderable()) {
                    PageParams p = new PageParams(renditionParams);
                    // A '#' at index 0 gives no fragment, since only j > 0 is used.
                    int j = url.lastIndexOf("#");
                    p.fragment = (j > 0 ? url.substring(j + 1) : null);
                    return changePageTo(spineItem, p);
                }
                // Non-renderable targets go to the listener as internal links.
                if(listener != null) listener.onLinkClicked(this, anchor, false);
                return false;
            }
        }
        // Unmatched URLs go to the listener, flagged external unless they are book URLs.
        if(listener != null) listener.onLinkClicked(this, anchor, !resourceResolver.isBookUrl(anchor));
        return false;
    }

    public boolean isChangePending() { return changePending; }

    /**
     * Treats page as a spine index and offset as the ratio within that item.
     */
    @Override
    public boolean scrollToPosition(int page, float offset)
    {
        if (isNotOpened()) return false;
        if (pendingView != null) return false;

        Publication.Spine.SpineItem item = findReadableItem(page);
        if (item == null) {
            notifyErrorCode(0);
            return false;
        }

        PageParams p = new PageParams(renditionParams);
        p.percentage = offset;

        return changePageTo(item, p);
    }

    boolean isThumbnailShowing() { return thumbnailShowing; }

    /**
     * Returns the TOC entry for a global page, or null before opening.
     */
    @Override
    public Navigation.NavPoint.NavItem getHitTestResult(int page) {
        if(isNotOpened()) return null;

        Navigation.NavPoint.NavItem childSect = pageLoader.findTocEntry(page);

        return childSect;
    }

    /**
     * Previews an annotation color in the current view.
     */
    @Override
    public void changePreviewAnnotationColor(int color)
    {
        DebugLog.log(":: EpubManager :: changePreviewAnnotationColor() :: color : " + color);
        if(currentView == null) return;

        currentView.previewAnnotationColor2(color);
    }

    /**
     * Scrolls the current view to the anchor id.
     */
    @Override
    public void setAnchor(String anchorId) {
        if(currentView == null) return;

        currentView.scrollToEdge(anchorId);
    }

    /**
     * Stops scrolling in the current view.
     */
    @Override
    public void stopSpeech() {
        if(currentView != null) currentView.stopScroll();
    }

    // The reader lays itself out again on every attach, so a configuration change recreates it.
    @Override
    public boolean handlesConfigurationChange() {
        return false;
    }

    /**
     * Loads the next set, or the next offset of a reflowable item, into the given view; returns
     * false without an error code when there is none.
     */
    public boolean validateLoadForward(EpubContentView contentView)
    {
        if (isNotOpened()) return false;

        EpubContentView.SpreadState spreadItem = currentView.getCurrentSpread();
        if (spreadItem == null) return false;

        if (pendingView != null) return false;
        else if (spreadItem.isReflowable() && !currentView.areBothSidesFinished()) return false;

        EpubContentView.SpreadState nextPageSet = getNextPageSet(this.thumbnailShowing ? this.thumbnailSpread.position : spreadItem.position);

        PageParams p = new PageParams(renditionParams);
        if (spreadItem.isReflowable()) {
            // 현재 페이지 오프셋 유지
            p.percentage = currentView.getLoadParams().percentage;

            if (isContentViewHasNextPage(currentView)) {
                // 이동 페이지 오프셋 계산
                p.percentage = PageCalculator.computeOffsetRatio(p.percentage, currentView.getPageCount(),
                        currentView.getPageCountShowing());

                nextPageSet = spreadItem;
            } else {
                // 다음 아이템의 첫 페이지
                p.percentage = 0;
            }
        }

        if (nextPageSet == null) return false;

        p.itemrefIndex = nextPageSet.getPrimaryItemref().getIndex();
        this.thumbnailSpread = nextPageSet;

        loadPageSet(contentView, nextPageSet, p);

        return true;
    }

    /**
     * Mirror of validateLoadForward: a reflowable item steps back by the pages shown, and the
     * previous item opens at ratio 1, its last page.
     */
    public boolean validateLoadBackward(EpubContentView contentView)
    {
        if (isNotOpened()) return false;

        EpubContentView.SpreadState spreadItem = currentView.getCurrentSpread();
        if (spreadItem == null) return false;

        if (pendingView != null) return false;
        else if (spreadItem.isReflowable() && !currentView.areBothSidesFinished()) return false;

        EpubContentView.SpreadState prevPageSet = getPreviousPageSet(this.thumbnailShowing ? this.thumbnailSpread.position : spreadItem.position);

        PageParams p = new PageParams(renditionParams);
        if (spreadItem.isReflowable()) {
            // 현재 페이지 오프셋 유지
            p.percentage = currentView.getLoadParams().percentage;

            if (isContentViewHasPrevPage2(currentView)) {
                // 이동 페이지 오프셋 계산
                p.percentage = PageCalculator.computeOffsetRatio(p.percentage, currentView.getPageCount(),
                        currentView.getPageCountShowing() * -1);

                prevPageSet = spreadItem;
            } else {
                // 이전 아이템의 마지막 페이지
                p.percentage = 1;
            }
        }

        if (prevPageSet == null) return false;

        p.itemrefIndex = prevPageSet.getPrimaryItemref().getIndex();
        this.thumbnailSpread = prevPageSet;

        loadPageSet(contentView, prevPageSet, p);

        return true;
    }

    /**
     * Posted to the view so the listener runs after the current event finishes.
     */
    public void onAnnotationSelected(EpubContentView contentView, final Highlight annotation, final Rect selectionRect, final Rect menuRect, final ReaderOptions.WritingDirection position)
    {
        DebugLog.log(":: EpubManager :: onAnnotationSelected() :: annotation.getId() : " + annotation.getId());
        if (!opened) return;

        contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null) listener.onHighlightChanged(EpubManager.this, annotation, selectionRect, menuRect, position);
            }
        });
    }

    /**
     * Commands without a functionName are ignored; page changes come from scripts in the content.
     */
    public void onJsCommand(EpubContentView contentView, Publication.Spine.SpineItem item, JSONObject command)
    {
        if (!opened || command.isNull("functionName")) return;

        String functionName = command.optString("functionName", "");
        if ("changePage".equals(functionName)) {
            goToPage(command.optInt("page"));
        } else if ("changeToPrevPage".equals(functionName)) {
            changeToPrevPage2();
        } else if ("changeToNextPage".equals(functionName)) {
            isLoaded();
        }
    }

    /**
     * Link or edge-tap handling runs as a TapRunnable on the view's queue.
     */
    public void onContentTapped(EpubContentView contentView, Rect rect, int x, int y, Publication.Spine.SpineItem item, String action, Map params)
    {
        if (!opened) return;

        contentView.post(new TapRunnable(this, params, action, item, rect, x, y));
    }

    /**
     * Always returns false, so the long press is never consumed here.
     */
    public boolean onContentLongPressed(EpubContentView contentView, int x, int y, Publication.Spine.SpineItem item, String tagName, Map attributes)
    {
        if (!opened) return false;

        if (listener != null && "img".equalsIgnoreCase(tagName)) {
            String src = (String) attributes.get("src");
            if (!EpubUtils.isBlank(src) && !src.contains("://")) {
                resourceResolver.resolvePath(EpubUtils.normalizePath(EpubUtils.resolveHref(item.getManifestItem().getHref(), src)));
            }
        }
        return false;
    }

    /**
     * 매니저가 가진 모든 리소스를 해제한다.
     */
    @Override
    public void close()
    {
        // After this, opened is false and listener is null, so guard reports from isNotOpened go
        // nowhere.
        destroyed = true;
        context = null;
        if (pageLoader != null) {
            pageLoader.release();
            pageLoader = null;
        }
        if (searcher != null) {
            searcher.release();
            searcher = null;
        }
        if (secondarySearcher != null) {
            secondarySearcher.release();
            secondarySearcher = null;
        }
        if (pageListener != null) {
            pageListener.releaseAll();
        }
        if (pendingView != null) {
            pendingView.release();
            pendingView = null;
        }
        if (mediaOverlayState != null) {
            mediaOverlayState.release();
            mediaOverlayState = null;
        }
        thumbnailContainer = null;
        settings = null;
        listener = null;
        opened = false;
        firstLayoutDone = false;
        storage = null;
        if (viewContainer != null) {
            viewContainer.removeAllViews();
            viewContainer = null;
        }
        if (preloadWebView != null) {
            preloadWebView.destroy();
            preloadWebView = null;
        }
        epub = null;
        epubDocument = null;
        manifestItems = null;
        spineItems = null;
        pageSets = null;
        System.gc();
    }

    public void onPageFinished(EpubContentView view)
    {
        // Called for every view that finishes loading; only the showing view updates state.
        DebugLog.log(" :: EpubManager :: `onFinished`() :: ");
        if (!opened) return;

        // The blank preload WebView is no longer needed once a page has loaded.
        if (preloadWebView != null) {
            viewContainer.removeView(preloadWebView);
            preloadWebView.destroy();
            preloadWebView = null;
        }

        if (view == pendingView) {
            return;
        }

        if (!firstLayoutDone) {
            firstLayoutDone = true;
            // Page capture starts once, after the first finished page.
            if (settings.pageCapture == ReaderOptions.CaptureMode.ON) {
                secondarySearcher.startCapture(renditionParams);
            }
        }

        if (getShowingView2() == view) {
            // The showing view becomes currentView before overlay set-up, which reads its spread.
            currentView = view;
            setupMediaOverlay();
            // The view size goes to the calculator before the view reloads both sides.
            renditionParams.viewWidth = currentView.getWidth();
            renditionParams.viewHeight = currentView.getHeight();
            pageLoader.updateLayout(renditionParams);
            currentView.reloadBothSides();
            calculateCurrentPage2();
            // The finished position is saved, so reopening returns here.
            pageState.applyFrom(currentView.getLoadParams());
            storage.saveState(epub.getTimestamp(), epubDocument.getRowId(), pageState);
            // Reflowable pages preload both neighbour views.
            if (currentView.getCurrentSpread().isReflowable()) {
                onPreviousPage(getPreviousView());
                onNextPage(getNextView());
            }
        }
    }

    /**
     * Returns the first item in reading order: RTL prefers the right side, LTR the left.
     */
    @Override
    public int getCurrentItemIndex()
    {
        if (isNotOpened()) return 0;
        if (currentView == null) return -1;

        EpubContentView.SpreadState set = currentView.getCurrentSpread();
        if (set == null) return -1;

        Publication.Spine.SpineItem item;
        if (renditionParams.pageDirection == PageDirection.RTL) {
            item = set.rightItemref;
            if (item == null) item = set.leftItemref;
        } else {
            item = set.leftItemref;
            if (item == null) item = set.rightItemref;
        }
        return item.getIndex();
    }

    /**
     * 충분한 거리와 속도의 플링이면 페이지를 넘긴다.
     *
     * @param view 컨텐츠 뷰 컨트롤러
     */
    public boolean onFling2(EpubContentView view, MotionEvent origin, MotionEvent current, float velocityX, float velocityY)
    {
        // handled starts true, so a fling on an unready view is consumed.
        boolean handled = true;
        if (opened && view.areBothSidesFinished() && !pageViews.isScrolling()) {

            // 50dp in pixels: at density 2.0 the swipe must cover 100 pixels.
            final int SWIPE_MIN_DISTANCE = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, this.context.getResources().getDisplayMetrics()));

            if (Math.abs(origin.getX() - current.getX()) >= SWIPE_MIN_DISTANCE) {

                // 좌 -> 우 swipe
                if (velocityX > 1500.0F) {
                    // Beyond 1500 pixels per second, a left-to-right fling goes back and a
                    // right-to-left fling goes forward, in either reading direction.
                    goToPreviousPage();
                    return true;
                }
                // 우 -> 좌 swipe
                if (velocityX < -1500.0F) {
                    goToNextPage();
                    return true;
                }
            }

            // Other flings are left to the listener.
            if (listener == null || !listener.onFling(this, origin, current, velocityX, velocityY)) handled = false;
        }
        return handled;
    }

    /**
     * Returns the right item's index or -1.
     */
    @Override
    public int getScrollOffset() {
        if (isNotOpened()) return -1;

        EpubContentView.SpreadState set = currentView.getCurrentSpread();
        if(set != null && set.rightItemref != null) {
            return set.rightItemref.getIndex();
        }
        return -1;
    }

    public void onLayoutDone(EpubContentView contentView)
    {
        if( viewListener != null ) viewListener.onAttach( this );
    }

    /**
     * Converts a global page to an item and ratio: an item whose first page is 10 with 5 pages
     * puts page 12 at ratio 0.4.
     */
    @Override
    public boolean goToPage(int page) {
        DebugLog.log(" :: EpubManager :: changePage(int page) :: page : " + page);

        if (isNotOpened()) return false;
        if (pendingView != null) return false;

        Publication.Spine.SpineItem spineItem = findNextReadableItem(pageLoader.findLastPageBefore(page));
        if (spineItem == null) {
            notifyErrorCode(0);
            return false;
        }

        PageParams p = new PageParams(renditionParams);
        p.percentage = (float) (page - spineItem.getFirstPage()) / spineItem.getPageCount();

        return changePageTo(spineItem, p);
    }

    public void onContentClicked(EpubContentView contentView, View view)
    {
        if( viewListener != null ) viewListener.onDetach( this );
    }

    /**
     * Returns the view's reading ratio; fixed layout gives 1, no view -1.
     */
    @Override
    public float getZoom()
    {
        if(isNotOpened()) return 0.f;
        if(currentView == null) return -1f;

        EpubContentView.SpreadState itemref = currentView.getCurrentSpread();
        if(itemref == null) return 0f;
        else if(itemref.getRenditionLayout() == LayoutType.PRE_PAGINATED) return 1f;

        return currentView.getLoadParams().percentage;
    }

    public void onPositionsUpdated(int[] itemRefNums, int totalPage) {
    }

    @Override
    public boolean isMediaOverlayPlaying() {
        if (isNotOpened()) return false;

        return mediaOverlayState.loaded;
    }

    /**
     * Writes each number into the spine item with the same index.
     */
    public void onPositionsSet(int[] itemRefNums, int totalPage) {
        if (!opened) return;

        for (int i = 0; i < itemRefNums.length; i++) {
            ((Publication.Spine.SpineItem) spineItems.get(i)).applyPosition(itemRefNums[i]);
        }
    }

    /**
     * Reloads the current spread when the style or theme changed; returns true when nothing
     * changed, otherwise whether the style changed, so a theme-only change returns false.
     */
    @Override
    public boolean dispatchSelection(ReaderOptions.TextStyle settings, ReaderOptions.Theme theme) {
        if (isNotOpened()) return false;
        if (!this.currentView.areBothSidesFinished()) return false;

        boolean styleChanged = settings != null && !settings.equals(renditionParams.layoutSettings);
        boolean themeChanged = theme != null && (!(theme.getId() == renditionParams.scrollMode.getId()));

        if (!styleChanged && !themeChanged) return true;

        if (styleChanged) renditionParams.layoutSettings = ((ReaderOptions.TextStyle) settings.clone());
        if (themeChanged) renditionParams.scrollMode = theme;

        PageParams p = new PageParams(renditionParams);
        p.applyFrom(this.currentView.getLoadParams());
        loadPage(this.currentView, this.currentView.getCurrentSpread(), p, true);

        return styleChanged;
    }

    public void onPositionsReset(int[] itemRefNums, int totalPage) {
    }

    @Override
    public int getPageAt(int index, float offset)
    {
        if(isNotOpened()) return 0;
        return pageLoader.getPositionInPage(index, offset);
    }

    /**
     * Needs touch-to-play enabled; the tapped item picks the side, playback seeks to the fragment
     * and starts unless already running.
     */
    public boolean playMediaOverlayItem(EpubContentView contentView, Publication.Spine.SpineItem item, String fragmentId) {

        if ( !opened || !storage.isTouchToPlay()) return false;

        if(currentView.getCurrentSpread().leftItemref == item) mediaOverlayState.left = true;
        else mediaOverlayState.left = false;

        playMediaOverlayFragment(item, fragmentId);
        if (!mediaOverlayState.loaded) playMediaOverlay();

        return true;
    }

    /**
     * Returns the TOC label for a global page, or null.
     */
    @Override
    public String getPageId(int page)
    {
        if(isNotOpened()) return null;
        return pageLoader.findTocEntry(page) == null ? null : pageLoader.findTocEntry(page).getLabel();
    }

    /**
     * A pause state pauses playback and an ended state advances then plays; play is ignored.
     */
    public void onMediaStateChanged(EpubContentView sender, Publication.Spine.SpineItem itemref, JSONObject json)
    {
        if (!opened) return;

        if (!"play".equals(json.optString("state"))) {
            if ("pause".equals(json.optString("state"))) {
                pauseMediaOverlay();
            } else if ("ended".equals(json.optString("state"))) {
                updateMediaOverlayCurrentOffset(true, false);
                playMediaOverlay();
            }
        }
    }

    @Override
    public void reload()
    {
        if(isNotOpened()) return;
        if(currentView != null) currentView.reloadBothSides();
    }

    /**
     * 웹뷰 및 뷰도 및 이하 컴포넌트 최초 1회 초기화
     */
    @Override
    public boolean attachViews(FrameLayout epubFrame, FrameLayout thumbnailFrame) {

        DebugLog.log(" :: EpubManager :: open() ::  ");

        // A null frame reports an error and returns false.
        if (null == epubFrame) {
            notifyError(new EpubException("epubView is null"));
            return false;
        }

        DebugLog.log(" :: EpubManager :: open() :: View setting ");

        this.viewContainer = epubFrame;
        this.thumbnailContainer = thumbnailFrame;

        if(thumbnailFrame != null) thumbnailFrame.setVisibility( View.INVISIBLE );

		/* pager adapter settings */
        this.pager = new PreventSwipeViewPager(context);
        // Swipes are blocked in every direction, so pages change through setCurrentItem calls.
        this.pager.setPreventSwipeDirection(PreventSwipeViewPager.SwipeDirection.ALL);

        // ViewPager 내부 스크롤러를 교체해 페이지 전환 속도를 조절한다.
        try {
            // The scroller swap works through reflection on the field "mScroller". If the lookup or
            // assignment throws, the exception is swallowed and the pager keeps its own scroller.
            Field fe = ViewPager.class.getDeclaredField("mScroller");
            fe.setAccessible(true);
            SlowScroller scroller  = new SlowScroller(this.getContext(), new AccelerateDecelerateInterpolator());
            fe.set(this.pager, scroller);
        }
        catch(Exception e) { }

        // The pager fills the frame.
        epubFrame.addView(this.pager);
        ViewGroup.LayoutParams vglp = this.pager.getLayoutParams();
        vglp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vglp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.pager.setLayoutParams(vglp);

		/* pager settings */
        PagePoolImpl pagePool = new PagePoolImpl(this);
        // The pool is shared by the change listener and the adapter.
        this.pageListener = pagePool;
        this.pageViews = new PageChangeListener(this, pagePool);

        this.pager.addOnPageChangeListener(this.pageViews);
        this.pagerAdapter = new PageAdapter(pageListener, this);
        this.pager.setAdapter(pagerAdapter);

        // Starts at adapter item 8000 without animation; page moves step one item from
        // pageViews.getPosition().
        this.pager.setCurrentItem(8000, false);

        this.preloadWebView = new WebView(context);
        this.preloadWebView.loadUrl("about:blank");
        DebugLog.logTagged("LAYTER_TYPE_CHANGED", "PreventDeadlock : LAYER_TYPE_HARDWARE");
        // Added at 1x1 and removed after the first page finishes.
        epubFrame.addView(preloadWebView, new FrameLayout.LayoutParams(1,1));

        DebugLog.log(" :: EpubManager :: open() :: pageLoader setting");
        // Created before setContents2 and the searchers, which use it.
        this.pageLoader = new PageCalculator(this);

        this.setContents2();

        DebugLog.log(" :: EpubManager :: open() :: Searcher setting ");

        this.searcher = new HeaderMenuBinding(this);
        this.secondarySearcher = new TextSearcher(this);

        // Progress below 6 runs ContentLoadTask before opening; otherwise the reader opens at
        // once.
        if( epub.getProgress() < 6 ) {
            new ContentLoadTask( this ).execute( false, new Void[0] );
        } else {
            this.opened = true;
            if(this.listener != null) this.listener.onReaderReady(this);
        }

        return true;
    }

    /**
     * Rebuilds page sets and returns to the saved page when calculation changed totals or a start
     * callback requested it, then reports page numbers and the total.
     */
    public void onPageCalculationEnd2(boolean change, boolean didCalculated)
    {
        DebugLog.log(" :: EpubManager :: onPageCalculationEnd() :: isChangedTotalPage : " + didCalculated);

        if(!this.opened) return;

        if( didCalculated || pageCalculating ) {
            if( this.thumbnailSpread != null && this.thumbnailSpread.isReflowable()
                    && thumbnailSpread.getPrimaryItemref().supportsDirection( renditionParams.pageDirection ) ) {
                pageCalculating = false;
                this.setContents2();
                this.changeToSavedPage();
            }
        }

        calculateCurrentPage2();
        if(listener != null) listener.onPageLoaded(this, getLastVisiblePage(), change);
    }

    @Override
    public void onLoadStarted(EpubLoader loader) {}

    /**
     * Passes pager scroll progress to the listener.
     */
    public void onPageScrolled(int position, int pageWidth)
    {
        if(!opened) return;
        if(listener != null) listener.onScrolled(this, position, pageWidth);
    }

    @Override
    public Book getBook() { return epub; }

    /**
     * Loads the saved position into the showing view.
     */
    public boolean changeToSavedPage()
    {
        DebugLog.log(" :: EpubManager :: changePage() :: ");

        if (isNotOpened()) return false;
        if (pendingView != null) return false;

        Publication.Spine.SpineItem item = findReadableItem(pageState.itemrefIndex);
        if (item == null) {
            notifyErrorCode(0);
            return false;
        }

        PageParams p = new PageParams(renditionParams);
        p.applyFrom(pageState);

        return changePageTo(item, p);
    }

    /**
     * Rebuilds page sets when the current target is a reflowable item supporting the direction,
     * flagging the end callback.
     */
    public void onPageCalculationStart2()
    {
        DebugLog.log(" :: EpubManager :: onPageCalculationStart() :: ");

        if(!this.opened) return;

        if( this.thumbnailSpread != null && this.thumbnailSpread.isReflowable()
                && thumbnailSpread.getPrimaryItemref().supportsDirection( renditionParams.pageDirection ) ) {
            pageCalculating = true;
            this.setContents2();
            this.changeToSavedPage();
        }

        if(listener != null) listener.onReaderStop(this);
    }

    @Override
    public PageDirection getPageDirection() { return renditionParams.pageDirection; }

    /**
     * Pinch events are passed on only for the current view.
     */
    public void onScrolling(EpubContentView contentView, float scale, float offset)
    {
        if(!opened || contentView != currentView) return;
        if(listener != null) listener.onPinch(this, scale, offset);
    }

    /**
     * Reloads the current view's content.
     */
    @Override
    public void reloadSpread()
    {
        if (currentView == null)
            return;

        currentView.reloadContent();
    }

    /**
     * 현재 페이지셋이 처음(RTL 에서는 마지막)이 아니면 pager 를 이전 위치로 이동한다.
     */
    public boolean goToPreviousPage()
    {
        // In RTL going back means moving toward the last set, so it is blocked at the last set
        // with no further page.
        if(isNotOpened()) return false;

        if (currentView.getCurrentSpread() == null) return false;
        if (currentView.getCurrentSpread().isReflowable() && currentView.areBothSidesFinished() == false)  return false;

        if (renditionParams.pageDirection == PageDirection.RTL) {
            if ((currentView.getCurrentSpread().position == pageSets.size() - 1)
                    && isContentViewHasNextPage(currentView) == false) {
                notifyErrorCode(2);
                return false;
            }
        } else {
            if ((currentView.getCurrentSpread().position == 0) && isContentViewHasPrevPage2(currentView) == false) {
                notifyErrorCode(1);
                return false;
            }
        }

        // The view stops taking input while the pager animates.
        getShowingView2().setInteractive(false);

        pager.setCurrentItem(pageViews.getPosition() - 1, this.settings.autoSave);
        return true;
    }

    /**
     * Tells the listener a page set was rendered.
     */
    public void onPageSetChanged()
    {
        if(!opened) return;
        if(listener != null) listener.onPageRendered(this);
    }

    /**
     * Sets the theme used by later loads.
     */
    @Override
    public void setPageListener(ReaderOptions.Theme theme)
    {
        renditionParams.scrollMode = theme;
    }

    /**
     * Mirror of isLoaded going back: within a reflowable item it loads the previous offset,
     * otherwise it records the target set, returning false with code 1 at the start.
     */
    public boolean changeToPrevPage2()
    {
        if (isNotOpened()) return false;

        if (pendingView != null || !getShowingView2().areBothSidesFinished()) return false;

        EpubContentView.SpreadState spreadItem = getShowingView2().getCurrentSpread();
        EpubContentView.SpreadState prevPageSet = getPreviousPageSet(this.thumbnailShowing ? this.thumbnailSpread.position : spreadItem.position);

        DebugLog.logTagged("THUMBNAIL_DISPLAY", "MANAGER_TO_PREV : isThumbnailShowing : " + this.thumbnailShowing);

        PageParams p = new PageParams(this.renditionParams);
        if (spreadItem.isReflowable()) {

            p.percentage = getShowingView2().getLoadParams().percentage;

            DebugLog.log(":: EpubManager :: changeToPrevPage() :: isContentViewHasPrevPage : " + isContentViewHasPrevPage2(getShowingView2()));
            DebugLog.log(":: EpubManager :: changeToPrevPage() :: getShowingView().getPageCount() : " + getShowingView2().getPageCount());
            DebugLog.log(":: EpubManager :: changeToPrevPage() :: getShowingView().getPageCountShowing() : " + getShowingView2().getPageCountShowing());

            if (isContentViewHasPrevPage2(getShowingView2())) {
                p.percentage = PageCalculator.computeOffsetRatio(p.percentage, getShowingView2().getPageCount(), getShowingView2().getPageCountShowing() * -1);
                prevPageSet = spreadItem;
            }
            else {
                p.percentage = 1;
            }
        }

        if (prevPageSet == null) {
            notifyErrorCode(1);
            return false;
        }

        p.itemrefIndex = prevPageSet.getPrimaryItemref().getIndex();
        this.thumbnailSpread = prevPageSet;

        DebugLog.logTagged("THUMBNAIL_DISPLAY", ":: EpubManager :: changeToPrevPage() :: target : " + prevPageSet.position);

        if (listener != null) {
            if (listener.onNoteRequested(this, prevPageSet.getPrimaryItemref(), p)) return false;
        }

        if (spreadItem.getRenditionLayout() == LayoutType.REFLOWABLE && prevPageSet == spreadItem) {
            loadPage(getShowingView2(), prevPageSet, p, false);
        }

        return true;
    }

    /**
     * Passes drawn annotation rects to the listener.
     */
    public void onAnnotationsDrawn(int top, int bottom, List annotations)
    {
        if(!opened) return;
        if(listener != null) listener.onRectsSelected(this, top, bottom, annotations);
    }

    /**
     * Switches overlay playback on or off.
     */
    @Override
    public void toggleMediaOverlay()
    {
        if (isNotOpened()) return;

        if (mediaOverlayState.finished) {
            if (mediaOverlayState.loaded) pauseMediaOverlay();
            else playMediaOverlay();
        }
    }

    /**
     * Mirror of goToPreviousPage: blocked at the first set in RTL and at the last set otherwise.
     */
    public boolean goToNextPage()
    {
        if(isNotOpened()) return false;

        if( currentView.getCurrentSpread() == null ) return false;
        if(currentView.getCurrentSpread().isReflowable() && currentView.areBothSidesFinished() == false)  return false;

        if (renditionParams.pageDirection == PageDirection.RTL) {
            if ((currentView.getCurrentSpread().position == 0) && isContentViewHasPrevPage2(currentView) == false) {
                notifyErrorCode(1);
                return false;
            }
        } else {
            if ((currentView.getCurrentSpread().position == pageSets.size() - 1) && isContentViewHasNextPage(currentView) == false) {
                notifyErrorCode(2);
                return false;
            }
        }

        pager.setCurrentItem(pageViews.getPosition() + 1, this.settings.autoSave);
        return true;
    }

    /**
     * Tells the listener the reader started.
     */
    public void onCleared()
    {
        if(!opened) return;
        if(listener != null) listener.onReaderStart(this);
    }

    /**
     * A new pager view loads the saved position.
     */
    @Override
    public boolean onPageInstantiated(EpubContentView contentView)
    {
        if( isNotOpened() ) return false;
        if( pendingView != null ) return false;

        Publication.Spine.SpineItem spineItem = findReadableItem( pageState.itemrefIndex );
        if( spineItem == null ) {
            notifyErrorCode( 0 );
            return false;
        }

        PageParams params = new PageParams( renditionParams );
        params.applyFrom( pageState );
        loadPageForItem( contentView, spineItem, params );

        return true;
    }

    /**
     * Passes search results to the listener.
     */
    public void onPageTextSearched(int sum, int last, List keywordList)
    {
        if(!opened) return;
        if(listener != null) listener.onHighlightsDrawn(this, sum, last, keywordList);
    }

    /**
     * Called by the loader with the parsed book.
     */
    @Override
    public void onBookUpdated(EpubLoader loader, Book epub) {

        DebugLog.log(" :: EpubManager :: onParseComplete() :: ");
        applyEpub(epub);
        if (this.listener != null) this.listener.onBookClosed();
    }

    /**
     * Returns annotations whose CFI path equals type, ignoring case; empty when none.
     */
    public List getAnnotationsOfType(String type) {

        List annotations = new ArrayList();
        if (this.annotations == null) return annotations;
        for (Iterator i = this.annotations.iterator(); i.hasNext(); ) {

            Highlight curAnno = (Highlight)i.next();
            if (curAnno.getCfi().getPath().toString().equalsIgnoreCase(type)) {

                annotations.add(curAnno);
            }
        }
        return annotations;
    }

    /**
     * Posted so the listener runs after the current event.
     */
    public void onSelectionCleared3(EpubContentView contentView)
    {
        DebugLog.log( ":: EpubManager :: onSelectionCleared() :: ");
        if(!opened) return;

        contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null) listener.onLayoutReady(EpubManager.this);
            }
        });
    }

    /**
     * Mirror of onNextPage.
     */
    @Override
    public boolean onPreviousPage(EpubContentView view)
    {
        if (renditionParams.pageDirection == PageDirection.RTL) return validateLoadForward(view);
        return validateLoadBackward(view);
    }

    /**
     * Only selections from the current view reach selectionListener.
     */
    public void onTextSelected(EpubContentView sender, Publication.Spine.SpineItem spineItem, JSONObject selection)
    {
        if (!opened) return;
        if (sender != currentView) return;

        final String text = selection.optString("selectedText");

        if(this.selectionListener != null) this.selectionListener.onLoaded(this, text);
    }

    /**
     * Returns the stored leftPage number.
     */
    @Override
    public int getLeftPageNumber()
    {
        if(isNotOpened()) return 0;
        return leftPage;
    }

    /**
     * True when the current view finished both sides.
     */
    @Override
    public boolean isContentReady()
    {
        if (isNotOpened()) return false;

        return currentView != null && currentView.areBothSidesFinished();
    }

    Context getContext() { return this.context; }

    /**
     * Starts a keyword search with the given text.
     */
    @Override
    public void setAnchorFragment(final String encoded) {
        if( isNotOpened() ) return;

        PageParams p = new PageParams( renditionParams );
        p.keyword = encoded;

        searcher.search(p);
    }

    SqliteEpubRepository getStorage() { return storage; }

    /**
     * Clears search results.
     */
    @Override
    public void clearCache()
    {
        if(isNotOpened()) return;

        searcher.clearResults();
    }

    FrameLayout getViewContainer() { return this.viewContainer; }

    /**
     * Returns the current spread's layout, or the book layout when none is showing.
     */
    @Override
    public LayoutType getLayout() {
        if(isNotOpened()) return layoutType;
        if(currentView == null) return layoutType;

        EpubContentView.SpreadState itemref = currentView.getCurrentSpread();
        if(itemref == null) return layoutType;
        else
            return itemref.getRenditionLayout();
    }

    /**
     * Stops input on the current view.
     */
    @Override
    public void refresh()
    {
        if(isNotOpened()) return;
        if(currentView != null) currentView.setInteractive(false);
    }

    /**
     * Returns the pager's previous view.
     */
    EpubContentView getPreviousView() {
        return pageViews.getPreviousPage();
    }

    /**
     * Prepares a book before first opening: for progress below 5 it loads every publication's
     * spine, stores each item's viewport and marks progress 5, then opens the manager unless
     * closed.
     */
    private static class ContentLoadTask extends BackgroundTask<Void> {

        EpubManager manager;

        ContentLoadTask( EpubManager manager ) { this.manager = manager; }

        @Override
        protected Void runInBackground(Void... param) {

            if( this.manager.destroyed ) return null;

            Book epub = manager.epub;
            SqliteEpubRepository storage = manager.storage;
            if( epub == null || storage == null ) return null;

            // A book at progress 5 still passes through this task on each attach but skips the
            // loading loop.
            if( epub.getProgress() < 5 ) {

                for(Iterator i = epub.getItems().iterator(); i.hasNext(); ) {
                    if( this.manager.destroyed ) return null;
                    Publication pub = (Publication) i.next();
                    List spines = pub.getSpine().getSpineItems();

                    SpineLoader loader = new SpineLoader( this.manager.resourceResolver, spines );
                    loader.load();
                    loader.finish();

                    for(Iterator iter = spines.iterator(); iter.hasNext(); ) {
                        Publication.Spine.SpineItem itemref = (Publication.Spine.SpineItem) iter.next();
                        storage.updateItemrefViewport(itemref);
                    }
                }
                epub.setProgress(5);
                storage.updateEpub(epub);
            }

            return null;
        }

        @Override
        protected void onTaskFinished(Void param) {

            if( manager.destroyed ) return;

            this.manager.opened = true;

            if(this.manager.listener != null) this.manager.listener.onReaderReady(this.manager);
        }
    }

    /**
     * Holds the manager weakly so a queued message does not keep a closed manager alive.
     */
    private static class ReadyHandler extends Handler {

        private WeakReference managerRef;

        ReadyHandler(EpubManager manager) {
            this.managerRef = new WeakReference(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            EpubManager manager = this.managerRef == null ? null : (EpubManager) this.managerRef.get();
            if (manager == null) return;

            if (msg.what == 1) {
                if(manager.listener != null) {
                    manager.listener.onBookClosed();
                }
            }
        }
    }

    /**
     * Polls the player every 10 ms until clipEnd; a message whose token differs from retryCount is
     * dropped, so a tick tagged 7 is ignored once the count reaches 8.
     */
    private static class PlaybackHandler extends Handler {

        private WeakReference managerRef;

        PlaybackHandler(EpubManager manager) {
            this.managerRef = new WeakReference(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            EpubManager manager = (EpubManager) this.managerRef.get();
            if(manager != null && manager.opened && msg.what == 2 && manager.mediaOverlayState.retryCount == ((Integer)msg.obj).intValue()) {
                if(manager.mediaOverlayState.player.getCurrentPosition() >= manager.mediaOverlayState.pendingIndex) {
                    manager.updateMediaOverlayCurrentOffset(true, false);
                } else {
                    Message nextMsg = new Message();
                    nextMsg.what = 2;
                    nextMsg.obj = Integer.valueOf(manager.mediaOverlayState.retryCount);
                    sendMessageDelayed(nextMsg, 10);
                }
            }
        }
    }

    /**
     * 페이지 로딩에 필요한 렌더링 파라미터.
     */
    static class PageParams extends ReadingState {
        /**
         * Style and theme are shared by reference on copy, so renditionParams replaces them rather
         * than changing them.
         */
        ReaderOptions.TextStyle layoutSettings;
        ReaderOptions.Theme scrollMode;
        PageDirection pageDirection;
        int orientation;
        int viewWidth;
        int viewHeight;

        public PageParams() {}

        public boolean isLtr() {
            return pageDirection == PageDirection.LTR;
        }

        public boolean isRtl() {
            return pageDirection == PageDirection.RTL;
        }

        /**
         * Copies the reading state through restore, then the rendering fields.
         */
        public void copyFrom(PageParams p) {
            super.restore(p);
            layoutSettings = p.layoutSettings;
            scrollMode = p.scrollMode;
            pageDirection = p.pageDirection;
            orientation = p.orientation;
            viewWidth = p.viewWidth;
            viewHeight = p.viewHeight;
        }

        public PageParams(PageParams p) {
            copyFrom(p);
        }
    }
}
