/*
 * Wires the table block layout, whose root is also the indent view, to typed fields for the
 * content frame, the title icon, the editable title and a plain title text. inflate builds the
 * tree and always passes the root to bind. bind looks up four children in a fixed order, casts the
 * root, and builds a binding only when all four are found. Both the CustomRichEditText title and
 * the TextView title must exist in the layout, since neither is optional here.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeTableBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final BlockIconView refTitleIcon;

  @NonNull
  public final CustomRichEditText tableTitle;

  @NonNull
  public final TextView tvTableTitle;

  private AdapterBlockTypeTableBinding(@NonNull GroupBackgroundView rootView,
      @NonNull FrameLayout content, @NonNull GroupBackgroundView indentView,
      @NonNull BlockIconView refTitleIcon, @NonNull CustomRichEditText tableTitle,
      @NonNull TextView tvTableTitle) {
    this.rootView = rootView;
    this.content = content;
    this.indentView = indentView;
    this.refTitleIcon = refTitleIcon;
    this.tableTitle = tableTitle;
    this.tvTableTitle = tvTableTitle;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching happens through addView when
    // requested, so bind always receives the inflated layout root.
    View root = inflater.inflate(R.layout.adapter_block_type_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeTableBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The root is not found by lookup, which only searches its descendants, so it is cast
      // directly; a root of another type throws ClassCastException here rather than the
      // missing-view error.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.ref_title_icon;
      BlockIconView refTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (refTitleIcon == null) {
        break missingId;
      }

      id = R.id.table_title;
      CustomRichEditText tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      id = R.id.tv_table_title;
      TextView tvTableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTableTitle == null) {
        break missingId;
      }

      return new AdapterBlockTypeTableBinding((GroupBackgroundView) rootView, content, indentView,
          refTitleIcon, tableTitle, tvTableTitle);
    }
    // id still holds the failing lookup's id; if tv_table_title alone is missing, the message
    // reads "Missing required view with ID: <package>:id/tv_table_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
