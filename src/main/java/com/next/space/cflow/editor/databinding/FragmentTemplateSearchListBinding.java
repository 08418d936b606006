/*
 * Binds fragment_template_search_list. Its FrameLayout root holds a result RecyclerView, an
 * empty-state group with a feedback view, a ConstraintLayout named progressBar, a search status
 * bar with query and suffix texts, and an XXFStateLayout. bind finds nine children by id in a
 * fixed order, throws a NullPointerException naming the first one absent, and reuses the root
 * itself as refreshLayout. Instances exist only after that check, so every public field is
 * non-null for the binding's lifetime.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentTemplateSearchListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ConstraintLayout emptyViewContainer;

  @NonNull
  public final XXFRoundTextView feedback;

  /**
   * Typed as ConstraintLayout, so callers get layout methods on it, not ProgressBar ones.
   */
  @NonNull
  public final ConstraintLayout progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView; bind fills it with a cast instead of a lookup.
   */
  @NonNull
  public final FrameLayout refreshLayout;

  @NonNull
  public final ConstraintLayout searchStatusBar;

  @NonNull
  public final TextView searchStatusQuery;

  @NonNull
  public final TextView searchStatusSuffix;

  @NonNull
  public final XXFStateLayout stateLayout;

  /**
   * Several parameters share a type (three TextViews and three ConstraintLayouts), so reordering
   * them here or in bind would compile but put views into the wrong fields.
   */
  private FragmentTemplateSearchListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emptyView, @NonNull ConstraintLayout emptyViewContainer,
      @NonNull XXFRoundTextView feedback, @NonNull ConstraintLayout progressBar,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout refreshLayout,
      @NonNull ConstraintLayout searchStatusBar, @NonNull TextView searchStatusQuery,
      @NonNull TextView searchStatusSuffix, @NonNull XXFStateLayout stateLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.emptyViewContainer = emptyViewContainer;
    this.feedback = feedback;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchStatusBar = searchStatusBar;
    this.searchStatusQuery = searchStatusQuery;
    this.searchStatusSuffix = searchStatusSuffix;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind gets this layout's root rather than parent; the addView below
    // attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout; otherwise the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentTemplateSearchListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out, skipping the rest and the return, so only one missing id
    // is ever reported.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_view_container;
      ConstraintLayout emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }

      id = R.id.feedback;
      XXFRoundTextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ConstraintLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Placed between lookups but sets no id, so a later failure still reports the id of the
      // lookup that failed.
      FrameLayout refreshLayout = (FrameLayout) rootView;

      id = R.id.search_status_bar;
      ConstraintLayout searchStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusBar == null) {
        break missingId;
      }

      id = R.id.search_status_query;
      TextView searchStatusQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusQuery == null) {
        break missingId;
      }

      id = R.id.search_status_suffix;
      TextView searchStatusSuffix = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusSuffix == null) {
        break missingId;
      }

      // This layout uses the id state_layout, a different resource from the stateLayout id that
      // FragmentTableBinding looks up.
      id = R.id.state_layout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's; with repeated types, the compiler would not
      // catch a swap.
      return new FragmentTemplateSearchListBinding((FrameLayout) rootView, emptyView,
          emptyViewContainer, feedback, progressBar, recyclerView, refreshLayout, searchStatusBar,
          searchStatusQuery, searchStatusSuffix, stateLayout);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
