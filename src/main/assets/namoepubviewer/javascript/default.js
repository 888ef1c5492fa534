/*
 * The reader's page script. EpubLocalServer puts it at the top of every content document and sets
 * the namo.* values after it; the app calls namo.executeFunction({functionName, ...}) and gets its
 * answers through namo_bridge.onCallback(JSON text with a callbackName).
 * Pages are 1-based. A rect is {left, top, right, bottom} in fractions of the window size.
 */
if (!navigator.epubReadingSystem) {
    navigator.epubReadingSystem = { name: "namoepubviewer", version: "" };
}

var namo = {
    viewport: {},
    bindings: {},
    initialTextInputs: [],
    mediaOverlay: [],
    isReflowable: true,
    isTwoPageMode: false,
    columnGap: 0,
    columnWidth: 0,
    columnHeight: 0,
    page: 1,
    pageCount: 1,
    tts: null
};

namo.send = function (callbackName, data, checksum) {
    data = data || {};
    data.callbackName = callbackName;
    if (checksum !== undefined) data.checksum = checksum;
    if (window.namo_bridge) window.namo_bridge.onCallback(JSON.stringify(data));
};

/* ---- layout and paging ---- */

namo.pageCountShowing = function () {
    return namo.isReflowable && namo.isTwoPageMode ? 2 : 1;
};

namo.stride = function () {
    return namo.columnWidth + namo.columnGap;
};

namo.layout = function () {
    var html = document.documentElement;
    if (!namo.isReflowable || !namo.columnWidth) {
        namo.pageCount = 1;
        return;
    }
    var showing = namo.pageCountShowing();
    var side = Math.max(0, (window.innerWidth - showing * namo.columnWidth - (showing - 1) * namo.columnGap) / 2);
    var top = Math.max(0, (window.innerHeight - namo.columnHeight) / 2);
    html.style.height = namo.columnHeight + "px";
    html.style.margin = "0";
    html.style.padding = top + "px " + side + "px";
    html.style.webkitColumnWidth = html.style.columnWidth = namo.columnWidth + "px";
    html.style.webkitColumnGap = html.style.columnGap = namo.columnGap + "px";
    html.style.columnFill = "auto";
    html.style.overflow = "hidden";
    namo.pageCount = Math.max(1, Math.round((html.scrollWidth - 2 * side + namo.columnGap) / namo.stride()));
};

namo.direction = function () {
    var style = window.getComputedStyle(document.body || document.documentElement);
    var mode = style.writingMode || style.webkitWritingMode || "";
    if (mode.indexOf("vertical") === 0) return 2;
    return style.direction === "rtl" ? 1 : 0;
};

/* The page that a rect in window coordinates lies on. */
namo.pageOfRect = function (rect) {
    if (!namo.isReflowable || !namo.columnWidth) return 1;
    var x = rect.left + window.scrollX - parseFloat(document.documentElement.style.paddingLeft || 0);
    return Math.min(namo.pageCount, Math.max(1, Math.floor(x / namo.stride()) + 1));
};

namo.toFraction = function (r) {
    return {
        left: r.left / window.innerWidth, top: r.top / window.innerHeight,
        right: r.right / window.innerWidth, bottom: r.bottom / window.innerHeight
    };
};

namo.visibleRects = function (rects) {
    var list = [];
    for (var i = 0; i < rects.length; i++) {
        var r = rects[i];
        if (r.width > 0 && r.right > 0 && r.left < window.innerWidth) list.push(namo.toFraction(r));
    }
    return list;
};

namo.videoRects = function () {
    var videos = document.getElementsByTagName("video");
    return namo.visibleRects(Array.prototype.map.call(videos, function (v) { return v.getBoundingClientRect(); }));
};

namo.changePage = function (page, checksum, scrollMoved) {
    namo.page = Math.min(Math.max(1, page), namo.pageCount);
    if (namo.isReflowable && namo.columnWidth) window.scrollTo((namo.page - 1) * namo.stride(), 0);
    namo.send("onPageChanged", {
        page: namo.page,
        pageCountShowing: Math.min(namo.pageCountShowing(), namo.pageCount - namo.page + 1),
        columnDirection: namo.direction(),
        videoRects: namo.videoRects(),
        scrollMoved: !!scrollMoved
    }, checksum);
};

namo.applyStyle = function (style) {
    if (!style || !document.body) return;
    var body = document.body.style;
    if (style.fontSize) body.fontSize = (parseFloat(style.fontSize) * 100) + "%";
    if (style.lineHeight) body.lineHeight = parseFloat(style.lineHeight) * 1.5;
    if (style.fontFamily && style.fontFamily !== "none") body.fontFamily = style.fontFamily;
};

namo.applyTheme = function (theme) {
    if (theme && theme.textColor && theme.textColor !== "none" && document.body) document.body.style.color = theme.textColor;
};

/* ---- CFI: "/4/2/1:5" = element steps (even) and text steps (odd) from the root, then an offset ---- */

namo.childStep = function (node) {
    var step = 0, n = node.parentNode.firstChild, onText = false;
    for (; n; n = n.nextSibling) {
        if (n.nodeType === 1) { step += onText ? 1 : 2; onText = false; }
        else if (!onText && (n.nodeType === 3 || n.nodeType === 4)) { step += 1; onText = true; }
        if (n === node) return step;
    }
    return step;
};

namo.cfiOf = function (node, offset) {
    var steps = [];
    for (var n = node; n && n !== document.documentElement; n = n.parentNode) steps.unshift("/" + namo.childStep(n));
    return steps.join("") + (node.nodeType === 3 ? ":" + offset : "");
};

namo.nodeOf = function (cfi) {
    var m = /^((?:\/\d+(?:\[[^\]]*\])?)+)(?::(\d+))?/.exec((cfi || "").replace(/^.*!/, ""));
    if (!m) return null;
    var node = document.documentElement, steps = m[1].match(/\/\d+/g);
    for (var i = 0; i < steps.length && node; i++) {
        var want = parseInt(steps[i].substring(1), 10), found = null;
        for (var c = node.firstChild; c; c = c.nextSibling) {
            if ((c.nodeType === 1 || c.nodeType === 3) && namo.childStep(c) === want) { found = c; break; }
        }
        node = found;
    }
    if (!node) return null;
    var offset = m[2] ? parseInt(m[2], 10) : 0;
    if (node.nodeType === 3) offset = Math.min(offset, node.length);
    return { node: node, offset: node.nodeType === 3 ? offset : 0 };
};

namo.rangeOf = function (startCfi, endCfi) {
    var s = namo.nodeOf(startCfi), e = namo.nodeOf(endCfi || startCfi);
    if (!s || !e) return null;
    var range = document.createRange();
    try {
        if (s.node.nodeType === 3) range.setStart(s.node, s.offset); else range.setStartBefore(s.node);
        if (e.node.nodeType === 3) range.setEnd(e.node, e.offset); else range.setEndAfter(e.node);
    } catch (err) {
        return null;
    }
    return range;
};

/* ---- selection ---- */

namo.caretAt = function (x, y) {
    if (document.caretRangeFromPoint) return document.caretRangeFromPoint(x, y);
    var p = document.caretPositionFromPoint && document.caretPositionFromPoint(x, y);
    if (!p) return null;
    var r = document.createRange();
    r.setStart(p.offsetNode, p.offset);
    return r;
};

namo.sendSelection = function (settled) {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0 || sel.isCollapsed) {
        namo.send("onSelectionCleared", {});
        return;
    }
    var range = sel.getRangeAt(0);
    var data = { rects: namo.visibleRects(range.getClientRects()) };
    if (settled) {
        data.startCfi = namo.cfiOf(range.startContainer, range.startOffset);
        data.endCfi = namo.cfiOf(range.endContainer, range.endOffset);
        data.selectedText = sel.toString();
    }
    namo.send("onSelectionChanged", data);
};

/* ---- search and read-aloud ---- */

namo.textNodes = function (root) {
    var list = [], walker = document.createTreeWalker(root || document.body, NodeFilter.SHOW_TEXT, null, false);
    for (var n = walker.nextNode(); n; n = walker.nextNode()) list.push(n);
    return list;
};

namo.search = function (keyword, prevLength, nextLength, checksum) {
    var results = [];
    // The keyword arrives escaped for a script string (EpubUtils.escape): undo that first.
    keyword = keyword && keyword.replace(/\\(.)/g, function (m, c) { return c === "n" ? "\n" : c === "r" ? "\r" : c; });
    if (keyword && document.body) {
        var needle = keyword.toLowerCase(), nodes = namo.textNodes();
        for (var i = 0; i < nodes.length; i++) {
            var text = nodes[i].nodeValue, lower = text.toLowerCase(), at = lower.indexOf(needle);
            while (at >= 0) {
                var range = document.createRange();
                range.setStart(nodes[i], at);
                range.setEnd(nodes[i], at + keyword.length);
                results.push({
                    startCfi: namo.cfiOf(nodes[i], at),
                    endCfi: namo.cfiOf(nodes[i], at + keyword.length),
                    prefix: text.substring(Math.max(0, at - prevLength), at),
                    match: text.substr(at, keyword.length),
                    suffix: text.substr(at + keyword.length, nextLength),
                    page: namo.pageOfRect(range.getBoundingClientRect())
                });
                at = lower.indexOf(needle, at + keyword.length);
            }
        }
    }
    namo.send("onSearched", { results: results }, checksum);
};

/* The sentences of the text shown on the screen, read one by one. */
namo.visibleSentences = function () {
    var text = "", nodes = namo.textNodes();
    for (var i = 0; i < nodes.length; i++) {
        var range = document.createRange();
        range.selectNodeContents(nodes[i]);
        var r = range.getBoundingClientRect();
        if (r.width > 0 && r.right > 0 && r.left < window.innerWidth) text += nodes[i].nodeValue + " ";
    }
    return text.split(/(?<=[.!?\u3002])\s+/).map(function (s) { return s.trim(); }).filter(function (s) { return s.length > 0; });
};

namo.startTTS = function (startPage) {
    if (!namo.tts || namo.tts.side !== startPage) namo.tts = { side: startPage, sentences: namo.visibleSentences(), next: 0 };
    var tts = namo.tts;
    namo.send("onTTSChanged", { selectedText: tts.next < tts.sentences.length ? tts.sentences[tts.next++] : "_THE_END_" });
};

/* ---- hit test ---- */

namo.hitTest = function (x, y) {
    var px = x * window.innerWidth, py = y * window.innerHeight;
    var el = document.elementFromPoint(px, py);
    var data = {
        nodeName: el ? el.nodeName.toLowerCase() : null, hasClickable: false, windowHasClickable: !!document.querySelector("a[href], button, input, select, textarea, [onclick]"),
        hasLink: false, hasScroll: false, windowHasScroll: false, isTextInput: false, mediaOverlay: null, attributes: {}, rect: null
    };
    for (var n = el; n && n.nodeType === 1; n = n.parentNode) {
        if (n.scrollHeight > n.clientHeight + 1 && /(auto|scroll)/.test(window.getComputedStyle(n).overflowY) && n !== document.documentElement && n !== document.body) data.hasScroll = true;
        if (n.id && namo.mediaOverlayIds && namo.mediaOverlayIds[n.id] && !data.mediaOverlay) data.mediaOverlay = n.id;
        if (/^(button|input|select|textarea)$/i.test(n.nodeName) || n.hasAttribute("onclick")) {
            data.hasClickable = true;
            if (/^(input|textarea)$/i.test(n.nodeName)) data.isTextInput = true;
        }
        if (n.nodeName.toLowerCase() === "a" && n.hasAttribute("href")) {
            var type = n.getAttribute("epub:type") || "";
            data.nodeName = type.indexOf("noteref") >= 0 ? "namo_noteref" : "namo_href";
            data.hasLink = true;
            data.attributes = { href: n.getAttribute("href") };
            data.rect = namo.toFraction(n.getBoundingClientRect());
            break;
        }
    }
    if (el && el.getAttribute && el.getAttribute("src")) data.attributes.src = el.getAttribute("src");
    namo.send("onHitTested", data);
};

/* ---- media ---- */

namo.media = function (play, onlyVideo) {
    var list = document.querySelectorAll(onlyVideo ? "video" : "video, audio");
    for (var i = 0; i < list.length; i++) {
        if (play) { var p = list[i].play(); if (p && p.catch) p.catch(function () {}); } else list[i].pause();
    }
};

namo.setActiveFragment = function (fragment) {
    var active = namo.mediaOverlayActiveClass || "namoepublibrary_active_class";
    var old = document.getElementsByClassName(active);
    for (var i = old.length - 1; i >= 0; i--) old[i].classList.remove(active);
    var el = fragment ? document.getElementById(fragment) : null;
    if (el) el.classList.add(active);
    if (namo.mediaOverlayPlaybackActiveClass) document.documentElement.classList.toggle(namo.mediaOverlayPlaybackActiveClass, !!el);
    return el;
};

/* ---- the functions the app calls ---- */

namo.executeFunction = function (f) {
    var c = f.checksum;
    switch (f.functionName) {
        case "changePage":
            namo.changePage(f.page, c, false);
            break;
        case "changeStyle":
            namo.applyStyle(f);
            namo.layout();
            namo.send("onStyleChanged", { pageCount: namo.pageCount }, c);
            break;
        case "changeTheme":
            namo.applyTheme(f);
            namo.send("onThemeChanged", {}, c);
            break;
        case "calculateAnnotations":
            namo.send("onAnnotationCalculated", {
                annotations: (f.annotations || []).map(function (a) {
                    var range = namo.rangeOf(a.startCfi, a.endCfi);
                    var rects = range ? namo.visibleRects(range.getClientRects()) : [];
                    return { type: a.type, key: a.key, visible: rects.length > 0, rects: rects };
                })
            }, c);
            break;
        case "calculateCfiPages":
            namo.send("onCfiPagesCalculated", {
                pages: (f.cfis || []).map(function (r) {
                    var range = namo.rangeOf(r.start, r.end);
                    return range ? namo.pageOfRect(range.getBoundingClientRect()) : 1;
                })
            }, c);
            break;
        case "calculateFragmentPages":
            var pages = {};
            for (var type in (f.fragments || {})) {
                pages[type] = f.fragments[type].map(function (id) {
                    var el = id ? document.getElementById(id) : null;
                    return el ? namo.pageOfRect(el.getBoundingClientRect()) : 1;
                });
            }
            namo.send("onFragmentPagesCalculated", { pages: pages }, c);
            break;
        case "search":
            namo.search(f.keyword, f.prevTextLength, f.nextTextLength, c);
            break;
        case "hitTest":
            namo.hitTest(f.percentageX, f.percentageY);
            break;
        case "startSelection":
            var caret = namo.caretAt(f.percentageX * window.innerWidth, f.percentageY * window.innerHeight);
            var sel = window.getSelection();
            sel.removeAllRanges();
            if (caret) {
                sel.addRange(caret);
                if (sel.modify) { sel.modify("move", "backward", "word"); sel.modify("extend", "forward", "word"); }
            }
            namo.sendSelection(false);
            break;
        case "changeSelectionBounds":
            var s = window.getSelection(), point = namo.caretAt(f.percentageX * window.innerWidth, f.percentageY * window.innerHeight);
            if (s.rangeCount > 0 && point) {
                var range = s.getRangeAt(0).cloneRange();
                if (f.start) range.setStart(point.startContainer, point.startOffset); else range.setEnd(point.startContainer, point.startOffset);
                if (!range.collapsed) { s.removeAllRanges(); s.addRange(range); }
            }
            namo.sendSelection(false);
            break;
        case "confirmSelection":
            namo.sendSelection(true);
            break;
        case "playMedia":
            if (namo.useAudioAutoplay || namo.useVideoAutoplay) namo.media(true, !namo.useAudioAutoplay);
            break;
        case "pauseMedia":
            namo.media(false, f.onlyPauseVideo);
            break;
        case "playMediaOverlay":
            namo.setActiveFragment(f.fragment);
            break;
        case "pauseMediaOverlay":
            namo.setActiveFragment(null);
            break;
        case "startTTS":
            namo.startTTS(f.startPage);
            break;
        case "nextTTS":
        case "stopTTS":
            namo.tts = null;
            break;
    }
};

/* ---- start-up ---- */

namo.onLoad = function () {
    namo.applyStyle(namo.initialStyle);
    namo.applyTheme(namo.initialTheme);
    (namo.initialTextInputs || []).forEach(function (input) {
        var el = document.getElementById(input.id);
        if (el) el.value = input.value;
    });
    document.addEventListener("input", function (e) {
        if (e.target && e.target.id) namo.send("onTextChanged", { id: e.target.id, text: e.target.value });
    });
    ["play", "pause", "ended"].forEach(function (state) {
        document.addEventListener(state, function (e) {
            if (e.target && e.target.nodeName.toLowerCase() === "video") namo.send("onVideoStateChanged", { state: state });
        }, true);
    });
    namo.layout();
    namo.mediaOverlayIds = {};
    var overlay = (namo.mediaOverlay || []).map(function (m) {
        namo.mediaOverlayIds[m.fragment] = true;
        var el = document.getElementById(m.fragment);
        return { fragment: m.fragment, page: el ? namo.pageOfRect(el.getBoundingClientRect()) : 1, "epub:type": el ? el.getAttribute("epub:type") : null };
    });
    namo.send("onLoaded", { viewDirection: namo.direction(), pageCount: namo.pageCount, mediaOverlay: overlay });
};

window.addEventListener("load", namo.onLoad);
