/*
 * Binds the content_need_pay layout, whose root is a MaxOrMinLayout, to seven children found by
 * id. The children are an XXFRoundTextView, an XXFRoundView, an ImageView and four TextViews.
 * inflate builds the view tree and passes it to bind, which can also wrap a tree built elsewhere.
 * bind checks the children in a fixed order and stops at the first missing one with a
 * NullPointerException naming its id, so every field of a returned holder is set and never changes
 * afterwards.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.round.XXFRoundView;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class ContentNeedPayBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  /**
   * buyBtn and buyDescBg use view types from the com.zenrorel library, so code reading these
   * fields depends on that library's classes.
   */
  @NonNull
  public final XXFRoundTextView buyBtn;

  @NonNull
  public final XXFRoundView buyDescBg;

  @NonNull
  public final TextView buyDescContent;

  @NonNull
  public final TextView buyDescTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validityPeriod;

  private ContentNeedPayBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull XXFRoundTextView buyBtn, @NonNull XXFRoundView buyDescBg,
      @NonNull TextView buyDescContent, @NonNull TextView buyDescTitle, @NonNull ImageView image,
      @NonNull TextView title, @NonNull TextView validityPeriod) {
    this.rootView = rootView;
    this.buyBtn = buyBtn;
    this.buyDescBg = buyDescBg;
    this.buyDescContent = buyDescContent;
    this.buyDescTitle = buyDescTitle;
    this.image = image;
    this.title = title;
    this.validityPeriod = validityPeriod;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNeedPayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNeedPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the MaxOrMinLayout root. A non-null parent still
    // lends layout params. Attaching is done afterwards only when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.content_need_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNeedPayBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      // The lookup order is buyBtn, buyDescBg, buyDescContent, buyDescTitle, image, title,
      // validityPeriod. For example, if title is missing, id is left at R.id.title and
      // validityPeriod is never searched for.
      id = R.id.buyBtn;
      XXFRoundTextView buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.buyDescBg;
      XXFRoundView buyDescBg = ViewBindings.findChildViewById(rootView, id);
      if (buyDescBg == null) {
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
      // The generic lookup is assigned directly to ImageView, so a view of another type under this
      // id throws ClassCastException here instead of reaching the missing-view path.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validityPeriod;
      TextView validityPeriod = ViewBindings.findChildViewById(rootView, id);
      if (validityPeriod == null) {
        break missingId;
      }

      // The root must be a MaxOrMinLayout or this cast throws ClassCastException. The four
      // TextView arguments must keep the constructor order, as swapping them would still compile.
      return new ContentNeedPayBinding((MaxOrMinLayout) rootView, buyBtn, buyDescBg,
          buyDescContent, buyDescTitle, image, title, validityPeriod);
    }
    // The missing id is turned into its full resource name, package:id/entry, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
