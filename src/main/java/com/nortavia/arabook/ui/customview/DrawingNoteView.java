/*
 * Overlay for drawing a note on a book page: it inflates its layout and wires a PaintView to
 * undo/redo, five color radios, brush and eraser toggles with width panels, and a save button.
 * newNote or editNote opens it and resets the change state. save renders the drawing into a bitmap
 * and sends it to the create use case if savedNote is null, and to the update use case otherwise.
 * saveObserver receives the result, stores the returned entry and notifies the listeners. The
 * flags saving and saved are shared by these steps and gate saving.
 */
package com.nortavia.arabook.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nortavia.arabook.ui.customview.paint.PaintView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.image.BitmapItem;
import app.image.Note;
import app.image.TimedBitmap;
import app.mapper.ProgressMapper;
import app.model.BookEntry;
import app.util.AppUtils;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import app.base.ActionResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import usecase.CreateNoteUseCase;
import usecase.EpubRepository;

import java.util.ArrayList;
import java.util.List;

public class DrawingNoteView extends FrameLayout implements View.OnClickListener, PaintView.PaintTouchListener, PaintView.PaintModeListener {

    /**
     * Default widths and the seek-bar maximum are in dp; dpToPx converts them before they reach
     * PaintView.
     */
    private final int defaultPenWidth = 4;

    private final int defaultEraserWidth = 12;

    private final int maxStrokeWidth = 16;

    /**
     * Turns the Note returned by a successful save into a BookEntry, so later saves take the
     * update path.
     */
    private final ProgressMapper converter = new ProgressMapper();
    private String noteTitle;
    private int bookId;
    private int pageIndex;
    private BookEntry savedNote;

    private boolean saving = false;
    private final List<OnNoteSavedListener> saveListeners = new ArrayList<>();
    // true while there are no changes since the note was opened or saved
    private boolean saved;
    private ViewGroup drawOptionsPanel;
    private ViewGroup eraseOptionsPanel;
    private SeekBar penWidthBar;
    private SeekBar eraserWidthBar;
    private RadioGroup colorGroup;
    private RadioButton colorButton1;
    private RadioButton colorButton2;
    private RadioButton colorButton3;
    private RadioButton colorButton4;
    private RadioButton colorButton5;
    private RadioButton drawModeButton;
    private RadioButton eraseModeButton;
    private FloatingActionButton saveButton;
    private PaintView paintView;
    private CreateNoteUseCase createNoteUseCase;
    private EpubRepository updateNoteUseCase;
    private View undoButton;
    private View redoButton;

    private int selectedColorId;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public DrawingNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Keeps undo/redo enablement in step with PaintView's history; it is called after every change
     * to that history.
     */
    private void updateButtons() {
        this.undoButton.setEnabled(this.paintView.canUndo());
        this.redoButton.setEnabled(this.paintView.canRedo());
    }

    private int dpToPx(int dp) {
        return (int) AppUtils.dpToPx(dp, this.getContext());
    }

    /**
     * The PaintView is looked up first because the seek-bar and color handlers below call into it.
     */
    private void initViews(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.view_drawing_note, this, true);
        paintView = findViewById(ViewIds.paint);
        paintView.addTouchListener(this);
        paintView.addModeListener(this);
        paintView.setStrokeWidth(dpToPx(defaultPenWidth));
        paintView.setEraserStrokeWidth(dpToPx(defaultEraserWidth));

        undoButton = findViewById(ViewIds.undo);
        undoButton.setOnClickListener(this);
        undoButton.setEnabled(false);

        redoButton = findViewById(ViewIds.redo);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(false);

        colorButton1 = findViewById(ViewIds.color1);
        colorButton1.setOnClickListener(colorClickListener);

        colorButton2 = findViewById(ViewIds.color2);
        colorButton2.setOnClickListener(colorClickListener);

        colorButton3 = findViewById(ViewIds.color3);
        colorButton3.setOnClickListener(colorClickListener);

        colorButton4 = findViewById(ViewIds.color4);
        colorButton4.setOnClickListener(colorClickListener);

        colorButton5 = findViewById(ViewIds.color5);
        colorButton5.setOnClickListener(colorClickListener);

        drawModeButton = findViewById(ViewIds.brush);
        drawModeButton.setOnClickListener(this);

        eraseModeButton = findViewById(ViewIds.eraser);
        eraseModeButton.setOnClickListener(this);
        eraseModeButton.setOnLongClickListener(this::onEraseLongClick);

        saveButton = findViewById(ViewIds.saveNote);
        saveButton.setOnClickListener(this::onSaveClick);

        drawOptionsPanel = findViewById(ViewIds.drawOptionsPanel);
        penWidthBar = findViewById(ViewIds.penWidth);
        penWidthBar.setMax(maxStrokeWidth);
        // setProgress runs before the listener is attached, so it does not fire; the starting pen
        // width was already set above.
        penWidthBar.setProgress(defaultPenWidth);
        penWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                paintView.setStrokeWidth(dpToPx(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        eraseOptionsPanel = findViewById(ViewIds.eraseOptionsPanel);
        eraserWidthBar = findViewById(ViewIds.eraserWidth);
        // The bar ranges 0 to 16 dp; progress 12 gives setEraserStrokeWidth(dpToPx(12)), and
        // progress 0 gives a width of 0.
        eraserWidthBar.setMax(maxStrokeWidth);
        eraserWidthBar.setProgress(defaultEraserWidth);
        eraserWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                paintView.setEraserStrokeWidth(dpToPx(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorGroup = findViewById(ViewIds.colorGroup);
        paintView.setColor(ContextCompat.getColor(getContext(), R.color.pen_color1));
        colorButton1.setChecked(true);
        // Remembering the checked color lets the brush button re-check it after the eraser has
        // cleared the color group.
        selectedColorId = ViewIds.color1;
        paintView.setDrawMode();

    }

    /**
     * Returning true consumes the long press, so the eraser click handler does not also run.
     */
    private boolean onEraseLongClick(View view) {
        this.clearDrawing();
        return true;
    }

    private void onSaveClick(View view) {
        this.save();
    }

    private final View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each color radio maps to one color resource; a view whose id matches none of them
            // changes nothing.
            if (v.getId() == ViewIds.color1)
                applyColor(R.color.pen_color1, v.getId());
            if (v.getId() == ViewIds.color2)
                applyColor(R.color.pen_color2, v.getId());
            if (v.getId() == ViewIds.color3)
                applyColor(R.color.pen_color3, v.getId());
            if (v.getId() == ViewIds.color4)
                applyColor(R.color.pen_color4, v.getId());
            if (v.getId() == ViewIds.color5)
                applyColor(R.color.pen_color5, v.getId());
        }
    };

    /**
     * Choosing a color also switches back to draw mode, so picking a color while erasing resumes
     * drawing.
     */
    private void applyColor(int resColorId, int radioId) {
        paintView.setColor(ContextCompat.getColor(getContext(), resColorId));
        selectedColorId = radioId;
        paintView.setDrawMode();
    }

    /**
     * markSaved clears the canvas before the stored image is loaded from entryPath as the
     * backdrop, and the note counts as unchanged until the first stroke.
     */
    public void editNote(String time, int bId, int pageIdx, BookEntry entry) {
        savedNote = entry;
        noteTitle = time;
        bookId = bId;
        pageIndex = pageIdx;
        markSaved();
        paintView.setPrevBitmap(BitmapFactory.decodeFile(savedNote.entryPath));
        this.updateButtons();
        setVisibility(View.VISIBLE);
    }

    /**
     * Resets both the change flag and the paint history, so a freshly opened note starts with undo
     * and redo disabled.
     */
    private void markSaved() {
        saved = true;
        paintView.clear();
        this.updateButtons();
    }

    @Override
    public void onStrokeStart(PaintView view) {
        // Hides the width panels once drawing starts so they stop covering the canvas.
        drawOptionsPanel.setVisibility(View.GONE);
        eraseOptionsPanel.setVisibility(View.GONE);
    }

    @Override
    public void onStrokeMove(PaintView view) {
    }

    @Override
    public void onStrokeEnd(PaintView view) {
        this.updateButtons();
        // Any finished stroke makes the note unsaved, so the next save call will send it.
        saved = false;
    }

    @Override
    public void onModeChanged(PaintView view, PaintView.PaintMode mode) {
        // Keeps the radio buttons in step when the mode changes from code; erase mode also
        // unchecks every color so none looks active.
        if (mode == PaintView.PaintMode.DRAW)
            drawModeButton.setChecked(true);
        if (mode == PaintView.PaintMode.ERASE) {
            eraseModeButton.setChecked(true);
            colorGroup.clearCheck();
        }
    }

    /**
     * Draws only the PaintView into a bitmap the size of this whole view. At 4 bytes per pixel,
     * 1080×1920 is about 8.3 MB. The view must already be laid out, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paintView.draw(canvas);
        return bitmap;
    }

    public void addSaveListener(OnNoteSavedListener listener) {
        saveListeners.add(listener);
    }

    private final Consumer<ActionResult> saveObserver = new Consumer<ActionResult>() {
        @Override
        public void accept(ActionResult result) {
            // Reset on both success and failure. After a failure saved stays false, so the user
            // can save again.
            saving = false;
            if (result.success) {
                saved = true;
                Toast.makeText(DrawingNoteView.this.getContext(), StringIds.note_saved, Toast.LENGTH_SHORT).show();
                // Storing the converted entry makes savedNote non-null, so the next save updates
                // this note instead of creating a new one.
                savedNote = converter.toProgress((Note) result.data);
                // Listeners are called only on success, after savedNote has been updated.
                for (OnNoteSavedListener listener : saveListeners) {
                    listener.onNoteSaved(DrawingNoteView.this);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Any button click closes both width panels; the brush or eraser branch below may reopen
        // one.
        drawOptionsPanel.setVisibility(View.GONE);
        eraseOptionsPanel.setVisibility(View.GONE);
        // Undo and redo mark the note unsaved only when PaintView reports the step was actually
        // taken.
        if (view.getId() == ViewIds.undo && paintView.undo()) {
            saved = false;
            this.updateButtons();
        }
        if (view.getId() == ViewIds.redo && paintView.redo()) {
            saved = false;
            this.updateButtons();
        }
        if (view.getId() == ViewIds.brush) {
            // A second tap on the active brush opens its width panel; a tap from erase mode only
            // switches back and restores the remembered color.
            if (paintView.isDrawMode()) {
                drawOptionsPanel.setVisibility(View.VISIBLE);
            } else {
                paintView.setDrawMode();
                colorGroup.check(selectedColorId);
            }
        }
        if (view.getId() == ViewIds.eraser) {
            // Same two-step behavior for the eraser: the first tap switches mode, the second opens
            // the width panel.
            if (paintView.isEraseMode()) {
                eraseOptionsPanel.setVisibility(View.VISIBLE);
            } else {
                paintView.setEraseMode();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the pending save subscriptions stops saveObserver from running against a
        // detached view.
        compositeDisposable.dispose();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child handles are consumed only while a save is pending.
        return saving;
    }

    public void clearDrawing() {
        saved = false;
        // Adds a separator to PaintView's history rather than resetting it, then refreshes
        // undo/redo because the history changed.
        paintView.addSeparator();
        this.updateButtons();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setCreateNoteUseCase(CreateNoteUseCase createNoteUseCase) {
        this.createNoteUseCase = createNoteUseCase;
    }

    public void setUpdateNoteUseCase(EpubRepository updateNoteUseCase) {
        this.updateNoteUseCase = updateNoteUseCase;
    }

    public boolean isSaved() {
        return saved;
    }

    public void save() {
        // The saving flag blocks a second request until saveObserver runs. The saved check skips
        // the save when nothing changed since opening or the last save.
        if (!saving && !saved) {
            saving = true;
            // With no stored entry, the page context goes into the create request: label holds the
            // title, left the screen orientation, top the book id and count the page index.
            if (savedNote == null) {
                BitmapItem note = new BitmapItem();
                note.label = noteTitle;
                note.left = getResources().getConfiguration().orientation;
                note.top = bookId;
                note.count = pageIndex;
                note.bitmap = getBitmap();
                Disposable disposable = createNoteUseCase.execute(note).subscribe(saveObserver);
//                dispose when view is detached
                compositeDisposable.add(disposable);
            } else {
                TimedBitmap note = new TimedBitmap();
                // The update request identifies the note by the stored entry id and carries only
                // the new bitmap.
                note.timestamp = savedNote.entryId;
                note.bitmap = getBitmap();
                Disposable disposable = updateNoteUseCase.execute(note).subscribe(saveObserver);
//                dispose when view is detached
                compositeDisposable.add(disposable);
            }
        }
        // The view is hidden whether or not a save was sent, including when nothing changed or a
        // save was already pending.
        this.hide();
    }

    public void newNote(String time, int bId, int pageIdx) {
        // A null savedNote routes the next save through the create use case.
        savedNote = null;
        noteTitle = time;
        bookId = bId;
        pageIndex = pageIdx;
        markSaved();
        this.updateButtons();
        setVisibility(VISIBLE);
    }

    /**
     * Called once per successful save, on the thread where the use case delivers its result.
     */
    public interface OnNoteSavedListener {
        void onNoteSaved(DrawingNoteView view);
    }
}
