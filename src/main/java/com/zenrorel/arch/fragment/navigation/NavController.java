package com.zenrorel.arch.fragment.navigation;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base of the navigation controllers: the owner of the stack and the fragment manager the
 * screens live in.
 */
public abstract class NavController implements INavigationController {
    /**
     * No flag.
     */
    public static final int FLAG_NONE = -1;
    /**
     * navigationUp with this flag leaves the whole stack (as Intent.FLAG_ACTIVITY_CLEAR_TASK, 0x8000).
     */
    public static final int FLAG_CLEAR_TASK = 0x00008000;

    @IntDef(flag = true, value = {FLAG_NONE, FLAG_CLEAR_TASK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationFlag {
    }

    @NonNull
    protected final LifecycleOwner lifecycle;
    @NonNull
    protected final FragmentManager fragmentManager;

    public NavController(@NonNull LifecycleOwner lifecycle, @NonNull FragmentManager fragmentManager) {
        this.lifecycle = lifecycle;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public FragmentManager getNavigationFragmentManager() {
        return fragmentManager;
    }

    @NonNull
    @Override
    public LifecycleOwner getNavigationLifecycleOwner() {
        return lifecycle;
    }

    protected static boolean hasFlag(int flag, int bit) {
        return flag != FLAG_NONE && (flag & bit) == bit;
    }
}
