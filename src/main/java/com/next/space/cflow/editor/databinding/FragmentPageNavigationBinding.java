/*
 * Builds a typed holder for the page navigation screen's layout. inflate turns
 * R.layout.fragment_page_navigation into a view tree and hands its root to bind. bind looks up 35
 * required children by ID, wraps the two included layouts in their own binding types, and passes
 * everything to the private constructor. Callers then reach each child through a public final
 * field instead of calling findViewById themselves. Beyond those references the object keeps no
 * state, and a tree missing any listed ID never yields an instance, because bind throws before
 * construction.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.cloud.ui.widget.FloatingPanel;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFStateLayout;

/**
 * Instances come only from bind, so each field is checked non-null before it is assigned and never
 * changes afterwards.
 */
public final class FragmentPageNavigationBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, cast to ConstraintLayout; getRoot returns it,
   * and it is the view to attach or return as content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView applyCustomTemplate;

  /**
   * Holds the stub itself, not the layout it inflates; once ViewStub.inflate replaces the stub in
   * the hierarchy, this field keeps pointing at the detached stub.
   */
  @NonNull
  public final ViewStub blockOverLimitViewStub;

  /**
   * Wraps the included bottom bar layout, so its inner children are reached through this nested
   * binding rather than through fields of this class.
   */
  @NonNull
  public final LayoutBottomBarBinding bottomBar;

  @NonNull
  public final ImageView btnBackPlaceHolder;

  @NonNull
  public final TextView capacityAction;

  @NonNull
  public final ImageView capacityClose;

  @NonNull
  public final CustomRichTextView capacityDescription;

  /**
   * A Barrier draws nothing and only positions the views constrained to it, so changes made
   * through this field affect layout, not appearance.
   */
  @NonNull
  public final Barrier contentTopLine;

  @NonNull
  public final TextView copyLinkTv;

  @NonNull
  public final TextView customTemplateAuthor;

  @NonNull
  public final ConstraintLayout customTemplateBanner;

  @NonNull
  public final TextView deleteDesc;

  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final FloatingPanel folderSelectionTitleBar;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView locked;

  @NonNull
  public final TextView masterUserTv;

  @NonNull
  public final ConstraintLayout movedLayout;

  @NonNull
  public final TextView movedTitle;

  @NonNull
  public final LinearLayout noPermissionLayout;

  @NonNull
  public final ConstraintLayout outOfCapacity;

  /**
   * Like blockOverLimitViewStub, this refers to the stub only, and it stays valid as a stub
   * reference only until the stub is inflated.
   */
  @NonNull
  public final ViewStub pageDataUnsyncStub;

  @NonNull
  public final LinearLayout pageStateHeader;

  @NonNull
  public final LinearLayout publicInfoLayout;

  @NonNull
  public final TextView recoveryDeleted;

  @NonNull
  public final TextView recoveryMoved;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final TextView selectCancel;

  @NonNull
  public final TextView spaceTitleTv;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final LinearLayout tableTemplateBanner;

  @NonNull
  public final CustomRichTextView tableTemplatePageName;

  @NonNull
  public final TextView thoroughDelete;

  /**
   * Binding of the included top bar, built from the view found under R.id.titleLayout rather than
   * a plain view.
   */
  @NonNull
  public final LayoutTopBarBinding titleLayout;

  @NonNull
  public final UserIconView userIcon;

  /**
   * Only bind calls this, after confirming every argument is non-null, so the constructor just
   * stores them.
   */
  private FragmentPageNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView applyCustomTemplate, @NonNull ViewStub blockOverLimitViewStub,
      @NonNull LayoutBottomBarBinding bottomBar, @NonNull ImageView btnBackPlaceHolder,
      @NonNull TextView capacityAction, @NonNull ImageView capacityClose,
      @NonNull CustomRichTextView capacityDescription, @NonNull Barrier contentTopLine,
      @NonNull TextView copyLinkTv, @NonNull TextView customTemplateAuthor,
      @NonNull ConstraintLayout customTemplateBanner, @NonNull TextView deleteDesc,
      @NonNull ConstraintLayout deleteLayout, @NonNull FloatingPanel folderSelectionTitleBar,
      @NonNull FragmentContainerView fragmentContainer, @NonNull TextView locked,
      @NonNull TextView masterUserTv, @NonNull ConstraintLayout movedLayout,
      @NonNull TextView movedTitle, @NonNull LinearLayout noPermissionLayout,
      @NonNull ConstraintLayout outOfCapacity, @NonNull ViewStub pageDataUnsyncStub,
      @NonNull LinearLayout pageStateHeader, @NonNull LinearLayout publicInfoLayout,
      @NonNull TextView recoveryDeleted, @NonNull TextView recoveryMoved,
      @NonNull TextView selectAll, @NonNull TextView selectCancel, @NonNull TextView spaceTitleTv,
      @NonNull XXFStateLayout stateLayout, @NonNull LinearLayout tableTemplateBanner,
      @NonNull CustomRichTextView tableTemplatePageName, @NonNull TextView thoroughDelete,
      @NonNull LayoutTopBarBinding titleLayout, @NonNull UserIconView userIcon) {
    this.rootView = rootView;
    this.applyCustomTemplate = applyCustomTemplate;
    this.blockOverLimitViewStub = blockOverLimitViewStub;
    this.bottomBar = bottomBar;
    this.btnBackPlaceHolder = btnBackPlaceHolder;
    this.capacityAction = capacityAction;
    this.capacityClose = capacityClose;
    this.capacityDescription = capacityDescription;
    this.contentTopLine = contentTopLine;
    this.copyLinkTv = copyLinkTv;
    this.customTemplateAuthor = customTemplateAuthor;
    this.customTemplateBanner = customTemplateBanner;
    this.deleteDesc = deleteDesc;
    this.deleteLayout = deleteLayout;
    this.folderSelectionTitleBar = folderSelectionTitleBar;
    this.fragmentContainer = fragmentContainer;
    this.locked = locked;
    this.masterUserTv = masterUserTv;
    this.movedLayout = movedLayout;
    this.movedTitle = movedTitle;
    this.noPermissionLayout = noPermissionLayout;
    this.outOfCapacity = outOfCapacity;
    this.pageDataUnsyncStub = pageDataUnsyncStub;
    this.pageStateHeader = pageStateHeader;
    this.publicInfoLayout = publicInfoLayout;
    this.recoveryDeleted = recoveryDeleted;
    this.recoveryMoved = recoveryMoved;
    this.selectAll = selectAll;
    this.selectCancel = selectCancel;
    this.spaceTitleTv = spaceTitleTv;
    this.stateLayout = stateLayout;
    this.tableTemplateBanner = tableTemplateBanner;
    this.tableTemplatePageName = tableTemplatePageName;
    this.thoroughDelete = thoroughDelete;
    this.titleLayout = titleLayout;
    this.userIcon = userIcon;
  }

  /**
   * Returns the root stored at bind time, the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_* attributes from the XML are not resolved against any
   * container, so the three-argument form is the one to use when a parent exists.
   */
  @NonNull
  public static FragmentPageNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and then adds the view by hand, so with attachToParent false
   * a given parent only supplies layout params. With attachToParent true the parent must be
   * non-null, since parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentPageNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so the returned binding wraps the same view that is now the
    // parent's child.
    return bind(root);
  }

  /**
   * Walks the required IDs in a fixed order and stops at the first one not found. For example, if
   * only stateLayout is absent, the 29 earlier lookups succeed, id is left at R.id.stateLayout,
   * and the exception names that resource. A view that exists under an ID but has another class
   * fails with ClassCastException on assignment instead, and a root that is not a ConstraintLayout
   * fails the same way at the final cast.
   */
  @NonNull
  public static FragmentPageNavigationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the throw below can read the ID whose lookup was tried
    // last.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and falling through to the
    // exception.
    missingId: {
      id = R.id.apply_custom_template;
      // findChildViewById searches the root's descendants child by child, so if an ID repeats, the
      // first match in child order wins.
      TextView applyCustomTemplate = ViewBindings.findChildViewById(rootView, id);
      if (applyCustomTemplate == null) {
        break missingId;
      }

      id = R.id.blockOverLimitViewStub;
      ViewStub blockOverLimitViewStub = ViewBindings.findChildViewById(rootView, id);
      if (blockOverLimitViewStub == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // The nested bind resolves the bottom bar's inner views at this point in the sequence, so
      // any failure inside it surfaces before later IDs are checked.
      LayoutBottomBarBinding binding_bottomBar = LayoutBottomBarBinding.bind(bottomBar);

      id = R.id.btnBackPlaceHolder;
      ImageView btnBackPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPlaceHolder == null) {
        break missingId;
      }

      id = R.id.capacityAction;
      TextView capacityAction = ViewBindings.findChildViewById(rootView, id);
      if (capacityAction == null) {
        break missingId;
      }

      id = R.id.capacityClose;
      ImageView capacityClose = ViewBindings.findChildViewById(rootView, id);
      if (capacityClose == null) {
        break missingId;
      }

      id = R.id.capacityDescription;
      CustomRichTextView capacityDescription = ViewBindings.findChildViewById(rootView, id);
      if (capacityDescription == null) {
        break missingId;
      }

      id = R.id.content_top_line;
      Barrier contentTopLine = ViewBindings.findChildViewById(rootView, id);
      if (contentTopLine == null) {
        break missingId;
      }

      id = R.id.copy_link_tv;
      TextView copyLinkTv = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkTv == null) {
        break missingId;
      }

      id = R.id.custom_template_author;
      TextView customTemplateAuthor = ViewBindings.findChildViewById(rootView, id);
      if (customTemplateAuthor == null) {
        break missingId;
      }

      id = R.id.custom_template_banner;
      ConstraintLayout customTemplateBanner = ViewBindings.findChildViewById(rootView, id);
      if (customTemplateBanner == null) {
        break missingId;
      }

      id = R.id.deleteDesc;
      TextView deleteDesc = ViewBindings.findChildViewById(rootView, id);
      if (deleteDesc == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.folderSelectionTitleBar;
      FloatingPanel folderSelectionTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (folderSelectionTitleBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.locked;
      TextView locked = ViewBindings.findChildViewById(rootView, id);
      if (locked == null) {
        break missingId;
      }

      id = R.id.master_user_tv;
      TextView masterUserTv = ViewBindings.findChildViewById(rootView, id);
      if (masterUserTv == null) {
        break missingId;
      }

      id = R.id.movedLayout;
      ConstraintLayout movedLayout = ViewBindings.findChildViewById(rootView, id);
      if (movedLayout == null) {
        break missingId;
      }

      id = R.id.moved_title;
      TextView movedTitle = ViewBindings.findChildViewById(rootView, id);
      if (movedTitle == null) {
        break missingId;
      }

      id = R.id.no_permission_layout;
      LinearLayout noPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionLayout == null) {
        break missingId;
      }

      id = R.id.outOfCapacity;
      ConstraintLayout outOfCapacity = ViewBindings.findChildViewById(rootView, id);
      if (outOfCapacity == null) {
        break missingId;
      }

      id = R.id.pageDataUnsyncStub;
      ViewStub pageDataUnsyncStub = ViewBindings.findChildViewById(rootView, id);
      if (pageDataUnsyncStub == null) {
        break missingId;
      }

      id = R.id.page_state_header;
      LinearLayout pageStateHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageStateHeader == null) {
        break missingId;
      }

      id = R.id.public_info_layout;
      LinearLayout publicInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (publicInfoLayout == null) {
        break missingId;
      }

      id = R.id.recovery_deleted;
      TextView recoveryDeleted = ViewBindings.findChildViewById(rootView, id);
      if (recoveryDeleted == null) {
        break missingId;
      }

      id = R.id.recovery_moved;
      TextView recoveryMoved = ViewBindings.findChildViewById(rootView, id);
      if (recoveryMoved == null) {
        break missingId;
      }

      id = R.id.select_all;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.selectCancel;
      TextView selectCancel = ViewBindings.findChildViewById(rootView, id);
      if (selectCancel == null) {
        break missingId;
      }

      id = R.id.space_title_tv;
      TextView spaceTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceTitleTv == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.table_template_banner;
      LinearLayout tableTemplateBanner = ViewBindings.findChildViewById(rootView, id);
      if (tableTemplateBanner == null) {
        break missingId;
      }

      id = R.id.table_template_page_name;
      CustomRichTextView tableTemplatePageName = ViewBindings.findChildViewById(rootView, id);
      if (tableTemplatePageName == null) {
        break missingId;
      }

      id = R.id.thorough_delete;
      TextView thoroughDelete = ViewBindings.findChildViewById(rootView, id);
      if (thoroughDelete == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Same pattern as the bottom bar: the raw included view is kept only long enough to build
      // LayoutTopBarBinding.
      LayoutTopBarBinding binding_titleLayout = LayoutTopBarBinding.bind(titleLayout);

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Reached only when all 35 lookups succeeded; the nested bindings, not the raw included
      // views, go into the bottomBar and titleLayout fields.
      return new FragmentPageNavigationBinding((ConstraintLayout) rootView, applyCustomTemplate,
          blockOverLimitViewStub, binding_bottomBar, btnBackPlaceHolder, capacityAction,
          capacityClose, capacityDescription, contentTopLine, copyLinkTv, customTemplateAuthor,
          customTemplateBanner, deleteDesc, deleteLayout, folderSelectionTitleBar, fragmentContainer,
          locked, masterUserTv, movedLayout, movedTitle, noPermissionLayout, outOfCapacity,
          pageDataUnsyncStub, pageStateHeader, publicInfoLayout, recoveryDeleted, recoveryMoved,
          selectAll, selectCancel, spaceTitleTv, stateLayout, tableTemplateBanner,
          tableTemplatePageName, thoroughDelete, binding_titleLayout, userIcon);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout file that drops or renames one of these IDs therefore fails here at bind time, with
    // the resource name in the message, rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
