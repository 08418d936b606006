/*
 * Binds the dialog_rollup_settings_header layout, whose root view is itself a TitleBar. bind does
 * no child lookup. It checks the view for null and then casts it, so the same object serves as
 * both the root and the titleBar field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class DialogRollupSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final TitleBar rootView;

  /**
   * Refers to the same TitleBar instance that getRoot returns.
   */
  @NonNull
  public final TitleBar titleBar;

  private DialogRollupSettingsHeaderBinding(@NonNull TitleBar rootView,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public TitleBar getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRollupSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRollupSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rollup_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRollupSettingsHeaderBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null argument at runtime, so the null check gives an explicit
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a TitleBar fails here with ClassCastException. No missing-id message is
    // produced, because nothing is looked up by id.
    TitleBar titleBar = (TitleBar) rootView;

    return new DialogRollupSettingsHeaderBinding((TitleBar) rootView, titleBar);
  }
}
