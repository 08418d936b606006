package com.zenrorel.arch.fragment.navigation.impl;

import android.app.Activity;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The navigation stack of an activity: screens go in the given container (by default the
 * activity's content view); leaving the last screen, or finishNavigation, finishes the activity.
 */
public class ActivityNavController extends FragmentStackNavController {

    public ActivityNavController(@NonNull FragmentActivity activity) {
        this(activity, android.R.id.content);
    }

    public ActivityNavController(@NonNull FragmentActivity activity, @IdRes int containerId) {
        super(activity, activity.getSupportFragmentManager(), containerId);
    }

    @Override
    public boolean finishNavigation() {
        if (lifecycle instanceof Activity) {
            ((Activity) lifecycle).finish();
            return true;
        }
        return false;
    }
}
