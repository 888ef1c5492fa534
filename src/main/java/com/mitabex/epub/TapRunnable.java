/*
 * Handles a tap in the content view. A tap carrying an href is resolved against the item's base
 * path and followed: the noteref action may fetch the note fragment in a FragmentFetchTask, other
 * links go to the listener or to goToAnchor. A tap without a link checks the screen-edge zones:
 * left or right edge turns the page unless the listener handles the tap first.
 */
package com.mitabex.epub;

import android.graphics.Rect;

import util.EpubUtils;

import com.mitabex.epub.model.Publication;

import java.net.URI;
import java.util.Map;

class TapRunnable implements Runnable {

    /** 리더 객체 */
    final EpubManager manager;

    /**
     * Attributes of the tapped element; null skips link handling.
     */
    final Map params;

    final String action;
    final Publication.Spine.SpineItem spineItem;
    final Rect rect;
    final int x;
    final int y;

    TapRunnable(EpubManager m, Map params, String action, Publication.Spine.SpineItem item, Rect rect, int x, int y) {
        this.manager = m;
        this.params = params;
        this.action = action;
        this.spineItem = item;
        this.rect = rect;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if(this.params != null) {
            String href;
            boolean external;

            // Binding taps are ignored.
            if ("namo_bindings".equals(this.action)) {
                return;
            }

            href = (String)this.params.get("href");
            external = false;

            // An href with a scheme, or one that fails to parse, is treated as external.
            try {
                external = new URI(href).getScheme() != null;
            }
            catch(Exception e) { external = true; }

            /***
             * 노트 path 에 대한 전처리 부분.
             *
             * 1. 정상적인 url 경로에 대해 처리
             */
            if(!EpubUtils.isBlank(href) && external == false) {
                href = EpubUtils.resolveHref(this.spineItem.getManifestItem().getBaseHref(), EpubUtils.normalizePath(href));
                if(href.startsWith("file:") && !href.startsWith("file:///")) {
                    if(href.startsWith("file://")) href = href.replace("file://", "file:///");
                    else if(href.startsWith("file:/")) href = href.replace("file:/", "file:///");
                    else if(href.startsWith("file:")) href = href.replace("file:", "file:///");
                }
            }

            /***
             * 전처리된 경로에 대해 명칭(action)에 따른 처리 루틴 분기.
             *
             * 1. 일반 텍스트 링크 처리
             * 2. 주석 처리 적용
             */
            if("namo_href".equals(this.action)) {
                // A link carrying a noteref goes to the listener when there is one.
                if(params.get("noteref") != null) {
                    if( this.manager.listener != null ) {

                        this.manager.listener.onLinkClicked( this.manager, href, true );
                        return;
                    }
                }

                // 내부 앵커 참조
                this.manager.goToAnchor(href);
                return;
            }
            else if("namo_noteref".equals(this.action)) {
                String noteref = (String)params.get("noteref");
                // Only links with a blank noteref fetch their note.
                if(EpubUtils.isBlank(noteref) == false) return;

                // 주석 내용을 백그라운드에서 읽어온다.
                if( !EpubUtils.isBlank(href) ) {
                    new FragmentFetchTask( this, href ).execute( false, new Void[0] );

                    return;
                }
            }

            if(!EpubUtils.isBlank(href)) {

                this.manager.goToAnchor(href);
                return;
            }
        }

        // Edge paging runs only for non-negative coordinates.
        if(this.x >= 0 && this.y >= 0) {
            int xx = this.x;
            int width = this.manager.currentView.getWidth(), height = this.manager.currentView.getHeight();
            ReaderOptions.TextAlignment tappedDirection = ReaderOptions.TextAlignment.NONE;

            // 화면 좌우 가장자리 비율(%) 안을 탭하면 방향으로 판단한다.
            if(this.manager.settings.idleTimeoutSec >= 0 && this.manager.settings.idleTimeoutSec <= 50)
            {
                // With width 1000 and idleTimeoutSec 10, taps left of x 100 go back and right of
                // 900 go forward; values outside 0 to 50 disable edge detection.
                double edge = 0.01 * width;
                if(xx < this.manager.settings.idleTimeoutSec * edge) tappedDirection = ReaderOptions.TextAlignment.LEFT;
                else if(xx > width - edge * this.manager.settings.idleTimeoutSec) tappedDirection = ReaderOptions.TextAlignment.RIGHT;
                else tappedDirection = ReaderOptions.TextAlignment.CENTER;
            }

            // A true reply from the listener skips paging.
            if(this.manager.listener != null && this.manager.listener.onAnnotationTap(this.manager, this.x, this.y, width, height, tappedDirection)) {
               return;
            }

            switch(tappedDirection) {
                case LEFT:
                    this.manager.goToPreviousPage();
                    break;
                case RIGHT:
                    this.manager.goToNextPage();
                    break;
                default:
                    break;
            }
        }
    }
}
