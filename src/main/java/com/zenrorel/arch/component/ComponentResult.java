package com.zenrorel.arch.component;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;
import kotlin.Pair;

/**
 * The result channel of an {@link ObservableComponent}: every result set goes, paired with the
 * component, to the current subscribers; the last one is kept. Completes when the component goes
 * away; one that goes away before it has set a result (a request that answers after the sheet
 * closed) completes with the first result set after that; one that the user cancels completes
 * when it goes away, with the result it set on closing or none.
 */
public final class ComponentResult<S, R> {
    private final S component;
    private final Subject<Pair<S, R>> subject = PublishSubject.<Pair<S, R>>create().toSerialized();
    @Nullable
    private R last;
    private boolean gone;
    private boolean cancelled;

    public ComponentResult(S component) {
        this.component = component;
    }

    public Observable<Pair<S, R>> observable() {
        return subject;
    }

    public void set(R result) {
        last = result;
        if (result != null) {
            subject.onNext(new Pair<>(component, result));
            if (gone) {
                subject.onComplete();
            }
        }
    }

    @Nullable
    public R get() {
        return last;
    }

    public void complete() {
        gone = true;
        if (last != null || cancelled) {
            subject.onComplete();
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
