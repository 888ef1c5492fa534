/*
 * Declares getters and setters for reader display options such as justification, night mode,
 * hyphenation, theme, font, margins and layout, plus raw RxJava Singles for theme and fullscreen.
 */
package app.net;

import model.Progress;
import model.Range;
import model.Point2;
import model.BookRecord;

public interface ReaderSettings {
    void setJustify( boolean justify);
    BookRecord getAnimation();
    void setLayout( Range r);
    void setNightMode( boolean n);
    boolean isFullscreen();
    Range getLayout();
    Progress getMargin();
    void setAnimationType( BookRecord r);
    Point2 getMargins();
    void setHyphenate( boolean h);
    void setMargins( Point2 m);
    void setTheme( String t);
    void setMargin( Progress margin);
    void setBold( boolean b);
    io.reactivex.Single observeTheme();
    model.ReaderSettings getFontSettings();
    void setFontName( String f);
    /**
     * Unlike observeTheme, this takes a boolean argument.
     */
    io.reactivex.Single observeFullscreen( boolean f);
}
