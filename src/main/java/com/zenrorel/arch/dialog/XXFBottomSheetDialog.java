package com.zenrorel.arch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenrorel.arch.component.BottomSheetWindowComponent;
import com.zenrorel.arch.component.WindowComponent;

/**
 * A dialog shown as a bottom sheet. The content goes in the view with id design_bottom_sheet of the
 * container layout ({@link #getContainerId()}, by default material's design_bottom_sheet_dialog;
 * touch_outside cancels). Size and radius apply to the sheet.
 */
public class XXFBottomSheetDialog<T> extends XXFDialog<T> implements BottomSheetWindowComponent {
    @Nullable
    private ViewGroup container;
    @Nullable
    private BottomSheetBehavior<View> behavior;
    private boolean cancelable = true;

    public XXFBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public XXFBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * The layout the content is placed in: a CoordinatorLayout holding design_bottom_sheet (with a
     * BottomSheetBehavior) and touch_outside.
     */
    @LayoutRes
    public int getContainerId() {
        return com.google.android.material.R.layout.design_bottom_sheet_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
        if (behavior != null) {
            behavior.setHideable(flag);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(@NonNull View view, @NonNull ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    private View wrapInBottomSheet(@LayoutRes int layoutResId, @Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(getContainerId(), null);
        }
        ViewGroup sheet = container.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            sheet = container;
        }
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, sheet, false);
        }
        sheet.removeAllViews();
        if (params == null) {
            sheet.addView(view);
        } else {
            sheet.addView(view, params);
        }
        // The sheet takes the touches that reach it: they must not fall through to touch_outside.
        sheet.setOnTouchListener((v, event) -> true);
        if (sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
            behavior = BottomSheetBehavior.from((View) sheet);
            behavior.setHideable(cancelable);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        View touchOutside = container.findViewById(com.google.android.material.R.id.touch_outside);
        if (touchOutside != null) {
            touchOutside.setOnClickListener(v -> {
                if (cancelable && isShowing()) {
                    cancel();
                }
            });
        }
        return container;
    }

    @Nullable
    public View getBottomSheetView() {
        return container == null ? null : container.findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    @Nullable
    @Override
    public BottomSheetBehavior<?> getBehavior() {
        return behavior;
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
}
