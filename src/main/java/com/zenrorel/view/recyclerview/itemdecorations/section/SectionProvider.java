package com.zenrorel.view.recyclerview.itemdecorations.section;

import androidx.annotation.Nullable;

import java.util.TreeMap;

/**
 * Gives the sections of a list for {@link SectionItemDecoration}: adapter position of the first
 * item of each section -> the section's title.
 */
public interface SectionProvider {

    @Nullable
    TreeMap<Integer, String> onProvideSection();
}
