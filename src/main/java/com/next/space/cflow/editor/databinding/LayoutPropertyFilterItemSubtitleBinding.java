/*
 * Wraps the single TextView of the layout_property_filter_item_subtitle layout so callers reach it
 * through a typed field. inflate builds the view from the layout and hands it to bind, which also
 * accepts a view inflated elsewhere. The root view is itself the exposed tvName, so there are no
 * children to look up.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutPropertyFilterItemSubtitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvName;

  /**
   * When built by bind, both arguments are the same TextView object.
   */
  private LayoutPropertyFilterItemSubtitleBinding(@NonNull TextView rootView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyFilterItemSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyFilterItemSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build the root's layout params from it
    // without attaching. Attaching happens next, and only on request. With attachToParent true, a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.layout_property_filter_item_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyFilterItemSubtitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must itself be a TextView, or this cast throws ClassCastException.
    TextView tvName = (TextView) rootView;

    return new LayoutPropertyFilterItemSubtitleBinding((TextView) rootView, tvName);
  }
}
