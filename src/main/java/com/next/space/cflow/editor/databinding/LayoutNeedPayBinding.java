/*
 * Wraps the layout_need_pay layout in a typed holder for one XXFRoundTextView, three TextViews and
 * one ImageView under a ConstraintLayout root. inflate inflates the layout, optionally adds it to
 * a parent, and delegates to bind. bind finds the five children by id in a fixed order, throws a
 * NullPointerException naming the first id it cannot find, and otherwise builds the binding
 * through the private constructor.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class LayoutNeedPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView buyBtn;

  @NonNull
  public final TextView buyDescContent;

  @NonNull
  public final TextView buyDescTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Assigns the views as given; bind guarantees none is null before calling it.
   */
  private LayoutNeedPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView buyBtn, @NonNull TextView buyDescContent,
      @NonNull TextView buyDescTitle, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.buyBtn = buyBtn;
    this.buyDescContent = buyDescContent;
    this.buyDescTitle = buyDescTitle;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNeedPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNeedPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned; the parent only provides layout
    // params.
    View root = inflater.inflate(R.layout.layout_need_pay, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNeedPayBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    // id outlives the labelled block, so the error path can name whichever lookup broke out.
    missingId: {
      // Lookups follow declaration order; a missing buyDescTitle, for example, is reported before
      // image and title are tried.
      id = R.id.buyBtn;
      XXFRoundTextView buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.buyDescContent;
      TextView buyDescContent = ViewBindings.findChildViewById(rootView, id);
      if (buyDescContent == null) {
        break missingId;
      }

      id = R.id.buyDescTitle;
      TextView buyDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyDescTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root class fails with
      // ClassCastException.
      return new LayoutNeedPayBinding((ConstraintLayout) rootView, buyBtn, buyDescContent,
          buyDescTitle, image, title);
    }
    // getResourceName yields the package:type/entry name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
