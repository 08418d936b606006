package com.zenrorel.arch.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrorel.arch.component.BottomSheetWindowComponent;
import com.zenrorel.arch.component.ComponentResult;
import com.zenrorel.arch.component.ObservableComponent;
import com.zenrorel.arch.component.WindowComponent;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;

/**
 * Base bottom-sheet dialog fragment: an optional content layout, a result of type T for whoever
 * opened it, and window settings that apply to the sheet (size, radius) rather than to the
 * full-screen window around it.
 */
public class XXFBottomSheetDialogFragment<T> extends BottomSheetDialogFragment implements BottomSheetWindowComponent, ObservableComponent<BottomSheetDialogFragment, T> {
    @LayoutRes
    private final int contentLayoutId;
    private final ComponentResult<BottomSheetDialogFragment, T> componentResult = new ComponentResult<>(this);

    public XXFBottomSheetDialogFragment() {
        this(0);
    }

    public XXFBottomSheetDialogFragment(@LayoutRes int contentLayoutId) {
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

    @Nullable
    @Override
    public Window getWindow() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    /**
     * The sheet view of the dialog (the one the behavior moves), or null before the dialog exists.
     */
    @Nullable
    public View getBottomSheetView() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    @Nullable
    @Override
    public BottomSheetBehavior<?> getBehavior() {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            return ((BottomSheetDialog) dialog).getBehavior();
        }
        View sheet = getBottomSheetView();
        if (sheet != null && sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                return (BottomSheetBehavior<?>) behavior;
            }
        }
        return null;
    }

    @Override
    public void setWindowSize(int width, int height) {
        View sheet = getBottomSheetView();
        if (sheet == null) {
            BottomSheetWindowComponent.super.setWindowSize(width, height);
            return;
        }
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.width = width;
        lp.height = height;
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        sheet.setLayoutParams(lp);
    }

    @Override
    public void setWindowWidth(int width) {
        View sheet = getBottomSheetView();
        if (sheet == null) {
            BottomSheetWindowComponent.super.setWindowWidth(width);
            return;
        }
        setWindowSize(width, sheet.getLayoutParams().height);
    }

    @Override
    public void setWindowHeight(int height) {
        View sheet = getBottomSheetView();
        if (sheet == null) {
            BottomSheetWindowComponent.super.setWindowHeight(height);
            return;
        }
        setWindowSize(sheet.getLayoutParams().width, height);
    }

    @Override
    public void setWindowRadius(float radius) {
        View sheet = getBottomSheetView();
        if (sheet == null) {
            BottomSheetWindowComponent.super.setWindowRadius(radius);
            return;
        }
        WindowComponent.clipRadius(sheet, radius, true);
    }

    @Override
    public Observable<Pair<BottomSheetDialogFragment, T>> getComponentObservable() {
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
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        componentResult.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isStateSaved() && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            componentResult.complete();
        }
    }
}
