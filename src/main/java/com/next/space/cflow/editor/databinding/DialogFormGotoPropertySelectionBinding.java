package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

/**
 * Binds the form goto-property selection dialog layout, a ConstraintLayout root with a
 * RecyclerView and a TitleBar. The inflate overloads create the root and pass it to bind, which
 * looks up both children by id and builds the holder. If either is absent, bind throws a
 * NullPointerException naming the first missing id.
 */
public final class DialogFormGotoPropertySelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind creates instances, and each of the two views it passes has already been found.
   */
  private DialogFormGotoPropertySelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormGotoPropertySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes get no parent LayoutParams, and the view
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFormGotoPropertySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView does it below when asked, and a null parent makes it
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_form_goto_property_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormGotoPropertySelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This layout's title bar id is titleBar in camel case, unlike the title_bar id that
      // DialogFormLogicBinding looks up.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Requires the root element to be a ConstraintLayout; any other type throws a
      // ClassCastException.
      return new DialogFormGotoPropertySelectionBinding((ConstraintLayout) rootView, recyclerView,
          titleBar);
    }
    // id names whichever lookup failed first: recyclerView, then titleBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
