package com.zenrorel.arch.rxjava.transformer;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.zenrorel.arch.XXF;
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.CompletableTransformer;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

/**
 * Shows the errors of a stream to the user through the error handler (on the main thread); the
 * filter decides which errors are shown. The error still reaches the subscriber.
 *
 * @param <T> item type
 */
public class UIErrorTransformer<T> implements ObservableTransformer<T, T>,
        FlowableTransformer<T, T>,
        MaybeTransformer<T, T>,
        SingleTransformer<T, T>,
        CompletableTransformer {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BiConsumer<Integer, Throwable> errorHandler;
    private final int flag;
    private final Predicate<Throwable> filter;

    /**
     * @param errorHandler receives the flag (toast gravity) and the error
     * @param flag         passed to the handler, the gravity of the notice
     * @param filter       errors passing it are shown
     */
    public UIErrorTransformer(BiConsumer<Integer, Throwable> errorHandler, int flag, Predicate<Throwable> filter) {
        this.errorHandler = errorHandler;
        this.flag = flag;
        this.filter = filter;
    }

    public UIErrorTransformer(BiConsumer<Integer, Throwable> errorHandler, int flag) {
        this(errorHandler, flag, ErrorNoFilter.INSTANCE);
    }

    /**
     * Uses the handler of {@link XXF}, centered notices and no filter.
     */
    public UIErrorTransformer() {
        this(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE);
    }

    private final Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(final Throwable throwable) {
            boolean show;
            try {
                show = filter == null || filter.test(throwable);
            } catch (Throwable e) {
                show = false;
            }
            if (!show || errorHandler == null) {
                return;
            }
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    try {
                        errorHandler.accept(flag, throwable);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notify.run();
            } else {
                mainHandler.post(notify);
            }
        }
    };

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.doOnError(onError);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream.doOnError(onError);
    }

    @Override
    public MaybeSource<T> apply(Maybe<T> upstream) {
        return upstream.doOnError(onError);
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream.doOnError(onError);
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        return upstream.doOnError(onError);
    }
}
