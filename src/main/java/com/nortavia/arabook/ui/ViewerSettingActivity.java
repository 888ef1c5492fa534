/*
 * Edits the reader settings kept in session: one of eight colour themes, the font family, font
 * scale, line spacing and screen brightness, each saved as the user changes it. onCreate wires the
 * views, marks the current theme, and disables the scale and spacing controls for pre-paginated
 * books. It also maps the brightness seek bar and fills the font list used by FontPickerPopup.
 * onResume refreshes the font name and, for reflowable books, the scale and spacing displays.
 * Size, spacing and theme clicks go through onClick and font picks go through onFontSelected.
 * onStop calls config.changeViewerSetting each time the user leaves.
 */
package com.nortavia.arabook.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.BaseActivity;
import com.nortavia.arabook.R;
import ids.DrawableIds;
import ids.ViewIds;
import app.model.FontItem;
import app.ui.popup.FontPickerPopup;
import app.util.AppUtils;
import app.reader.model.LayoutType;

import java.util.ArrayList;

public class ViewerSettingActivity extends BaseActivity implements View.OnClickListener, FontPickerPopup.OnFontSelectedListener {
    /**
     * Direction of one step for adjustFontScale and adjustLineSpacing; NONE changes no value and
     * only redraws the icons and value text.
     */
    public enum ScrollDirection {
        UP, DOWN, NONE
    }

    /**
     * Swatches for themes 0 to 7; the digit in each name is the theme number passed to selectTheme
     * and the colour helpers.
     */
    private Button themeButton0;
    private Button themeButton1;
    private Button themeButton2;
    private Button themeButton3;
    private Button themeButton4;
    private Button themeButton5;
    private Button themeButton6;
    private Button themeButton7;
    /**
     * Current brightness on the 0 to 255 scale read by applyBrightness; once the user drags the
     * seek bar it stays between 25 and 255.
     */
    private int brightness;
    /**
     * True for pre-paginated books. In that case the scale and spacing controls get no listeners
     * and onResume does not refresh them, so their disabled icons stay.
     */
    private boolean fixedLayout = false;
    private ImageView fontIncreaseIcon;
    private ImageView fontDecreaseIcon;
    private TextView fontValueView;
    private ImageView spacingIncreaseIcon;
    private ImageView spacingDecreaseIcon;
    private TextView spacingValueView;
    private TextView fontNameView;
    private SeekBar brightnessSeekBar;
    private FontPickerPopup fontPopup;
    private ViewGroup popupAnchor;
    /**
     * Fonts built from the font_names and font_paths arrays; the number of fonts also sets the
     * popup height.
     */
    private ArrayList fontItems = new ArrayList();


    /**
     * Theme swatch: the theme's background colour with 4dp rounded corners, plus a 2dp border in
     * theme_selected_border when selected.
     */
    private GradientDrawable createThemeBackground(int colorId, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getThemeBackgroundColor(colorId));
        drawable.setCornerRadius(AppUtils.dpToPx(4, this));
        if (selected) {
            drawable.setStroke((int) AppUtils.dpToPx(2, getApplicationContext()), ContextCompat.getColor(this, R.color.theme_selected_border));
        }
        return drawable;
    }
    
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Sizes the popup to the font name view's visible width and to 36dp per font plus 2dp, capped
     * at 300dp. For example, 5 fonts give 182dp, while 10 fonts would give 362dp and are cut to
     * 300dp.
     */
    private void showFontPopup(View view) {
        Rect pos = new Rect();
        fontNameView.getGlobalVisibleRect(pos);
        fontPopup.setWidth(pos.width());
        int height = (int) (AppUtils.dpToPx(36, this) * fontItems.size() + AppUtils.dpToPx(2, this));
        // 300dp converted to pixels for the current display density.
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                .getDisplayMetrics());
        if (height > maxHeight) {
            height = maxHeight;
        }
        fontPopup.setHeight(height);

        // show popup
        int x = pos.left;
        int y = pos.bottom;
        fontPopup.showAtLocation(popupAnchor, Gravity.NO_GRAVITY, x, y);
    }


    /**
     * Turns brightness into a fraction of 255 with a floor of 0.1: 255 gives 1.0, 128 gives about
     * 0.50, and 25 gives 0.1 instead of about 0.098.
     */
    private void applyBrightness(){
    // apply screen brightness
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = Math.max((float) brightness / 255, 0.1f);
        getWindow().setAttributes(attributes);
    }

    /**
     * Resets all eight swatches to unselected, then outlines only the chosen one, and saves the
     * choice in session. A value outside 0 to 7 leaves every swatch unselected but is still saved.
     */
    void selectTheme(int selectedTheme) {
        themeButton0.setBackground(createThemeBackground(0, false));
        themeButton1.setBackground(createThemeBackground(1, false));
        themeButton2.setBackground(createThemeBackground(2, false));
        themeButton3.setBackground(createThemeBackground(3, false));
        themeButton4.setBackground(createThemeBackground(4, false));
        themeButton5.setBackground(createThemeBackground(5, false));
        themeButton6.setBackground(createThemeBackground(6, false));
        themeButton7.setBackground(createThemeBackground(7, false));

        switch (selectedTheme) {
            case 0:
                themeButton0.setBackground(createThemeBackground(0, true));
                break;
            case 1:
                themeButton1.setBackground(createThemeBackground(1, true));
                break;
            case 2:
                themeButton2.setBackground(createThemeBackground(2, true));
                break;
            case 3:
                themeButton3.setBackground(createThemeBackground(3, true));
                break;
            case 4:
                themeButton4.setBackground(createThemeBackground(4, true));
                break;
            case 5:
                themeButton5.setBackground(createThemeBackground(5, true));
                break;
            case 6:
                themeButton6.setBackground(createThemeBackground(6, true));
                break;
            case 7:
                themeButton7.setBackground(createThemeBackground(7, true));
                break;
            default:
                // DO NOTHING
        }

        session.setViewerTheme(selectedTheme);
    }

    @Override
    public void onFontSelected(FontItem fontItem) {
        fontNameView.setText(fontItem.getName());
        session.setViewerFontFamily(fontItem.getName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_font_size_up) {
            adjustFontScale(ScrollDirection.UP);
        } else if (id == ViewIds.btn_font_size_down) {
            adjustFontScale(ScrollDirection.DOWN);
        } else if (id == ViewIds.btn_line_height_up) {
            adjustLineSpacing(ScrollDirection.UP);
        } else if (id == ViewIds.btn_line_height_down) {
            adjustLineSpacing(ScrollDirection.DOWN);
        } else if (id == ViewIds.btn_theme_0) {
            selectTheme(0);
        } else if (id == ViewIds.btn_theme_1) {
            selectTheme(1);
        } else if (id == ViewIds.btn_theme_2) {
            selectTheme(2);
        } else if (id == ViewIds.btn_theme_3) {
            selectTheme(3);
        } else if (id == ViewIds.btn_theme_4) {
            selectTheme(4);
        } else if (id == ViewIds.btn_theme_5) {
            selectTheme(5);
        } else if (id == ViewIds.btn_theme_6) {
            selectTheme(6);
        } else if (id == ViewIds.btn_theme_7) {
            selectTheme(7);
        } else {
            // Reached only by a view that was registered with this listener but matches none of
            // the ids above.
            Toast.makeText(getApplicationContext(), "unknown source", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_setting);

        // top view
        findViewSafe(ViewIds.btn_back).setOnClickListener(
                v -> {
                    onBackClick(v);
                }
        );
        // theme
        themeButton0 = (Button) findViewSafe(ViewIds.btn_theme_0);
        themeButton1 = (Button) findViewSafe(ViewIds.btn_theme_1);
        themeButton2 = (Button) findViewSafe(ViewIds.btn_theme_2);
        themeButton3 = (Button) findViewSafe(ViewIds.btn_theme_3);
        themeButton4 = (Button) findViewSafe(ViewIds.btn_theme_4);
        themeButton5 = (Button) findViewSafe(ViewIds.btn_theme_5);
        themeButton6 = (Button) findViewSafe(ViewIds.btn_theme_6);
        themeButton7 = (Button) findViewSafe(ViewIds.btn_theme_7);
        // Marks the saved theme's swatch; a saved value outside 0 to 7 leaves none marked.
        int currentTheme = session.getViewerTheme();
        themeButton0.setBackground(createThemeBackground(0, currentTheme == 0));
        themeButton1.setBackground(createThemeBackground(1, currentTheme == 1));
        themeButton2.setBackground(createThemeBackground(2, currentTheme == 2));
        themeButton3.setBackground(createThemeBackground(3, currentTheme == 3));
        themeButton4.setBackground(createThemeBackground(4, currentTheme == 4));
        themeButton5.setBackground(createThemeBackground(5, currentTheme == 5));
        themeButton6.setBackground(createThemeBackground(6, currentTheme == 6));
        themeButton7.setBackground(createThemeBackground(7, currentTheme == 7));
        // Each swatch label uses its own theme's text colour.
        themeButton0.setTextColor(getThemeTextColor(0));
        themeButton1.setTextColor(getThemeTextColor(1));
        themeButton2.setTextColor(getThemeTextColor(2));
        themeButton3.setTextColor(getThemeTextColor(3));
        themeButton4.setTextColor(getThemeTextColor(4));
        themeButton5.setTextColor(getThemeTextColor(5));
        themeButton6.setTextColor(getThemeTextColor(6));
        themeButton7.setTextColor(getThemeTextColor(7));

        // font
        fontNameView = (TextView) findViewSafe(ViewIds.text_font_name);
        fontIncreaseIcon = (ImageView) findViewSafe(ViewIds.btn_font_size_up);
        fontDecreaseIcon = (ImageView) findViewSafe(ViewIds.btn_font_size_down);
        fontValueView = (TextView) findViewSafe(ViewIds.text_font_size);
        // line spacing
        spacingIncreaseIcon = (ImageView) findViewSafe(ViewIds.btn_line_height_up);
        spacingDecreaseIcon = (ImageView) findViewSafe(ViewIds.btn_line_height_down);
        spacingValueView = (TextView) findViewSafe(ViewIds.text_line_height);
        // brightness
        brightnessSeekBar = (SeekBar) findViewSafe(ViewIds.seek_brightness);
        // The seek bar runs from 0 to 230 and stands for brightness 25 to 255, with progress equal
        // to brightness minus 25.
        brightnessSeekBar.setMax(230);
        brightness = session.getViewerSettingBrightness();
        // -1 means no brightness has been saved, so the current system value is read, defaulting
        // to 0 when it is missing. That value is not saved until the user finishes a drag.
        if (brightness == -1) {
            // system brightness
            brightness = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
        }

        // font
        popupAnchor = (ViewGroup) findViewSafe(ViewIds.layout_root);
        // fixed layout ?
        int layout = getIntent().getIntExtra("ebook_rendition_layout", LayoutType.REFLOWABLE.ordinal());
        // Pre-paginated books get greyed scale and spacing icons and no click listeners, so those
        // settings cannot be changed here.
        if (layout == LayoutType.PRE_PAGINATED.ordinal()) {
            fixedLayout = true;
            // update UI
            fontDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus_disabled));
            fontIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus_disabled));
            spacingDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus_disabled));
            spacingIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus_disabled));
        } else {
            // reflowable eBook
            fontIncreaseIcon.setOnClickListener(this);
            fontDecreaseIcon.setOnClickListener(this);
            spacingIncreaseIcon.setOnClickListener(this);
            spacingDecreaseIcon.setOnClickListener(this);
        }

        themeButton0.setOnClickListener(this);
        themeButton1.setOnClickListener(this);
        themeButton2.setOnClickListener(this);
        themeButton3.setOnClickListener(this);
        themeButton4.setOnClickListener(this);
        themeButton5.setOnClickListener(this);
        themeButton6.setOnClickListener(this);
        themeButton7.setOnClickListener(this);

        // A stored brightness of 128 sets progress 103. This runs before the change listener is
        // attached, so it does not echo back through onProgressChanged, and the loaded value is
        // applied directly instead.
        brightnessSeekBar.setProgress(brightness - 25);
        applyBrightness();
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // DO NOTHING
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when a drag ends, giving one session write per gesture while the
                // window updates live in onProgressChanged.
                session.setViewerBrightness(brightness);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to 25 and progress 230 maps to 255, so the slider never sets a
                // brightness below 25.
                brightness = progress + 25;
                applyBrightness();
            }
        });

        // font
        String ttfNames[] = getResources().getStringArray(R.array.font_names);
        String ttfPaths[] = getResources().getStringArray(R.array.font_paths);
        for (int i = 0; i < ttfNames.length; i++) {
            String name = ttfNames[i];
            String path = ttfPaths[i];

            FontItem ttfItem = new FontItem(name, path);
            fontItems.add(ttfItem);
        }
        fontNameView.setOnClickListener(v -> showFontPopup(v));
        // Built after fontItems is filled; it is only opened from the name view's click listener
        // set just above.
        fontPopup = new FontPickerPopup(this, R.layout.item_font, fontItems, app);
        fontPopup.setOnFontSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // font name
        fontNameView.setText(session.getViewerFontFamily());

        // font scale & line height
        if (!fixedLayout) {
            adjustFontScale(ScrollDirection.NONE);
            adjustLineSpacing(ScrollDirection.NONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops, whether or not any setting changed.
        config.changeViewerSetting();
    }

    /**
     * Maps theme index 0 to 7 to its theme_background colour resource; any other index gives
     * white.
     */
    int getThemeBackgroundColor(int theme) {
        int backColor;
        switch (theme) {
            case 0:
                backColor = appInfo.getColor(this, R.color.theme_background_0);
                break;
            case 1:
                backColor = appInfo.getColor(this, R.color.theme_background_1);
                break;
            case 2:
                backColor = appInfo.getColor(this, R.color.theme_background_2);
                break;
            case 3:
                backColor = appInfo.getColor(this, R.color.theme_background_3);
                break;
            case 4:
                backColor = appInfo.getColor(this, R.color.theme_background_4);
                break;
            case 5:
                backColor = appInfo.getColor(this, R.color.theme_background_5);
                break;
            case 6:
                backColor = appInfo.getColor(this, R.color.theme_background_6);
                break;
            case 7:
                backColor = appInfo.getColor(this, R.color.theme_background_7);
                break;
            default:
                backColor = Color.parseColor("#FFFFFF");
        }
        return backColor;
    }

    /**
     * Reads each theme_text colour as a string through appInfo.getString and parses it with
     * Color.parseColor, which throws IllegalArgumentException for a string it cannot parse. Any
     * index outside 0 to 7 gives white.
     */
    int getThemeTextColor(int theme) {
        int textColor;
        switch (theme) {
            case 0:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_0));
                break;
            case 1:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_1));
                break;
            case 2:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_2));
                break;
            case 3:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_3));
                break;
            case 4:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_4));
                break;
            case 5:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_5));
                break;
            case 6:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_6));
                break;
            case 7:
                textColor = Color.parseColor(appInfo.getString(R.color.theme_text_7));
                break;
            default:
                textColor = Color.parseColor("#FFFFFF");
        }
        return textColor;
    }

    /**
     * Steps the stored font scale by 0.2. A step is blocked at or below 0.81 and at or above 1.99,
     * which leaves room for the small error that repeated float additions of 0.2 carry. From 1.0,
     * UP gives 1.2, 1.4, 1.6, 1.8, 2.0 and then stops, while DOWN gives 0.8 and stops.
     */
    void adjustFontScale(ScrollDirection direction) {
        if (direction == ScrollDirection.DOWN) {
            if (!(session.getViewerFontSize() <= 0.81f)) {
                session.setViewerFontSize(session.getViewerFontSize() - 0.2f);
            }
        } else if (direction == ScrollDirection.UP) {
            if (!(session.getViewerFontSize() >= 1.99f)) {
                session.setViewerFontSize(session.getViewerFontSize() + 0.2f);
            }
        } else {
            // DO NOTHING
        }

        // Icons are chosen from the resulting value, so at a limit the blocked button shows its
        // disabled icon and the other button shows its enabled one.
        if (session.getViewerFontSize() <= 0.81f) {
            fontDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus_disabled));
            fontIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus));
        } else if (session.getViewerFontSize() >= 1.99f) {
            fontIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus_disabled));
            fontDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus));
        } else {
            fontDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus));
            fontIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus));
        }

        // %.1f hides accumulated float error, so 1.2000001 shows as 1.2. It uses the default
        // locale, so the decimal separator may be a comma.
        fontValueView.setText(String.format("%.1f", session.getViewerFontSize()));
    }

    /**
     * Same stepping as adjustFontScale but capped at 1.19: from 1.0, UP reaches 1.2 and stops, and
     * DOWN reaches 0.8 and stops.
     */
    void adjustLineSpacing(ScrollDirection direction) {
        if (direction == ScrollDirection.DOWN) {
            if (!(session.getViewerLineHeight() <= 0.81f)) {
                session.setViewerLineHeight(session.getViewerLineHeight() - 0.2f);
            }
        } else if (direction == ScrollDirection.UP) {
            if (!(session.getViewerLineHeight() >= 1.19f)) {
                session.setViewerLineHeight(session.getViewerLineHeight() + 0.2f);
            }
        } else {
            // DO NOTHING
        }

        // The icons follow the same rule as for font scale, with 1.19 as the upper limit.
        if (session.getViewerLineHeight() <= 0.81f) {
            spacingDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus_disabled));
            spacingIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus));
        } else if (session.getViewerLineHeight() >= 1.19f) {
            spacingIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus_disabled));
            spacingDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus));
        } else {
            spacingDecreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_minus));
            spacingIncreaseIcon.setImageDrawable(appInfo.getDrawable(getApplicationContext(),
                    DrawableIds.ic_plus));
        }

        spacingValueView.setText(String.format("%.1f", session.getViewerLineHeight()));
    }

}
