package com.zenrorel.arch.fragment.navigation.container;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment;
import com.zenrorel.arch.fragment.navigation.INavigationController;
import com.zenrorel.arch.fragment.navigation.NavigationContainer;
import com.zenrorel.arch.fragment.navigation.impl.DialogFragmentNavController;

import java.util.concurrent.Callable;

/**
 * A bottom sheet that holds a navigation stack of fragments: the first screen comes from the
 * defaultNavHost given to the constructor, later ones are pushed through
 * {@link #getNavigationController()}; back pops one screen and the last one closes the sheet.
 */
public class XXFBottomSheetNavigationDialogFragment extends XXFBottomSheetDialogFragment<Object> implements NavigationContainer {
    private static final String KEY_CONTAINER_ID = "xxf_navigation_container_id";

    @LayoutRes
    private final int contentLayoutId;
    @Nullable
    private final Callable<Fragment> defaultNavHost;
    private int containerId = View.NO_ID;
    @Nullable
    private INavigationController navigationController;

    public XXFBottomSheetNavigationDialogFragment() {
        this(0, null);
    }

    /**
     * The layout's root (a ViewGroup) is the container the screens go in.
     */
    public XXFBottomSheetNavigationDialogFragment(@LayoutRes int contentLayoutId) {
        this(contentLayoutId, null);
    }

    public XXFBottomSheetNavigationDialogFragment(@NonNull Callable<Fragment> defaultNavHost) {
        this(0, defaultNavHost);
    }

    private XXFBottomSheetNavigationDialogFragment(@LayoutRes int contentLayoutId, @Nullable Callable<Fragment> defaultNavHost) {
        super();
        this.contentLayoutId = contentLayoutId;
        this.defaultNavHost = defaultNavHost;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // the container keeps its id across re-creation, so restored screens find it again
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        if (contentLayoutId != 0) {
            root = inflater.inflate(contentLayoutId, container, false);
        } else {
            root = new FrameLayout(inflater.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.setId(containerId);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null && defaultNavHost != null && getNavigationController().getNavigationCount() == 0) {
            Fragment first;
            try {
                first = defaultNavHost.call();
            } catch (Exception e) {
                throw new IllegalStateException("defaultNavHost failed", e);
            }
            if (first != null) {
                getNavigationController().navigation(first);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return getNavigationController().navigationUp();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
    }

    @NonNull
    @Override
    public INavigationController getNavigationController() {
        if (navigationController == null) {
            if (containerId == View.NO_ID) {
                containerId = View.generateViewId();
            }
            navigationController = new DialogFragmentNavController(this, containerId);
        }
        return navigationController;
    }
}
