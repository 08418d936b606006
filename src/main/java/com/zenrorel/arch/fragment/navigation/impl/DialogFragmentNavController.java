package com.zenrorel.arch.fragment.navigation.impl;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The navigation stack inside a dialog fragment (its child fragments); leaving the last screen, or
 * finishNavigation, dismisses the dialog.
 */
public class DialogFragmentNavController extends FragmentStackNavController {

    public DialogFragmentNavController(@NonNull DialogFragment dialogFragment, @IdRes int containerId) {
        super(dialogFragment, dialogFragment.getChildFragmentManager(), containerId);
    }

    @Override
    public boolean finishNavigation() {
        ((DialogFragment) lifecycle).dismissAllowingStateLoss();
        return true;
    }
}
