/*
 * Turns each typed or pasted run of text into EmojiCompat-processed text. Input passes through
 * unchanged while EmojiCompat is unconfigured or has not loaded successfully, or while the view is
 * shown in a layout editor.
 */
package widget.emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Input filter that turns typed emoji into EmojiCompat spans once EmojiCompat has loaded.
 */
final class EmojiFilter implements InputFilter {
    private final TextView textView;

    EmojiFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (textView.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Returning null tells the framework to accept the input as typed.
            return null;
        }
        return EmojiCompat.get().process(source.subSequence(start, end));
    }
}
