package com.zenrorel.arch.fragment.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

/**
 * A stack of fragment screens inside one container: push with {@link #navigation}, pop with
 * {@link #navigationUp}, close the whole stack (its activity or dialog) with {@link #finishNavigation}.
 */
public interface INavigationController {

    /**
     * Pushes a destination with no animation, no tag and no flag.
     */
    default void navigation(@NonNull Fragment destination) {
        navigation(destination, null, null, NavController.FLAG_NONE);
    }

    void navigation(@NonNull Fragment destination, @Nullable AnimBuilder anim, @Nullable String tag, @NavController.NavigationFlag int flag);

    /**
     * Goes back one screen; true when the step was handled.
     */
    default boolean navigationUp() {
        return navigationUp(NavController.FLAG_NONE);
    }

    boolean navigationUp(@NavController.NavigationFlag int flag);

    /**
     * Closes the whole navigation (finishes the activity or dismisses the dialog that holds it).
     */
    boolean finishNavigation();

    /**
     * Screens on the stack, the first one included.
     */
    int getNavigationCount();

    @NonNull
    FragmentManager getNavigationFragmentManager();

    /**
     * The activity or fragment that owns the stack.
     */
    @NonNull
    LifecycleOwner getNavigationLifecycleOwner();
}
