/*
 * Wraps the inflated user_fragment_ai_add_members layout, holding typed references to a back
 * button, a search EditText with its close button, a title, a RecyclerView and a ConstraintLayout
 * Group. Both inflate overloads create the tree and pass its root to bind. bind resolves six ids
 * in order and builds the holder only when all are present. Otherwise it throws with the first
 * missing id's resource name.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserFragmentAiAddMembersBinding implements ViewBinding {
  /**
   * bind casts the incoming root to ConstraintLayout, so a layout with another top element fails
   * with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * A ConstraintLayout Group applies visibility to the views it references. It is found by id like
   * any other child, so it must exist even though it draws nothing itself.
   */
  @NonNull
  public final Group listGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView searchCloseBtn;

  @NonNull
  public final TextView title;

  /**
   * Typed as EditText even though it shares a prefix with the TextView fields; the cast inside the
   * lookup follows the declared type.
   */
  @NonNull
  public final EditText tvSearch;

  private UserFragmentAiAddMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull Group listGroup, @NonNull RecyclerView recyclerView,
      @NonNull ImageView searchCloseBtn, @NonNull TextView title, @NonNull EditText tvSearch) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.listGroup = listGroup;
    this.recyclerView = recyclerView;
    this.searchCloseBtn = searchCloseBtn;
    this.title = title;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentAiAddMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static UserFragmentAiAddMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not the parent, while still
    // letting parent supply the root's layout params.
    View root = inflater.inflate(R.layout.user_fragment_ai_add_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentAiAddMembersBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds exactly the id that was not found.
    int id;
    missingId: {
      // Lookups stop at the first miss. If btnBack and title are both absent, only btnBack is
      // reported, because it is checked first.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.listGroup;
      Group listGroup = ViewBindings.findChildViewById(rootView, id);
      if (listGroup == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_close_btn;
      ImageView searchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views. The arguments follow the constructor's
      // parameter order.
      return new UserFragmentAiAddMembersBinding((ConstraintLayout) rootView, btnBack, listGroup,
          recyclerView, searchCloseBtn, title, tvSearch);
    }
    // Resolves the numeric id to its package:type/entry name through the root's resources, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
