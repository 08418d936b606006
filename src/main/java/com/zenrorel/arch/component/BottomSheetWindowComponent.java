package com.zenrorel.arch.component;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A window shown as a bottom sheet, with the behavior that drags and expands it.
 */
public interface BottomSheetWindowComponent extends WindowComponent {

    @Nullable
    BottomSheetBehavior<?> getBehavior();
}
