package com.zenrorel.arch.fragment.navigation;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;

/**
 * The four animations of one navigation step, handed to
 * {@link androidx.fragment.app.FragmentTransaction#setCustomAnimations(int, int, int, int)}.
 * 0 means no animation.
 */
public class AnimBuilder {
    @AnimRes
    @AnimatorRes
    private int enter;
    @AnimRes
    @AnimatorRes
    private int exit;
    @AnimRes
    @AnimatorRes
    private int popEnter;
    @AnimRes
    @AnimatorRes
    private int popExit;

    public AnimBuilder() {
    }

    public AnimBuilder(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public AnimBuilder setEnter(int enter) {
        this.enter = enter;
        return this;
    }

    public int getExit() {
        return exit;
    }

    public AnimBuilder setExit(int exit) {
        this.exit = exit;
        return this;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public AnimBuilder setPopEnter(int popEnter) {
        this.popEnter = popEnter;
        return this;
    }

    public int getPopExit() {
        return popExit;
    }

    public AnimBuilder setPopExit(int popExit) {
        this.popExit = popExit;
        return this;
    }
}
