/*
 * Binds the PDF editing toolbar layout, exposing eight image views under a LinearLayout root; one
 * of them is a round image used for the selected color. inflate and bind form one path: the layout
 * is inflated detached, optionally added to a parent, and then bind resolves every child by id
 * before the private constructor stores them. A binding exists only when all eight children were
 * found, so callers can use each field without null checks.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class LayoutEditPdfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivActionLeft;

  @NonNull
  public final ImageView ivActionRight;

  @NonNull
  public final ImageView ivColorMore;

  @NonNull
  public final ImageView ivEraser;

  @NonNull
  public final ImageView ivGraphMore;

  @NonNull
  public final ImageView ivGraphPaint;

  /**
   * Unlike the other image fields, this one is a XXFRoundImageView. A plain ImageView under this
   * id would fail the cast in bind.
   */
  @NonNull
  public final XXFRoundImageView ivSelectColor;

  @NonNull
  public final ImageView ivTextPaint;

  private LayoutEditPdfBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivActionLeft,
      @NonNull ImageView ivActionRight, @NonNull ImageView ivColorMore,
      @NonNull ImageView ivEraser, @NonNull ImageView ivGraphMore, @NonNull ImageView ivGraphPaint,
      @NonNull XXFRoundImageView ivSelectColor, @NonNull ImageView ivTextPaint) {
    this.rootView = rootView;
    this.ivActionLeft = ivActionLeft;
    this.ivActionRight = ivActionRight;
    this.ivColorMore = ivColorMore;
    this.ivEraser = ivEraser;
    this.ivGraphMore = ivGraphMore;
    this.ivGraphPaint = ivGraphPaint;
    this.ivSelectColor = ivSelectColor;
    this.ivTextPaint = ivTextPaint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent sets layout params only. Attaching is left to addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_edit_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditPdfBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // Eight lookups run in this order, and the first null stops the rest and leaves id naming that
    // view. For example, a missing iv_eraser is reported even if iv_text_paint is also missing.
    missingId: {
      id = R.id.iv_action_left;
      ImageView ivActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivActionLeft == null) {
        break missingId;
      }

      id = R.id.iv_action_right;
      ImageView ivActionRight = ViewBindings.findChildViewById(rootView, id);
      if (ivActionRight == null) {
        break missingId;
      }

      id = R.id.iv_color_more;
      ImageView ivColorMore = ViewBindings.findChildViewById(rootView, id);
      if (ivColorMore == null) {
        break missingId;
      }

      id = R.id.iv_eraser;
      ImageView ivEraser = ViewBindings.findChildViewById(rootView, id);
      if (ivEraser == null) {
        break missingId;
      }

      id = R.id.iv_graph_more;
      ImageView ivGraphMore = ViewBindings.findChildViewById(rootView, id);
      if (ivGraphMore == null) {
        break missingId;
      }

      id = R.id.iv_graph_paint;
      ImageView ivGraphPaint = ViewBindings.findChildViewById(rootView, id);
      if (ivGraphPaint == null) {
        break missingId;
      }

      id = R.id.iv_select_color;
      // The assignment's declared type drives the cast, so a view of another class with this id
      // throws ClassCastException, not the missing-view exception.
      XXFRoundImageView ivSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectColor == null) {
        break missingId;
      }

      id = R.id.iv_text_paint;
      ImageView ivTextPaint = ViewBindings.findChildViewById(rootView, id);
      if (ivTextPaint == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a root of another type throws ClassCastException at
      // this point.
      return new LayoutEditPdfBinding((LinearLayout) rootView, ivActionLeft, ivActionRight,
          ivColorMore, ivEraser, ivGraphMore, ivGraphPaint, ivSelectColor, ivTextPaint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
