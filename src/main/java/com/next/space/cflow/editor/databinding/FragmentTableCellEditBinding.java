/*
 * Holds typed references into the fragment_table_cell_edit layout: a FrameLayout root, a content
 * container FrameLayout and a CustomRichEditText. inflate builds the tree and passes the root to
 * bind. bind finds the two child ids, throws naming the first one missing, and reuses the root as
 * fullPage.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class FragmentTableCellEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final CustomRichEditText editText;

  /**
   * Aliases rootView; bind fills it from the root rather than by lookup.
   */
  @NonNull
  public final FrameLayout fullPage;

  private FragmentTableCellEditBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull CustomRichEditText editText,
      @NonNull FrameLayout fullPage) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.editText = editText;
    this.fullPage = fullPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableCellEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableCellEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root, not parent. Attaching happens
    // below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_table_cell_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout; any other root type makes the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentTableCellEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // content_container is checked before edit_text, so when both are absent only
    // content_container is named.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.edit_text;
      CustomRichEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // id is left at edit_text's value, but nothing after this can break to the throw.
      FrameLayout fullPage = (FrameLayout) rootView;

      return new FragmentTableCellEditBinding((FrameLayout) rootView, contentContainer, editText,
          fullPage);
    }
    // Builds the message from the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
