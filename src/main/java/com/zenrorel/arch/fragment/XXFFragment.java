package com.zenrorel.arch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrorel.arch.component.ComponentResult;
import com.zenrorel.arch.component.ObservableComponent;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;

/**
 * Base fragment: an optional content layout, and a result of type T for whoever opened it.
 */
public class XXFFragment<T> extends Fragment implements ObservableComponent<Fragment, T> {
    @LayoutRes
    private final int contentLayoutId;
    private final ComponentResult<Fragment, T> componentResult = new ComponentResult<>(this);

    public XXFFragment() {
        this(0);
    }

    public XXFFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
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

    @Override
    public Observable<Pair<Fragment, T>> getComponentObservable() {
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
