/*
 * Binds the property-type chooser dialog: a ConstraintLayout root holding a title, a RecyclerView
 * and a btnAction TextView. The inflate overloads inflate R.layout.dialog_property_type_choose and
 * delegate to bind. bind looks up the three children in order and throws on the first one absent,
 * so a constructed binding always holds all three.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogPropertyTypeChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private DialogPropertyTypeChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAction, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPropertyTypeChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPropertyTypeChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only; the returned view is the layout root, not parent.
    View root = inflater.inflate(R.layout.dialog_property_type_choose, parent, false);
    // When attachToParent is true parent must not be null, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search order is btn_action, recyclerView, title. For example, if recyclerView is missing,
   * id is left at R.id.recyclerView and title is never searched for.
   */
  @NonNull
  public static DialogPropertyTypeChooseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Assumes a ConstraintLayout root; a different root type throws ClassCastException here.
      return new DialogPropertyTypeChooseBinding((ConstraintLayout) rootView, btnAction,
          recyclerView, title);
    }
    // Turns the ID of the first missing view into its resource name so the NullPointerException
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
