/*
 * Binds the comments_popup_window layout: a ConstraintLayout root and eight children found by id.
 * The children are three plain Views, a CustomRichEditText, a ScrollView, two RecyclerViews and a
 * TextView. inflate builds the tree and passes it to bind, and bind can also take a tree built
 * elsewhere. bind checks all eight in a fixed order and stops at the first missing one with a
 * NullPointerException naming its id, so any returned holder has every field set. The fields are
 * final, so the holder keeps referring to the same views for its whole lifetime.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class CommentsPopupWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * contentRoot, editBg and topDivider are typed as plain View, so callers get only View methods
   * from them unless they cast.
   */
  @NonNull
  public final View contentRoot;

  @NonNull
  public final View editBg;

  @NonNull
  public final CustomRichEditText editContent;

  @NonNull
  public final ScrollView editScrollView;

  @NonNull
  public final RecyclerView fileRecyclerView;

  @NonNull
  public final RecyclerView menuRecyclerView;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final View topDivider;

  private CommentsPopupWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View contentRoot, @NonNull View editBg, @NonNull CustomRichEditText editContent,
      @NonNull ScrollView editScrollView, @NonNull RecyclerView fileRecyclerView,
      @NonNull RecyclerView menuRecyclerView, @NonNull TextView sendBtn,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.editBg = editBg;
    this.editContent = editContent;
    this.editScrollView = editScrollView;
    this.fileRecyclerView = fileRecyclerView;
    this.menuRecyclerView = menuRecyclerView;
    this.sendBtn = sendBtn;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentsPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ConstraintLayout root is what comes back. A non-null parent
    // only supplies layout params. Attaching is done next when requested, and a null parent then
    // fails at addView.
    View root = inflater.inflate(R.layout.comments_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentsPopupWindowBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      // The lookup order is contentRoot, editBg, editContent, editScrollView, fileRecyclerView,
      // menuRecyclerView, sendBtn, topDivider. For example, if editScrollView is absent, id stays
      // at R.id.editScrollView and the four views after it are never searched for.
      id = R.id.contentRoot;
      View contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.editBg;
      View editBg = ViewBindings.findChildViewById(rootView, id);
      if (editBg == null) {
        break missingId;
      }

      id = R.id.editContent;
      // The generic result is assigned straight to CustomRichEditText, so a view of some other
      // type under this id would throw ClassCastException at this assignment rather than break
      // out.
      CustomRichEditText editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.editScrollView;
      ScrollView editScrollView = ViewBindings.findChildViewById(rootView, id);
      if (editScrollView == null) {
        break missingId;
      }

      id = R.id.fileRecyclerView;
      RecyclerView fileRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fileRecyclerView == null) {
        break missingId;
      }

      id = R.id.menuRecyclerView;
      RecyclerView menuRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerView == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, throwing ClassCastException for any other type. The
      // arguments must match the constructor order because several share the View or RecyclerView
      // type and a swap would still compile.
      return new CommentsPopupWindowBinding((ConstraintLayout) rootView, contentRoot, editBg,
          editContent, editScrollView, fileRecyclerView, menuRecyclerView, sendBtn, topDivider);
    }
    // getResourceName gives the full name in the form package:id/entry. That name becomes the end
    // of the exception message, so the log shows which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
