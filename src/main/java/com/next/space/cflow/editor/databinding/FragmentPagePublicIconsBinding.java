/*
 * Holds the views of the public icons page layout. inflate builds the
 * R.layout.fragment_page_public_icons tree, and bind finds the colour selector, the input field
 * and the two RecyclerViews by ID. The private constructor stores them for direct field access. A
 * tree lacking any of the four IDs yields no instance, since bind throws first.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundView;

public final class FragmentPagePublicIconsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView colorSelect;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final AppCompatEditText editInput;

  @NonNull
  public final RecyclerView titleList;

  private FragmentPagePublicIconsBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView colorSelect, @NonNull RecyclerView contentList,
      @NonNull AppCompatEditText editInput, @NonNull RecyclerView titleList) {
    this.rootView = rootView;
    this.colorSelect = colorSelect;
    this.contentList = contentList;
    this.editInput = editInput;
    this.titleList = titleList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagePublicIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, because parent.addView is called on it;
   * otherwise a given parent only informs the root's layout params.
   */
  @NonNull
  public static FragmentPagePublicIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_public_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up colorSelect, contentList, editInput and titleList in that order and reports the first
   * one missing. For example, with only titleList absent, three lookups succeed and the message
   * names R.id.titleList.
   */
  @NonNull
  public static FragmentPagePublicIconsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.colorSelect;
      XXFRoundView colorSelect = ViewBindings.findChildViewById(rootView, id);
      if (colorSelect == null) {
        break missingId;
      }

      id = R.id.contentList;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.editInput;
      AppCompatEditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.titleList;
      RecyclerView titleList = ViewBindings.findChildViewById(rootView, id);
      if (titleList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound root is not a ConstraintLayout.
      return new FragmentPagePublicIconsBinding((ConstraintLayout) rootView, colorSelect,
          contentList, editInput, titleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
