/*
 * Chains EmojiCompat processing after a TextView's existing transformation. The wrapped method
 * transforms the text first, and its result is processed once EmojiCompat has loaded successfully.
 * Focus changes go to the wrapped method.
 */
package widget.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a TextView's transformation method and adds EmojiCompat processing to its result.
 */
final class EmojiTransformation implements TransformationMethod {
    private final TransformationMethod original;

    EmojiTransformation(TransformationMethod original) {
        this.original = original;
    }

    /**
     * Returns the wrapped method, which may be null, so a caller can get back the transformation
     * this one decorates.
     */
    TransformationMethod getOriginal() {
        return original;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // With no wrapped method the source text is used as it is.
        CharSequence text = original == null ? source : original.getTransformation(source, view);
        // A null result from the wrapped method is returned without going to EmojiCompat.
        if (text == null || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return EmojiCompat.get().process(text);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (original != null) original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }
}
