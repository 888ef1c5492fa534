/*
 * Drives EPUB media-overlay playback for a one- or two-page spread by loading each page's SMIL
 * document, tagging its par elements with the manifest item and fragment their text points to, and
 * finding the par to play. findParToPlay reads the page state and the showing view's overlay maps
 * to choose a side and a fragment. It then walks the SMIL DOM forward or backward to a par whose
 * epub:type is not in structureTypes. loadSmil must run for a side, with that side's track already
 * set, before findParToPlay or prepareSubtitles use that side. prepareSubtitles turns the current
 * audio file's clip ends into an SRT track on the MediaPlayer, so timed-text cues fall on clip
 * boundaries.
 */
package com.mitabex.epub;

import android.media.MediaPlayer;

import com.mitabex.epub.model.Publication.Manifest.ManifestItem;
import com.mitabex.epub.model.Publication.Spine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.reader.model.LayoutType;
import app.reader.model.PageDirection;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import util.DebugLog;
import util.EpubUtils;

class MediaOverlayPlayer {

	EpubManager context;
	EpubPaths reader;
	/**
	 * Maps a resolved content href to its manifest item; tagParItems tags only those pars whose
	 * text target is a key here.
	 */
	Map<String, ManifestItem> itemsByHref = new HashMap<String, ManifestItem>();
	boolean playing, finished = false, paused, loaded, searchDone = true;

	/**
	 * Par node lists of the left and right SMIL documents, set by loadSmil and cleared by
	 * resetState.
	 */
	NodeList leftPars, rightPars;

	Document leftDocument, rightDocument;

	/**
	 * For each side, maps a resolved audio src to a HashSet of parsed clipEnd values, or is null
	 * when that SMIL has no audio elements.
	 */
	Map leftClipEnds, rightClipEnds;

	Element currentPar, targetPar;

	String currentFragment;

	String currentAudioSrc;

	File subtitleFile;
	ManifestItem activeTrack;

	boolean hasLeftPage, hasRightPage;

	/**
	 * Side that the current search and subtitle building work on; findParToPlay may change it.
	 */
	boolean left;

	MediaPlayer player;
	int retryCount = 0;

	Spine.SpineItem leftSection, rightSection;
	ManifestItem leftTrack, rightTrack;

	/**
	 * epub:type values whose pars findParToPlay skips; empty entries are ignored.
	 */
	String[] structureTypes;

	boolean seekRequested;

	/**
	 * Both are -1 after resetState.
	 */
	int seekPosition, pendingIndex;

	/**
	 * Overlay map of the chosen side from the showing view, keyed by fragment id, whose JSONObject
	 * values are read for "page" and "epub:type".
	 */
	Map fragmentInfo;

	MediaOverlayPlayer(EpubPaths reader, EpubManager context) {
		this.reader = reader;
		this.context = context;
	}

	private void logCurrentState() {
		DebugLog.debug("mediaOverlay", "current par : " + currentPar);
		DebugLog.debug("mediaOverlay", "current fragment : " + currentFragment);
		DebugLog.debug("mediaOverlay", "target par : " + targetPar);
	}

	/**
	 * Copies each par's text target onto the par as extra attributes, so later lookups compare
	 * plain strings. The src is split at its last '#' only when that '#' is past index 0, and the
	 * path part is resolved against the side's track href; "ch1.xhtml#p3" gives fragment "p3". A
	 * par whose resolved href is not in itemsByHref gets no attributes.
	 */
	private void tagParItems(NodeList pars, boolean left) {
		DebugLog.debug("mediaOverlay", "setParItemAttributes");
		int l = pars.getLength();
		for (int i = 0; i < l; i++) {
			Element par = (Element) pars.item(i);
			NodeList text = par.getElementsByTagName("text");
			if (text.getLength() > 0) {
				Element textElement = (Element) text.item(0);
				String src = EpubUtils.getAttribute(textElement, "src");
				int fragmentIndex = EpubUtils.getAttribute(textElement, "src").lastIndexOf("#");
				String fragment = null;
				if(fragmentIndex > 0) {
					fragment = src.substring(fragmentIndex+1);
					src = src.substring(0, fragmentIndex);
				}
				src = EpubUtils.resolvePath((left ? leftTrack : rightTrack).getHref(), src);
				if(itemsByHref.containsKey(src)) {
					par.setAttribute("namo_mo_href", src);
					ManifestItem trackItem = itemsByHref.get(src);
					par.setAttribute("namo_mo_item", trackItem.getId());
					par.setAttribute("namo_mo_fragment", fragment);
				}
			}
		}
	}

	/**
	 * Clears per-spread state but keeps the player, the clip-end maps and the subtitle file.
	 */
	void resetState() {
		leftDocument = null;
		rightDocument = null;
		leftTrack = null;
		rightTrack = null;
		leftSection = null;
		rightSection = null;
		leftPars = null;
		rightPars = null;
		hasLeftPage = false;
		hasRightPage = false;
		targetPar = null;
		fragmentInfo = null;
		seekPosition = -1;
		pendingIndex = -1;
	}

	void releasePlayer() {
		if (player != null)
			player.release();
		player = null;
	}

	/**
	 * Also deletes any temporary subtitle file and drops the reader reference.
	 */
	void release() {
		resetState();
		releasePlayer();
		if (subtitleFile != null)
			subtitleFile.delete();
		subtitleFile = null;
		reader = null;
	}

	/**
	 * Returns the par to play, or null when the walk climbs past the document root. With el null,
	 * a start par is chosen from the page's fragment; otherwise the walk starts next to el.
	 * useFragment sets the direction: true moves forward in document order, false moves backward.
	 * searchChild makes the walk go on after el's parent, so el's remaining siblings are skipped.
	 */
	Element findParToPlay(Element el, boolean useFragment, boolean searchChild, boolean findByFragment) {
		DebugLog.debug("mediaOverlay", "findParToPlay");
		logCurrentState();
		boolean needSearchChild;
		boolean searchForward = useFragment;
		Element searchTarget = el;
		if (el == null) {
			needSearchChild = false;
			if (findByFragment) {
				// 현재 나타나는 view(left or right), view 에 매칭되는 par 에서
				// 현재 frag(#fragment or !useFragment) 이전 혹은 이후에 match 될 par 를 찾습니다.
				currentFragment = null;
				if (context.getPageState().fragment != null) {
					currentFragment = context.getPageState().fragment;
					if (hasLeftPage && Objects.equals(context.getPageState().itemId, context.getShowingView2().getLeftItemref().getId())) {
						left = true;
					} else if (hasRightPage && Objects.equals(context.getPageState().itemId, context.getShowingView2().getRightItemref().getId())) {
						left = false;
					} else {
						currentFragment = null;
					}

					fragmentInfo = left ? context.getShowingView2().getLeftMediaOverlays() : context.getShowingView2().getRightMediaOverlays();
					if (!fragmentInfo.containsKey(currentFragment)) {
						currentFragment = null;
					}
				}
			}
			if (currentFragment == null) {
				if (findByFragment) {
					// 현재 프래그먼트 정보가 없다면 현재 나타나는 view(left or right) 중 par 를 찾습니다.
					if (hasLeftPage && hasRightPage) {
						if (context.getRenditionParams().pageDirection == PageDirection.LTR) {
							left = searchForward;
						} else {
							left = !searchForward;
						}
					} else {
						if (hasLeftPage) {
							left = true;
						} else if (hasRightPage) {
							left = false;
						}
					}
				}

				fragmentInfo = left ? context.getShowingView2().getLeftMediaOverlays() : context.getShowingView2().getRightMediaOverlays();

				DebugLog.debug("mediaOverlay", "isOnLeft : " + left);
				// In pre-paginated layout a forward search takes the first key in the map's
				// iteration order, while a backward search keeps overwriting and ends on the last
				// key.
				if (context.getShowingView2().getCurrentSpread().getRenditionLayout() == LayoutType.PRE_PAGINATED) {
					for (Iterator iter = fragmentInfo.keySet().iterator(); iter.hasNext();) {
						String id = (String) iter.next();
						currentFragment = id;
						if (searchForward)
							break;
					}
				} else {
					for (Iterator iter = fragmentInfo.keySet().iterator(); iter.hasNext();) {
						String fragmentId = (String) iter.next();
						JSONObject fragmentData = (JSONObject) fragmentInfo.get(fragmentId);
						int page = fragmentData.optInt("page");
						// The visible page range is [start, start + pages showing) with start =
						// round(percentage * pageCount); with 0.5 and 10 pages, 2 of them showing,
						// pages 5 and 6 qualify. A forward search keeps the first match, a
						// backward search the last.
						int startPageNumber = Math.round(context.getShowingView2().getLoadParams().percentage
								* context.getShowingView2().getPageCount());
						int endPageNumber = startPageNumber + context.getShowingView2().getPageCountShowing();
						if (page >= startPageNumber && page < endPageNumber) {
							currentFragment = fragmentId;
							if (searchForward)
								break;
						}
					}
					if (hasLeftPage && hasRightPage) {
						// In a right-to-left spread, a fragment whose page lies beyond the current
						// position moves the search to the left page.
						if (context.getRenditionParams().pageDirection == PageDirection.RTL && currentFragment != null) {
							int page = ((JSONObject) fragmentInfo.get(currentFragment)).optInt("page");
							if (page > context.getShowingView2().getLoadParams().percentage * context.getShowingView2().getPageCount()) {
								left = true;
							}
						}
					}
				}
			}

			// 현재 프래그먼트가 구해진 상태
			int l = left ? leftPars.getLength() : rightPars.getLength();
			// Picks the par whose fragment matches and whose item is the side's section item;
			// needSearchChild stays false, so the loop below checks this par itself before moving.
			for (int i = 0; i < l; i++) {
				Element childEl = (Element) (left ? leftPars.item(i) : rightPars.item(i));
				if (childEl.getAttribute("namo_mo_fragment").equals(currentFragment)) {
					if (childEl.getAttribute("namo_mo_item").equals(
							left ? leftSection.getManifestItem().getId() : rightSection.getManifestItem().getId())) {
						el = childEl;
						searchTarget = el;
						needSearchChild = false;
						break;
					}
				}
			}
		} else {
			needSearchChild = true;
		}

		if (fragmentInfo == null) {
			fragmentInfo = left ? context.getShowingView2().getLeftMediaOverlays() : context.getShowingView2().getRightMediaOverlays();
		}

		Node tempEl;
		boolean tryNext;
		if (searchChild) {
			tempEl = el.getParentNode();
			tryNext = false;
		} else {
			tempEl = searchTarget;
			tryNext = true;
		}

		// Depth-first step: when tryNext is set it descends to the first child (forward) or last
		// child (backward); otherwise it moves to the adjacent sibling, or climbs to the parent
		// with tryNext off when no sibling is left.
		while (true) {
			if (tempEl == null)
				break;

			if (needSearchChild) {

				if (tryNext && tempEl.getChildNodes().getLength() > 0) {
					if (searchForward) {
						tempEl = tempEl.getFirstChild();
					} else {
						tempEl = tempEl.getLastChild();
					}
				} else {
					if (searchForward) {
						if (tempEl.getNextSibling() == null) {
							tempEl = tempEl.getParentNode();
							tryNext = false;
							continue;
						}
						tempEl = tempEl.getNextSibling();
					} else {
						if (tempEl.getPreviousSibling() == null) {
							tempEl = tempEl.getParentNode();
							tryNext = false;
							continue;
						}
						tempEl = tempEl.getPreviousSibling();
					}
					tryNext = true;
				}
				if (tempEl == null)
					break;
			}
			// A par whose epub:type equals a listed structure type is passed over and the walk
			// continues; any other par ends the search and is returned. A JSON null epub:type
			// becomes null and matches no entry.
			if ("par".equalsIgnoreCase(tempEl.getNodeName())) {
				currentFragment = ((Element) tempEl).getAttribute("namo_mo_fragment");
				JSONObject fragmentData = (JSONObject) fragmentInfo.get(currentFragment);
				// 찾은 par 에 매칭되는 페이지가 구성되지 않은 상태
				if (fragmentData == null)
					break;
				boolean isCorrectType = false;
				for (int i = 0; i < structureTypes.length; i++) {
					if (EpubUtils.isEmpty(structureTypes[i]))
						continue;
					if (structureTypes[i]
							.equals(fragmentData.isNull("epub:type") ? null : fragmentData.optString("epub:type"))) {
						isCorrectType = true;
						break;
					}
				}
				// 현재 프래그먼트 값이 ignore 해야하는 type 을 가지고 있으면 다음 par 를 찾습니다.
				if (!isCorrectType) {
					break;
				}
			}
			needSearchChild = true;
		}
		searchDone = true;
		return (Element) tempEl;
	}

	/**
	 * Fills the given side's document, par list and clip-end map. The side's track must be set
	 * first, because tagging and audio resolution read it. The stream is closed in finally even
	 * when parsing fails.
	 */
	void loadSmil(String url, boolean left) throws IOException, ParserConfigurationException, SAXException {
		DebugLog.debug("mediaOverlay", "setupSmil");
		URL smilUrl = new URL(url);
		InputStream is = smilUrl.openStream();
		try {

		DocumentBuilder smilBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Any external entity, such as a DTD, is answered from an in-memory reader instead of
		// being fetched.
		smilBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		ManifestItem item = left ? leftTrack : rightTrack;
		Document doc = smilBuilder.parse(is);

		NodeList pars = doc.getElementsByTagName("par");
		this.tagParItems(pars, left);
		NodeList audios = doc.getElementsByTagName("audio");
		Map clipEnds = new HashMap();
		for (int i = 0, l = audios.getLength(); i < l; i++) {
			Element audio = (Element) audios.item(i);
			// Audio srcs are resolved against the track URL and normalized, so every reference to
			// the same file shares one key; the HashSet drops repeated clip ends.
			String audioSrc = EpubUtils.resolvePath(item.getUrl(), EpubUtils.getAttribute(audio, "src"));
			audioSrc = EpubUtils.normalizePath(audioSrc);
			if (clipEnds.get(audioSrc) == null)
				clipEnds.put(audioSrc, new HashSet());
			((HashSet) clipEnds.get(audioSrc)).add(EpubUtils.parseClockValue(EpubUtils.getAttribute(audio, "clipEnd")));
		}
		// A null map lets prepareSubtitles skip subtitle building for this side.
		if (clipEnds.isEmpty())
			clipEnds = null;

		if (left) {
			leftDocument = doc;
			leftClipEnds = clipEnds;
			leftPars = pars;
		} else {
			rightDocument = doc;
			rightClipEnds = clipEnds;
			rightPars = pars;
		}
		} finally {
			is.close();
		}
	}

	/**
	 * Needs a prepared player and currentAudioSrc set. Every exception is swallowed, so a failure
	 * leaves the player without a new timed-text track.
	 */
	void prepareSubtitles() {
		try {
			if (subtitleFile != null) {
				subtitleFile.delete();
				subtitleFile = null;
			}

			// With clip ends {3000, 7000} and a duration of 10000, the sorted list is [3000, 7000,
			// 9999, 212400000]. That yields cues 3000–7000, 7000–9999 and 9999 to the fixed final
			// end.
			if ((left ? leftClipEnds : rightClipEnds) != null) {
				List<Integer> clipEnds = new ArrayList<Integer>((left ? (Collection<Integer>) leftClipEnds
						.get(currentAudioSrc) : (Collection<Integer>) rightClipEnds.get(currentAudioSrc)));

				for (Iterator<Integer> it = clipEnds.iterator(); it.hasNext();) {
					int end = it.next();
					// Values of -1 are removed, so they never become a cue boundary.
					if (end == -1) {
						it.remove();
					}

				}

				clipEnds.add(player.getDuration() - 1);
				// 마지막 자막 구간의 종료 시각
				clipEnds.add(212400000);

				// Sorting is needed because HashSet order is unspecified and the two added values
				// must fall into place.
				Collections.sort(clipEnds);

				// clipEnd 시각마다 구간을 나눈 SRT 자막을 만듭니다.
				StringBuffer subtitle = new StringBuffer();
				int l = clipEnds.size();
				for (int i = 1; i < l; i++) {
					subtitle.append(i).append("\n");
					subtitle.append(EpubUtils.formatSrtTime(clipEnds.get(i - 1))).append(" --> ").append(EpubUtils.formatSrtTime(clipEnds.get(i))).append("\n");
					// The cue text is the cue's start value, so each cue carries the boundary at
					// which it begins.
					subtitle.append(clipEnds.get(i - 1)).append("\n");
					subtitle.append("\n");
				}

				File dir = context.getContext().getExternalCacheDir();
				File subtitle2 = null;
				try {
					// The file is kept in subtitleFile, so the next call or release deletes it.
					// activeTrack records which side's track the subtitles belong to.
					subtitle2 = File.createTempFile("namo_srt_temp", ".tmp", dir);
					FileWriter fw = new FileWriter(subtitle2);
					BufferedWriter bw = new BufferedWriter(fw);
					try {
						bw.write(subtitle.toString());
					} finally {
						bw.close();
					}
					subtitleFile = subtitle2;

					activeTrack = left ? leftTrack : rightTrack;
				} catch (IOException e) {
				}

			}

			// Registers the file as SubRip, then selects each track of timed-text type in the
			// player's track list.
			player.addTimedTextSource(subtitleFile.getAbsolutePath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
			for (int i = 0; i < player.getTrackInfo().length; i++) {
				if (player.getTrackInfo()[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					player.selectTrack(i);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Flags a pending seek, then seeks to seekPosition.
	 */
	void seekToSavedPosition() {
		seekRequested = true;
		player.seekTo(seekPosition);
	}
}
