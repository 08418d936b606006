// Stand-in for RollingText (com.yy.mobile.rollingtextview.strategy.CharOrderStrategy): decides, for
// each column of a RollingTextView, the run of characters it rolls through from the old text to
// the new one, and which way it rolls.
package com.yy.mobile.rollingtextview.strategy;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;

public interface CharOrderStrategy {
    /** The blank that pads the shorter text. */
    char EMPTY = '\u0000';

    Pair<List<Character>, Direction> findCharOrder(CharSequence sourceText, CharSequence targetText, int index,
                                                   List<Collection<Character>> charPool);
}
