/*
 * Gives typed access to the dialog_bottom_search_input layout, a ConstraintLayout root holding two
 * AppCompatImageViews, an EditText, an inner ConstraintLayout and a TextView. The inflate
 * overloads inflate it and pass the root to bind. bind looks up each id in field order, throws at
 * the first absent one, and otherwise builds the instance through the private constructor.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogBottomSearchInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id btn_next. Fields use camelCase while several ids here are snake_case
   * (btn_next, btn_pre, tv_cur_index), so look ids up in the layout by their resource name, not
   * the field name.
   */
  @NonNull
  public final AppCompatImageView btnNext;

  @NonNull
  public final AppCompatImageView btnPre;

  @NonNull
  public final EditText editSearch;

  /**
   * A ConstraintLayout inside the root, separate from what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout inputGroup;

  @NonNull
  public final TextView tvCurIndex;

  private DialogBottomSearchInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnNext, @NonNull AppCompatImageView btnPre,
      @NonNull EditText editSearch, @NonNull ConstraintLayout inputGroup,
      @NonNull TextView tvCurIndex) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPre = btnPre;
    this.editSearch = editSearch;
    this.inputGroup = inputGroup;
    this.tvCurIndex = tvCurIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSearchInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The addView below does that only when asked,
    // and it needs a non-null parent then.
    View root = inflater.inflate(R.layout.dialog_bottom_search_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSearchInputBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Example: a layout with btn_next but without btn_pre and tv_cur_index exits at btn_pre. The
      // message then ends in id/btn_pre, the snake_case resource name, rather than the field name
      // btnPre.
      id = R.id.btn_next;
      AppCompatImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_pre;
      AppCompatImageView btnPre = ViewBindings.findChildViewById(rootView, id);
      if (btnPre == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.inputGroup;
      ConstraintLayout inputGroup = ViewBindings.findChildViewById(rootView, id);
      if (inputGroup == null) {
        break missingId;
      }

      id = R.id.tv_cur_index;
      TextView tvCurIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvCurIndex == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast needs the bound view itself to be a
      // ConstraintLayout.
      return new DialogBottomSearchInputBinding((ConstraintLayout) rootView, btnNext, btnPre,
          editSearch, inputGroup, tvCurIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
