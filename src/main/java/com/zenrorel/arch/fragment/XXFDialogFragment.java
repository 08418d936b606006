package com.zenrorel.arch.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zenrorel.arch.component.ComponentResult;
import com.zenrorel.arch.component.ObservableComponent;
import com.zenrorel.arch.component.WindowComponent;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;
import androidx.fragment.app.DialogFragment;

/**
 * Base dialog fragment: an optional content layout, window settings, and a result of type T for
 * whoever opened it.
 */
public class XXFDialogFragment<T> extends AppCompatDialogFragment implements WindowComponent, ObservableComponent<DialogFragment, T> {
    @LayoutRes
    private final int contentLayoutId;
    @Nullable
    private Boolean canceledOnTouchOutside;
    private final ComponentResult<DialogFragment, T> componentResult = new ComponentResult<>(this);

    public XXFDialogFragment() {
        this(0);
    }

    public XXFDialogFragment(@LayoutRes int contentLayoutId) {
        super();
        this.contentLayoutId = contentLayoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentLayoutId != 0) {
            return inflater.inflate(contentLayoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Whether a touch outside the window cancels the dialog; applied to the dialog now if it
     * exists, else when it is started.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Nullable
    @Override
    public Window getWindow() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    @Override
    public Observable<Pair<DialogFragment, T>> getComponentObservable() {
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
    public void onDestroy() {
        super.onDestroy();
        if (!isStateSaved() && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            componentResult.complete();
        }
    }
}
