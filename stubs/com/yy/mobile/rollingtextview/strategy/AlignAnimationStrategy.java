// Stand-in for RollingText (com.yy.mobile.rollingtextview.strategy.AlignAnimationStrategy): like
// the simple strategy, but lines the old and new text up on the left, the right or the centre
// before pairing their characters.
package com.yy.mobile.rollingtextview.strategy;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;

public class AlignAnimationStrategy extends SimpleCharOrderStrategy {

    public enum TextAlignment {
        Left, Right, Center
    }

    private final TextAlignment alignment;

    public AlignAnimationStrategy(TextAlignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public Pair<List<Character>, Direction> findCharOrder(CharSequence sourceText, CharSequence targetText, int index,
                                                          List<Collection<Character>> charPool) {
        int length = Math.max(sourceText.length(), targetText.length());
        char source = charAt(sourceText, index - pad(sourceText, length));
        char target = charAt(targetText, index - pad(targetText, length));
        return findCharOrder(source, target, index, orderOf(source, target, charPool));
    }

    private int pad(CharSequence text, int length) {
        switch (alignment) {
            case Right:
                return length - text.length();
            case Center:
                return (length - text.length()) / 2;
            default:
                return 0;
        }
    }
}
