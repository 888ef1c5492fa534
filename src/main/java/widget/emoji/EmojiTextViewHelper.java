/*
 * Keeps a TextView's transformation method and input filters in step with a flag for emoji
 * processing. The public class forwards each call to one HelperBase chosen at construction.
 * EnabledHelper does the work: when enabled it wraps the transformation in EmojiTransformation and
 * appends an EmojiFilter, and when disabled it unwraps and removes them. DisabledHelper holds its
 * own EnabledHelper and forwards to it only once EmojiCompat reports it is configured.
 * transformMethod and applyFilters return values for the caller to set on the view, while
 * setEnabled and setAllCaps write to the TextView directly.
 */
package widget.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {

    private final HelperBase helper;

    /**
     * With expectInitializedEmojiCompat false, every call first checks EmojiCompat.isConfigured(). While it returns
     * false, input passes through unchanged.
     */
    public EmojiTextViewHelper(TextView textView, boolean expectInitializedEmojiCompat) {
        // Fails before either helper is built, so no helper ever holds a null TextView.
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!expectInitializedEmojiCompat) {
            helper = new DisabledHelper(textView);
        } else {
            helper = new EnabledHelper(textView);
        }
    }

    public TransformationMethod transformMethod(TransformationMethod method) {
        return helper.transformMethod(method);
    }

    public InputFilter[] applyFilters(InputFilter[] filters) {
        return helper.applyFilters(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void setAllCaps(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    abstract static class HelperBase {
        /**
         * Wraps or unwraps the given {@link TransformationMethod} depending on whether emoji
         * processing is enabled.
         *
         * @param transformationMethod TransformationMethod to be set to TextView
         * @return the actual TransformationMethod that should be set
         */
        abstract TransformationMethod transformMethod(TransformationMethod transformationMethod);

        abstract InputFilter[] applyFilters(InputFilter[] filters);

        public abstract boolean isEnabled();

        abstract void setAllCaps(boolean allCaps);

        abstract void setEnabled(boolean enabled);
    }

    /**
     * Delegates to a full EnabledHelper only once EmojiCompat.isConfigured() returns true. Until then,
     * transformations and filters are returned untouched and setAllCaps does nothing.
     */
    private static class DisabledHelper extends HelperBase {

        /**
         * Created eagerly so its flag can record setEnabled calls made before EmojiCompat is
         * configured.
         */
        private final EnabledHelper enabledHelper;

        DisabledHelper(TextView textView) {
            enabledHelper = new EnabledHelper(textView);
        }

        private boolean isEmojiNotReady() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            return isEmojiNotReady() ? transformationMethod
                    : enabledHelper.transformMethod(transformationMethod);
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filters) {
            return isEmojiNotReady() ? filters : enabledHelper.applyFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reports the stored flag even while EmojiCompat is not configured, so it can return
            // true while filters still pass through unchanged.
            return enabledHelper.isEnabled();
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isEmojiNotReady()) {
                return;
            }
            enabledHelper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(boolean enabled) {
            // Keeping the flag means the first call after EmojiCompat.isConfigured() turns true wraps or unwraps as
            // the caller last asked.
            if (isEmojiNotReady()) {
                // EmojiCompat is not ready to use, so just update the flag
                enabledHelper.setEnabledFlag(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }
    }

    private static class EnabledHelper extends HelperBase {

        private final TextView textView;
        private final EmojiFilter emojiCompatFilter;

        /**
         * Starts true; transformMethod and applyFilters pick wrap or unwrap from it.
         */
        private boolean enabled;

        EnabledHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            // One filter instance per helper; addEmojiFilter looks for this exact instance.
            this.emojiCompatFilter = new EmojiFilter(textView);
        }

        @Override
        TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            return enabled ? wrapTransformation(transformationMethod)
                    : unwrapTransformation(transformationMethod);
        }

        private TransformationMethod wrapTransformation(TransformationMethod
                                                                transformationMethod) {
            if (transformationMethod instanceof EmojiTransformation) {
                // already wrapped, do not rewrap!
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                // do not wrap PasswordTransformationMethod instances
                return transformationMethod;
            }

            // Any other method is wrapped, and wrapTransformation returns an existing wrapper as
            // is, so calling it twice never nests wrappers.
            return new EmojiTransformation(transformationMethod);
        }

        private TransformationMethod unwrapTransformation(TransformationMethod
                                                                  transformationMethod) {
            // Removes one layer, which is enough because wrapping never nests.
            return transformationMethod instanceof EmojiTransformation
                    ? ((EmojiTransformation) transformationMethod).getOriginal()
                    : transformationMethod;
        }

        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                final InputFilter inputFilter = filters[i];
                // Comparison is by identity, so only this helper's own filter counts as already
                // present.
                if (inputFilter == emojiCompatFilter) {
                    // already added
                    return filters;
                }
            }
            // Appends at the end in a new array, leaving the input untouched, e.g. [A, B] becomes
            // [A, B, emoji].
            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = emojiCompatFilter;
            return newFilters;
        }

        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                final InputFilter filter = filters[i];
                // Removal matches any EmojiFilter by type, not only this helper's instance; [A,
                // E1, B, E2] yields keys 1 and 3.
                if (filter instanceof EmojiFilter) {
                    sparseArray.put(i, filter);
                }
            }
            return sparseArray;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> emojiFilters = findEmojiFilters(filters);
            if (emojiFilters.size() == 0) {
                // already in place
                return filters;
            }
            final int length = filters.length;
            // Continuing that example, the new array has length 4 - 2 = 2.
            final InputFilter[] newFilters = new InputFilter[filters.length - emojiFilters.size()];
            int newFiltersIndex = 0;
            for (int i = 0; i < length; i++) {
                final int index = emojiFilters.indexOfKey(i);
                // A negative index means position i holds no emoji filter, so it is kept in its
                // original order, giving [A, B].
                if (index < 0) {
                    newFilters[newFiltersIndex] = filters[i];
                    newFiltersIndex++;
                }
            }
            return newFilters;
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filters) {
            return enabled ? addEmojiFilter(filters) : removeEmojiFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        void setAllCaps(boolean allCaps) {
            // TextView.setAllCaps(true) installs its own transformation method, so the current one
            // is run through transformMethod again; false leaves the view alone.
            if (allCaps) {
                updateTransformation();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            // when enabled is true we should add the transformation method and when the enabled is
            // false we should remove the transformation method.
            updateTransformation();
            // Runs after the transformation update; each step reads the view's current value, so
            // repeating setEnabled with the same flag changes nothing further.
            updateFilters();
        }

        /**
         * Changes only the flag and leaves the TextView untouched; DisabledHelper uses it while
         * EmojiCompat is not configured.
         */
        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformation() {
            // Reading the view's current method keeps repeated calls stable, since an existing
            // EmojiTransformation is returned unchanged when enabled.
            final TransformationMethod transformationMethod =
                    transformMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(transformationMethod);
        }

        void updateFilters() {
            final InputFilter[] originalFilters = textView.getFilters();
            final InputFilter[] wrappedFilters = applyFilters(originalFilters);
            textView.setFilters(wrappedFilters);
        }
    }

}
