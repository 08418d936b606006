package com.zenrorel.arch.component;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

/**
 * A screen (fragment, dialog) that hands a result back to whoever opened it: the opener subscribes
 * to {@link #getComponentObservable()}, the screen calls {@link #setComponentResult}.
 */
public interface ObservableComponent<T> {

    Observable<T> getComponentObservable();

    void setComponentResult(T result);

    /**
     * The last result set, or null.
     */
    @Nullable
    T getComponentResult();
}
