package com.zenrorel.arch.component;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;

/**
 * A screen (fragment, dialog) that hands a result back to whoever opened it: the opener subscribes
 * to {@link #getComponentObservable()}, the screen calls {@link #setComponentResult}. Each result
 * comes paired with the screen that gave it (first: the screen S, second: the result R).
 *
 * @param <S> the screen's type as openers see it (Fragment, DialogFragment, ...)
 * @param <R> the result type
 */
public interface ObservableComponent<S, R> {

    Observable<Pair<S, R>> getComponentObservable();

    void setComponentResult(R result);

    /**
     * The last result set, or null.
     */
    @Nullable
    R getComponentResult();
}
