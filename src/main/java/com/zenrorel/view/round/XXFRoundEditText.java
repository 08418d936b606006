package com.zenrorel.view.round;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * An EditText whose corners can be rounded ({@link #setRadius}), that keeps its text watchers so a
 * change can run without them ({@link #execNotTextWatchers}), and that remembers its selection
 * when it loses focus so {@link #recoverySelection} can put it back.
 */
public class XXFRoundEditText extends AppCompatEditText {

    private float radius;
    private final List<TextWatcher> textWatchers = new ArrayList<>();
    private int savedSelectionStart = -1;
    private int savedSelectionEnd = -1;

    public XXFRoundEditText(Context context) {
        super(context);
    }

    public XXFRoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXFRoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Rounds the corners by {@code radius} px (0: square corners).
     */
    public void setRadius(float radius) {
        this.radius = radius;
        CornerUtil.clipViewRadius(this, radius);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // called by the super constructor before the list exists
        if (textWatchers != null && watcher != null) {
            textWatchers.add(watcher);
        }
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            textWatchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * Runs {@code action} with every text watcher taken off, then puts them back in their order.
     */
    public void execNotTextWatchers(Function0<Unit> action) {
        List<TextWatcher> watchers = new ArrayList<>(textWatchers);
        for (TextWatcher watcher : watchers) {
            super.removeTextChangedListener(watcher);
        }
        try {
            action.invoke();
        } finally {
            for (TextWatcher watcher : watchers) {
                super.addTextChangedListener(watcher);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (!focused) {
            savedSelectionStart = getSelectionStart();
            savedSelectionEnd = getSelectionEnd();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Puts back the selection saved when focus was last lost; false when none was saved or it no
     * longer fits the text.
     */
    public boolean recoverySelection() {
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        if (savedSelectionStart < 0 || savedSelectionEnd < 0
                || savedSelectionStart > length || savedSelectionEnd > length) {
            return false;
        }
        setSelection(savedSelectionStart, savedSelectionEnd);
        return true;
    }
}
