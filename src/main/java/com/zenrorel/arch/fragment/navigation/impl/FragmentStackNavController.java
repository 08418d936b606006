package com.zenrorel.arch.fragment.navigation.impl;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zenrorel.arch.fragment.navigation.AnimBuilder;
import com.zenrorel.arch.fragment.navigation.NavController;

/**
 * A stack of fragments in one container view: the first screen is added as the base layer, each
 * later one is added on top (the ones below hidden and held at STARTED) and put on the back stack.
 */
public abstract class FragmentStackNavController extends NavController {
    @IdRes
    protected final int containerId;

    public FragmentStackNavController(@NonNull LifecycleOwner lifecycle, @NonNull FragmentManager fragmentManager, @IdRes int containerId) {
        super(lifecycle, fragmentManager);
        this.containerId = containerId;
    }

    @Override
    public void navigation(@NonNull Fragment destination, @Nullable AnimBuilder anim, @Nullable String tag, int flag) {
        boolean base = getNavigationCount() == 0;
        if (base && !fragmentManager.isDestroyed()) {
            // a screen committed but not yet run is not among the fragments: run it before choosing the base
            fragmentManager.executePendingTransactions();
            base = getNavigationCount() == 0;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (anim != null && !base) {
            ft.setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit());
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            // one hidden already stays out: the pop, undoing this transaction, would show it again
            if (fragment.getId() == containerId && !fragment.isHidden()) {
                ft.hide(fragment);
                ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        ft.add(containerId, destination, tag).setMaxLifecycle(destination, Lifecycle.State.RESUMED);
        if (!base) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean navigationUp(int flag) {
        if (hasFlag(flag, FLAG_CLEAR_TASK)) {
            return finishNavigation();
        }
        if (getNavigationCount() > 1) {
            fragmentManager.popBackStack();
            return true;
        }
        return finishNavigation();
    }

    @Override
    public int getNavigationCount() {
        boolean hasBase = false;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId) {
                hasBase = true;
                break;
            }
        }
        // the base screen is not on the back stack; every later screen is one entry
        return fragmentManager.getBackStackEntryCount() + (hasBase ? 1 : 0);
    }
}
