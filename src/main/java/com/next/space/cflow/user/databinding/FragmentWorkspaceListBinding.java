/*
 * Binds the fragment_workspace_list layout: a LinearLayout root holding an ImageButton
 * btnEditClear, a RecyclerView, an EditText tvSearch and a TitleBar. The inflate overloads build
 * the tree and call bind. bind checks the four IDs in order and either returns a complete holder
 * or throws a NullPointerException naming the first ID that is absent.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.next.space.cflow.user.R;

public final class FragmentWorkspaceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnEditClear;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as com.hjq.bar.TitleBar, not com.next.space.cflow.arch.widget.TitleBar, so the title_bar
   * view in this layout must be that class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText tvSearch;

  private FragmentWorkspaceListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnEditClear, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar titleBar, @NonNull EditText tvSearch) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkspaceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkspaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflated root is what bind receives. A true attachToParent
    // needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_workspace_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkspaceListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnEditClear, recyclerView, title_bar, tvSearch. A null result
    // breaks out with id still naming that view, so a missing recyclerView stops the search before
    // title_bar and tvSearch.
    missingId: {
      id = R.id.btnEditClear;
      ImageButton btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root element, matching the type of getRoot.
      return new FragmentWorkspaceListBinding((LinearLayout) rootView, btnEditClear, recyclerView,
          titleBar, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
