// Stand-in for RollingText (com.yy.mobile.rollingtextview.strategy.SimpleCharOrderStrategy): pairs
// the characters of the old and new text from the left, and rolls each column downwards through
// the first char order that holds both characters (wrapping round it), or straight from one to the
// other when none does.
package com.yy.mobile.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public abstract class SimpleCharOrderStrategy implements CharOrderStrategy {

    protected static char charAt(CharSequence text, int index) {
        return index >= 0 && index < text.length() ? text.charAt(index) : EMPTY;
    }

    protected static Iterable<Character> orderOf(char source, char target, List<Collection<Character>> charPool) {
        for (Collection<Character> order : charPool) {
            if (order.contains(source) && order.contains(target)) return order;
        }
        return null;
    }

    @Override
    public Pair<List<Character>, Direction> findCharOrder(CharSequence sourceText, CharSequence targetText, int index,
                                                          List<Collection<Character>> charPool) {
        char source = charAt(sourceText, index);
        char target = charAt(targetText, index);
        return findCharOrder(source, target, index, orderOf(source, target, charPool));
    }

    public Pair<List<Character>, Direction> findCharOrder(char sourceChar, char targetChar, int index, Iterable<Character> order) {
        if (sourceChar == targetChar) return new Pair<>(Collections.singletonList(targetChar), Direction.SCROLL_DOWN);
        if (order == null) return new Pair<>(List.of(sourceChar, targetChar), Direction.SCROLL_DOWN);
        List<Character> list = new ArrayList<>();
        for (Character c : order) list.add(c);
        int from = list.indexOf(sourceChar);
        int to = list.indexOf(targetChar);
        List<Character> run = new ArrayList<>();
        if (from <= to) {
            run.addAll(list.subList(from, to + 1));
        } else {
            run.addAll(list.subList(from, list.size()));
            run.addAll(list.subList(0, to + 1));
        }
        return new Pair<>(run, Direction.SCROLL_DOWN);
    }
}
