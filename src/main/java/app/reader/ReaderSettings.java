/*
 * Builds the reader engine's options for one Activity. The constructor sets fixed engine values,
 * wires margins to dimension resources, and reads font family, size, line height and theme id from
 * PreferenceStore. Eight themes, ids 0 to 7, share an inner base class that supplies drawables,
 * link colours and the text colour string, while each subclass only chooses its primary and
 * secondary colour resources. Colours, drawables and margins are looked up through the resource
 * helper each time they are asked for; the theme objects themselves are made once per settings
 * object and reused.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nortavia.arabook.BaseApplication;
import com.mitabex.epub.ReaderOptions;

import app.res.ColorIds;
import com.nortavia.arabook.R;
import app.session.PreferenceStore;

public class ReaderSettings extends ReaderOptions {
    /**
     * Field initializers run before the constructor body, so the themes exist when the constructor
     * calls getThemeItem. They read context and resourceProvider only when a colour or drawable is
     * requested, by which time both are set.
     */
    private final ThemeItem themeItem0 = new ThemeItem0();
    private final ThemeItem themeItem1 = new ThemeItem1();
    private final ThemeItem themeItem2 = new ThemeItem2();
    private final ThemeItem themeItem3 = new ThemeItem3();
    private final ThemeItem themeItem4 = new ThemeItem4();
    private final ThemeItem themeItem5 = new ThemeItem5();
    private final ThemeItem themeItem6 = new ThemeItem6();
    private final ThemeItem themeItem7 = new ThemeItem7();
    /**
     * Same object as activity; the themes pass it to every resource lookup.
     */
    private Context context;
    private BaseApplication.ResourceHelper resourceProvider;
    private PreferenceStore readerPrefs;
    private Activity activity;

    public ReaderSettings(Activity activity) {
        this.activity = activity;
        this.context = activity;
        // Margins and themes read this helper at call time, so it must be assigned before either
        // is used.
        this.resourceProvider = new BaseApplication.ResourceHelper(activity.getResources());
        // Created before the style and theme lines below, which read the stored viewer settings
        // from it.
        this.readerPrefs = new PreferenceStore(activity);

        // Engine settings fixed in code rather than taken from preferences; every ReaderSettings
        // starts with these values.
        provider = ReaderOptions.Provider.NORTAVIA;
        idleTimeoutSec = 10;
        protection = ReaderOptions.Protection.NAMO_DRM;
        placeholderMode = ReaderOptions.PlaceholderMode.BLANK;
        mediaOverlayMode = ReaderOptions.MediaOverlayMode.OFF;
        timeoutMs = 1000;
        animationDuration = 1000;
        enableAnnotations = true;
        annotationScope = ReaderOptions.AnnotationScope.ONLY_PRE_PAGINATED;
        preloadCount = 100;
        touchSlop = 20;
        cacheSize = 20;
        autoSave = true;
        // Each getter asks the resources again, so the margins reflect the dimension values at the
        // time the engine reads them, not at construction.
        margins = new ReaderOptions.Margins() {
            @Override
            public int getStartMargin() {
                return resourceProvider.getDimensionPixelSize(R.dimen.viewerMarginStart);
            }

            @Override
            public int getEndMargin() {
                return resourceProvider.getDimensionPixelSize(R.dimen.viewerMarginEnd);
            }

            @Override
            public int getBottomMargin() {
                return resourceProvider.getDimensionPixelSize(R.dimen.viewerMarginBottom);
            }

            @Override
            public int getTopMargin() {
                return resourceProvider.getDimensionPixelSize(R.dimen.viewerMarginTop);
            }
        };
        language = "custom.css";
        // style comes from ReaderOptions and must already exist when this constructor runs, or
        // these assignments throw NullPointerException.
        style.fontFamily = readerPrefs.getViewerFontFamily();
        style.fontSize = readerPrefs.getViewerFontSize();
        style.lineHeight = readerPrefs.getViewerLineHeight();
        loopPlayback = true;
        // The stored id goes through getThemeItem, so a stored value outside 0 to 7, such as 9 or
        // -1, opens the reader with theme 0.
        theme = getThemeItem(readerPrefs.getViewerTheme());
        repeatMode = ReaderOptions.RepeatMode.AUTO;
    }

    // Unknown theme ids fall back to the first theme.
    public ReaderOptions.Theme getThemeItem(int theme) {
        // Example: getThemeItem(3) returns themeItem3, whose getId() is 3; repeated calls with the
        // same id return the same object.
        switch (theme) {
            case 0:
                return themeItem0;
            case 1:
                return themeItem1;
            case 2:
                return themeItem2;
            case 3:
                return themeItem3;
            case 4:
                return themeItem4;
            case 5:
                return themeItem5;
            case 6:
                return themeItem6;
            case 7:
                return themeItem7;
        }
        return themeItem0;
    }

    /**
     * An inner class, not a static one, so each theme reads the enclosing settings' context and
     * resourceProvider. Cover, frame and divider drawables are null in every theme, since no
     * subclass overrides them.
     */
    public abstract class ThemeItem implements ReaderOptions.Theme {
        @Override
        public Drawable getCoverDrawable() {
            return null;
        }

        @Override
        public Drawable getFrameDrawable(ReaderOptions.PageSide side) {
            return null;
        }

        @Override
        public Drawable getDividerDrawable(ReaderOptions.PageSide side) {
            return null;
        }

        @Override
        public Drawable getNavigationDrawable(ReaderOptions.WritingDirection direction) {
            // VERTICAL picks the vertical drawable; every other direction, and null, picks the
            // horizontal one.
            return resourceProvider.getDrawable(context, (direction == ReaderOptions.WritingDirection.VERTICAL ? R.drawable.viewer_navigation_vertical : R.drawable.viewer_navigation_horizontal));
        }

        @Override
        public Drawable getBackground(ReaderOptions.WritingDirection direction) {
            // Same split as the navigation drawable: only VERTICAL gets the vertical background.
            return resourceProvider.getDrawable(context, (direction == ReaderOptions.WritingDirection.VERTICAL ? R.drawable.viewer_background_vertical : R.drawable.viewer_background_horizontal));
        }

        /**
         * getLinkColor() and getVisitedLinkColor() resolve to the same accent colour in every theme.
         */
        @Override
        public int getLinkColor() {
            return resourceProvider.getColor(context, ColorIds.viewerAccent);
        }

        @Override
        public int getVisitedLinkColor() {
            return resourceProvider.getColor(context, ColorIds.viewerAccent);
        }

        // CSS hex colour without the alpha channel
        @Override
        public String getTextColorHex() {
            // 16777215 is 0xFFFFFF, so the mask drops the alpha byte and %06x pads to six digits:
            // 0xFF336699 becomes "#336699" and opaque black 0xFF000000 becomes "#000000". The text
            // colour is taken from the secondary colour, not from getBackgroundColor.
            return String.format("#%06x", getBackgroundColor2() & 16777215);
        }

        /**
         * Supplied by each theme; getTextColorHex() turns it into the hex string.
         */
        public abstract int getBackgroundColor2();
    }

    class ThemeItem0 extends ThemeItem {

        /**
         * Matches case 0 in getThemeItem, so a theme fetched with id 0 reports 0; the same pairing
         * holds for each subclass below.
         */
        @Override
        public int getId() {
            return 0;
        }

        /**
         * getBackgroundColor(), getSelectionColor() and getHighlightColor() all return this theme's primary colour; only getBackgroundColor2 uses
         * the secondary one.
         */
        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary0);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary0);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary0);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary0);
        }
    }

    /**
     * Theme 1 follows the same pattern as ThemeItem0: the primary colour for background, selection
     * and highlight, and the secondary one for the text colour.
     */
    class ThemeItem1 extends ThemeItem {

        @Override
        public int getId() {
            return 1;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary1);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary1);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary1);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary1);
        }
    }

    /**
     * Theme 2, built like theme 1 from the index-2 colour resources.
     */
    class ThemeItem2 extends ThemeItem {

        @Override
        public int getId() {
            return 2;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary2);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary2);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary2);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary2);
        }
    }

    /**
     * Theme 3, built the same way from the index-3 colour resources.
     */
    class ThemeItem3 extends ThemeItem {

        @Override
        public int getId() {
            return 3;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary3);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary3);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary3);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary3);
        }
    }

    /**
     * Theme 4, built the same way from the index-4 colour resources.
     */
    class ThemeItem4 extends ThemeItem {

        @Override
        public int getId() {
            return 4;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary4);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary4);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary4);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary4);
        }
    }

    /**
     * Theme 5, built the same way from the index-5 colour resources.
     */
    class ThemeItem5 extends ThemeItem {

        @Override
        public int getId() {
            return 5;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary5);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary5);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary5);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary5);
        }
    }

    /**
     * Theme 6, built the same way from the index-6 colour resources.
     */
    class ThemeItem6 extends ThemeItem {

        @Override
        public int getId() {
            return 6;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary6);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary6);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary6);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary6);
        }
    }

    /**
     * Highest id that getThemeItem handles; a new theme needs both its own subclass and a new case
     * there, otherwise its id falls back to theme 0.
     */
    class ThemeItem7 extends ThemeItem {

        @Override
        public int getId() {
            return 7;
        }

        @Override
        public int getBackgroundColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary7);
        }

        @Override
        public int getBackgroundColor2() {
            return resourceProvider.getColor(context, ColorIds.viewerThemeSecondary7);
        }

        @Override
        public int getSelectionColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary7);
        }

        @Override
        public int getHighlightColor() {
            return resourceProvider.getColor(context, ColorIds.viewerThemePrimary7);
        }
    }
}
