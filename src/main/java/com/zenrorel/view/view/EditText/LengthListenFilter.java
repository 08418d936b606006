package com.zenrorel.view.view.EditText;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A max length input filter that also tells {@link #onInputOverLength} whenever input is cut
 * because it would pass the max length.
 */
public abstract class LengthListenFilter extends InputFilter.LengthFilter {

    private final int maxLength;

    public LengthListenFilter(int max) {
        super(max);
        this.maxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // null keeps the input as typed; anything else means it was cut (or refused) at the max length
        if (result != null) {
            onInputOverLength(maxLength);
        }
        return result;
    }

    /**
     * Called when input would pass {@code maxLength} and was cut.
     */
    protected abstract void onInputOverLength(int maxLength);
}
