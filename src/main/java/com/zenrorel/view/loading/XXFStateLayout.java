package com.zenrorel.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenrorel.view.databinding.XxfEmptyViewBinding;
import com.zenrorel.view.databinding.XxfErrorViewBinding;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A layout showing one of four states (see {@link ViewState}): its own children are the content;
 * the loading, error and empty views are made on first use (xxf_error_view / xxf_empty_view and a
 * progress bar) or handed in by {@link #setViewForState}. Only the view of the current state is visible.
 */
public class XXFStateLayout extends FrameLayout {

    private final Map<ViewState, View> stateViews = new EnumMap<>(ViewState.class);
    private XxfEmptyViewBinding emptyBinding;
    private XxfErrorViewBinding errorBinding;

    @DrawableRes
    private int emptyImage;
    private CharSequence emptyText;
    @DrawableRes
    private int errorImage;
    private CharSequence errorText;

    private ViewState viewState = ViewState.VIEW_STATE_CONTENT;

    public XXFStateLayout(@NonNull Context context) {
        this(context, null);
    }

    public XXFStateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXFStateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public ViewState getViewState() {
        return viewState;
    }

    /**
     * Shows the view of {@code state} and hides the others.
     */
    public void setViewState(@NonNull ViewState state) {
        viewState = state;
        applyState();
    }

    public void showLoadingView() {
        setViewState(ViewState.VIEW_STATE_LOADING);
    }

    public void showContentView() {
        setViewState(ViewState.VIEW_STATE_CONTENT);
    }

    public void showEmptyView() {
        setViewState(ViewState.VIEW_STATE_EMPTY);
    }

    public void showErrorView() {
        setViewState(ViewState.VIEW_STATE_ERROR);
    }

    /**
     * The view of {@code state}, made now if it was not yet; null for the content state.
     */
    @Nullable
    public View getView(@NonNull ViewState state) {
        if (state == ViewState.VIEW_STATE_CONTENT) {
            return null;
        }
        View view = stateViews.get(state);
        if (view == null) {
            view = createDefaultView(state);
            putStateView(state, view);
        }
        return view;
    }

    public void setViewForState(@NonNull View view, @NonNull ViewState state) {
        setViewForState(view, state, false);
    }

    /**
     * Uses {@code view} as the view of {@code state} (taking it out of its parent first);
     * {@code switchToState} shows that state at once.
     */
    public void setViewForState(@NonNull View view, @NonNull ViewState state, boolean switchToState) {
        if (state == ViewState.VIEW_STATE_CONTENT) {
            throw new IllegalArgumentException("the content is the layout's own children");
        }
        View old = stateViews.remove(state);
        if (old != null && old != view) {
            removeView(old);
        }
        if (state == ViewState.VIEW_STATE_EMPTY) emptyBinding = null;
        if (state == ViewState.VIEW_STATE_ERROR) errorBinding = null;
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        putStateView(state, view);
        if (switchToState) {
            setViewState(state);
        } else {
            applyState();
        }
    }

    @Nullable
    public CharSequence getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(@Nullable CharSequence text) {
        emptyText = text;
        if (emptyBinding != null) {
            emptyBinding.alphaEmptyViewTv.setText(text);
        }
    }

    public void setEmptyText(@StringRes int textRes) {
        setEmptyText(getContext().getText(textRes));
    }

    public int getEmptyImage() {
        return emptyImage;
    }

    public void setEmptyImage(@DrawableRes int imageRes) {
        emptyImage = imageRes;
        if (emptyBinding != null) {
            bindImage(emptyBinding.alphaEmptyViewIv, imageRes);
        }
    }

    @Nullable
    public CharSequence getErrorText() {
        return errorText;
    }

    public void setErrorText(@Nullable CharSequence text) {
        errorText = text;
        if (errorBinding != null) {
            errorBinding.alphaErrorViewTv.setText(text);
        }
    }

    public void setErrorText(@StringRes int textRes) {
        setErrorText(getContext().getText(textRes));
    }

    public int getErrorImage() {
        return errorImage;
    }

    public void setErrorImage(@DrawableRes int imageRes) {
        errorImage = imageRes;
        if (errorBinding != null) {
            bindImage(errorBinding.alphaErrorViewIv, imageRes);
        }
    }

    /**
     * Shows an action button with {@code text} on the default empty view; {@code action} runs on its click.
     */
    public void setEmptyActionText(@Nullable CharSequence text, @NonNull Function1<View, Unit> action) {
        getView(ViewState.VIEW_STATE_EMPTY);
        if (emptyBinding == null) {
            return;
        }
        emptyBinding.alphaEmptyActionTv.setText(text);
        emptyBinding.alphaEmptyActionTv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        emptyBinding.alphaEmptyActionTv.setOnClickListener(action::invoke);
    }

    /**
     * Sets the click of the default error view's retry button.
     */
    public void setOnRetryListener(@Nullable OnClickListener listener) {
        getView(ViewState.VIEW_STATE_ERROR);
        if (errorBinding != null) {
            errorBinding.alphaErrorViewRetryTv.setOnClickListener(listener);
        }
    }

    /**
     * Shows the default error view's retry button with {@code text} (hidden when the text is
     * empty) and sets its click listener.
     */
    public void setErrorRetryAction(@Nullable CharSequence text, @Nullable OnClickListener listener) {
        getView(ViewState.VIEW_STATE_ERROR);
        if (errorBinding == null) {
            return;
        }
        errorBinding.alphaErrorViewRetryTv.setText(text);
        errorBinding.alphaErrorViewRetryTv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        errorBinding.alphaErrorViewRetryTv.setOnClickListener(listener);
    }

    private void bindImage(ImageView view, int imageRes) {
        if (imageRes == 0) {
            view.setImageDrawable(null);
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(imageRes);
            view.setVisibility(View.VISIBLE);
        }
    }

    private View createDefaultView(ViewState state) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (state) {
            case VIEW_STATE_EMPTY: {
                XxfEmptyViewBinding binding = XxfEmptyViewBinding.inflate(inflater, this, false);
                emptyBinding = binding;
                binding.alphaEmptyViewTv.setText(emptyText);
                bindImage(binding.alphaEmptyViewIv, emptyImage);
                binding.alphaEmptyActionTv.setVisibility(View.GONE);
                return binding.getRoot();
            }
            case VIEW_STATE_ERROR: {
                XxfErrorViewBinding binding = XxfErrorViewBinding.inflate(inflater, this, false);
                errorBinding = binding;
                binding.alphaErrorViewTv.setText(errorText);
                bindImage(binding.alphaErrorViewIv, errorImage);
                return binding.getRoot();
            }
            default: {
                ProgressBar progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return progressBar;
            }
        }
    }

    private void putStateView(ViewState state, View view) {
        stateViews.put(state, view);
        if (view.getParent() == null) {
            addView(view);
        }
        view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
    }

    /**
     * Content children are visible only in the content state; a state view only in its own state.
     */
    void applyState() {
        if (viewState != ViewState.VIEW_STATE_CONTENT && !stateViews.containsKey(viewState)) {
            putStateView(viewState, createDefaultView(viewState));
        }
        Set<View> stateViewSet = new HashSet<>(stateViews.values());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateViewSet.contains(child)) continue;
            child.setVisibility(viewState == ViewState.VIEW_STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        for (Map.Entry<ViewState, View> entry : stateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == viewState ? View.VISIBLE : View.GONE);
        }
    }
}
