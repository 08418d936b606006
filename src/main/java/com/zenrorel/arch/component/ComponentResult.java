package com.zenrorel.arch.component;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * The result channel of an {@link ObservableComponent}: every result set goes to the current
 * subscribers; the last one is kept. Completes when the component goes away.
 */
public final class ComponentResult<T> {
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();
    @Nullable
    private T last;

    public Observable<T> observable() {
        return subject;
    }

    public void set(T result) {
        last = result;
        if (result != null) {
            subject.onNext(result);
        }
    }

    @Nullable
    public T get() {
        return last;
    }

    public void complete() {
        subject.onComplete();
    }
}
