package com.zenrorel.arch.rxjava.transformer;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zenrorel.arch.widget.progresshud.ProgressHUD;
import com.zenrorel.arch.widget.progresshud.ProgressHUDFactory;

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

/**
 * Shows the HUD of the lifecycle owner while the stream runs: loading notice on subscribe, success
 * notice when it ends (completes, or a Single/Maybe succeeds), error notice when it fails, and a
 * plain dismiss when it is disposed. With no owner (or a destroyed one) the stream is unchanged.
 *
 * @param <T> item type
 */
public class ProgressHUDTransformerImpl<T> implements ObservableTransformer<T, T>,
        FlowableTransformer<T, T>,
        MaybeTransformer<T, T>,
        SingleTransformer<T, T>,
        CompletableTransformer {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private final LifecycleOwner lifecycleOwner;
    private String loadingNotice = "";
    private String successNotice = "";
    @Nullable
    private String errorNotice;

    public ProgressHUDTransformerImpl(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public String getLoadingNotice() {
        return loadingNotice;
    }

    public void setLoadingNotice(String loadingNotice) {
        this.loadingNotice = loadingNotice;
    }

    public String getSuccessNotice() {
        return successNotice;
    }

    public void setSuccessNotice(String successNotice) {
        this.successNotice = successNotice;
    }

    @Nullable
    public String getErrorNotice() {
        return errorNotice;
    }

    public void setErrorNotice(@Nullable String errorNotice) {
        this.errorNotice = errorNotice;
    }

    private boolean enabled() {
        return lifecycleOwner != null
                && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private void onMain(final HudAction action) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (!enabled()) {
                    return;
                }
                try {
                    action.run(ProgressHUDFactory.getProgressHUD(lifecycleOwner));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private interface HudAction {
        void run(ProgressHUD hud);
    }

    private void onStart() {
        final String notice = loadingNotice;
        onMain(new HudAction() {
            @Override
            public void run(ProgressHUD hud) {
                hud.showLoadingDialog(notice);
            }
        });
    }

    private void onSuccess() {
        final String notice = successNotice;
        onMain(new HudAction() {
            @Override
            public void run(ProgressHUD hud) {
                hud.dismissLoadingDialogWithSuccess(notice, 0L);
            }
        });
    }

    private void onFail(Throwable throwable) {
        final String notice = errorNotice;
        onMain(new HudAction() {
            @Override
            public void run(ProgressHUD hud) {
                hud.dismissLoadingDialogWithFail(notice, 0L);
            }
        });
    }

    private void onCancel() {
        onMain(new HudAction() {
            @Override
            public void run(ProgressHUD hud) {
                if (hud.isShowLoading()) {
                    hud.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        if (lifecycleOwner == null) {
            return upstream;
        }
        return upstream
                .doOnSubscribe(d -> onStart())
                .doOnComplete(this::onSuccess)
                .doOnError(this::onFail)
                .doOnDispose(this::onCancel);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        if (lifecycleOwner == null) {
            return upstream;
        }
        return upstream
                .doOnSubscribe(s -> onStart())
                .doOnComplete(this::onSuccess)
                .doOnError(this::onFail)
                .doOnCancel(this::onCancel);
    }

    @Override
    public MaybeSource<T> apply(Maybe<T> upstream) {
        if (lifecycleOwner == null) {
            return upstream;
        }
        return upstream
                .doOnSubscribe(d -> onStart())
                .doOnSuccess(t -> onSuccess())
                .doOnComplete(this::onSuccess)
                .doOnError(this::onFail)
                .doOnDispose(this::onCancel);
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        if (lifecycleOwner == null) {
            return upstream;
        }
        return upstream
                .doOnSubscribe(d -> onStart())
                .doOnSuccess(t -> onSuccess())
                .doOnError(this::onFail)
                .doOnDispose(this::onCancel);
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        if (lifecycleOwner == null) {
            return upstream;
        }
        return upstream
                .doOnSubscribe(d -> onStart())
                .doOnComplete(this::onSuccess)
                .doOnError(this::onFail)
                .doOnDispose(this::onCancel);
    }
}
