/*
 * Binds the fragment_sync_page_details layout: inflate builds the view tree and bind resolves
 * seven required children into final fields, among them two notice layouts, a RecyclerView, two
 * text views and a title bar. The layout IDs are snake_case and the fields camelCase, so
 * R.id.notice_layout fills noticeLayout. Lookups run in field order and stop at the first absent
 * ID, which bind reports in a NullPointerException; a binding that is returned therefore has every
 * field set. The ConstraintLayout root is kept private and reached through getRoot.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayoutCompat;

public final class FragmentSyncPageDetailsBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; it is only reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundLinearLayoutCompat noticeLayout;

  /**
   * Looked up on its own ID; the binding holds it separately from noticeLayout and sets up no link
   * between the two.
   */
  @NonNull
  public final LinearLayout partUserHasPermissionNoticeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView showWithoutPermissionPageTv;

  @NonNull
  public final LinearLayout sourcePageLayout;

  @NonNull
  public final TextView sourcePageTitleTv;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Stores the views as given; it is private, and bind is its only caller, after every lookup has
   * succeeded.
   */
  private FragmentSyncPageDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundLinearLayoutCompat noticeLayout,
      @NonNull LinearLayout partUserHasPermissionNoticeLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView showWithoutPermissionPageTv, @NonNull LinearLayout sourcePageLayout,
      @NonNull TextView sourcePageTitleTv, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.noticeLayout = noticeLayout;
    this.partUserHasPermissionNoticeLayout = partUserHasPermissionNoticeLayout;
    this.recyclerView = recyclerView;
    this.showWithoutPermissionPageTv = showWithoutPermissionPageTv;
    this.sourcePageLayout = sourcePageLayout;
    this.sourcePageTitleTv = sourcePageTitleTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyncPageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and its layout attributes have no
    // LayoutParams until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncPageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attaching happens through the addView call below, so
    // attachToParent true needs a non-null parent, and the returned root already has a parent
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_sync_page_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyncPageDetailsBinding bind(@NonNull View rootView) {
    // id is set before each search and read only after a break, so it names the first missing
    // view. If only show_without_permission_page_tv is absent, three lookups succeed, the fourth
    // stores its ID and breaks, and the message ends with id/show_without_permission_page_tv.
    int id;
    missingId: {
      id = R.id.notice_layout;
      // The generic result is cast to the field's type on assignment, so a view with this ID but
      // another class throws ClassCastException, not the missing-view error.
      XXFRoundLinearLayoutCompat noticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.part_user_has_permission_notice_layout;
      LinearLayout partUserHasPermissionNoticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (partUserHasPermissionNoticeLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Searches rootView's descendants rather than rootView itself, so this finds the first
      // matching child view under the root.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.show_without_permission_page_tv;
      TextView showWithoutPermissionPageTv = ViewBindings.findChildViewById(rootView, id);
      if (showWithoutPermissionPageTv == null) {
        break missingId;
      }

      id = R.id.source_page_layout;
      LinearLayout sourcePageLayout = ViewBindings.findChildViewById(rootView, id);
      if (sourcePageLayout == null) {
        break missingId;
      }

      id = R.id.source_page_title_tv;
      TextView sourcePageTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (sourcePageTitleTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The constructor takes two LinearLayouts
      // and two TextViews next to each other, so swapped arguments would still compile and must be
      // checked against the parameter order.
      return new FragmentSyncPageDetailsBinding((ConstraintLayout) rootView, noticeLayout,
          partUserHasPermissionNoticeLayout, recyclerView, showWithoutPermissionPageTv,
          sourcePageLayout, sourcePageTitleTv, titleBar);
    }
    // getResourceName turns the saved id into its full package:type/entry name, which is added to
    // the message so the absent view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
