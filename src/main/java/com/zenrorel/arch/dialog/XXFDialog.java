package com.zenrorel.arch.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.zenrorel.arch.component.ComponentResult;
import com.zenrorel.arch.component.ObservableComponent;
import com.zenrorel.arch.component.WindowComponent;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;

/**
 * Base dialog: window settings, and a result of type T for whoever opened it (the result stream
 * completes when the dialog is dismissed).
 */
public class XXFDialog<T> extends AppCompatDialog implements WindowComponent, ObservableComponent<AppCompatDialog, T> {
    private final ComponentResult<AppCompatDialog, T> componentResult = new ComponentResult<>(this);

    public XXFDialog(@NonNull Context context) {
        super(context);
    }

    public XXFDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * Declared again only to make the layout params non-null for subclasses that wrap the content.
     */
    @Override
    public void setContentView(@NonNull View view, @NonNull ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public Observable<Pair<AppCompatDialog, T>> getComponentObservable() {
        return componentResult.observable();
    }

    @Override
    public void setComponentResult(T result) {
        componentResult.set(result);
    }

    @Nullable
    @Override
    public T getComponentResult() {
        return componentResult.get();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isShowing()) {
            componentResult.complete();
        }
    }
}
