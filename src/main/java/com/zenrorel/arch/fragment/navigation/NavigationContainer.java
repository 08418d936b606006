package com.zenrorel.arch.fragment.navigation;

import androidx.annotation.NonNull;

/**
 * An activity or fragment that hosts a navigation stack.
 */
public interface NavigationContainer {
    @NonNull
    INavigationController getNavigationController();
}
