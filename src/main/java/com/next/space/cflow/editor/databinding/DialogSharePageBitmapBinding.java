/*
 * Wraps the dialog_share_page_bitmap layout, whose root is a MaxOrMinLayout. It holds the title,
 * cancel and save texts, a fragment container, a share list, a state layout, a bottom card and an
 * included share template. inflate builds the tree and passes it to bind. bind finds the eight
 * children by id in a fixed order. The included template is wrapped in its own
 * LayoutSharePageBitmapTemplateBinding. Construction happens only after every lookup succeeds, and
 * a missing id is reported by its resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFStateLayout;
import com.zenrorel.view.view.MaxOrMinLayout;

/**
 * The root type MaxOrMinLayout comes from the zenrorel view library and is returned as-is by
 * getRoot.
 */
public final class DialogSharePageBitmapBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final MaterialCardView bottomShareCard;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView saveBtn;

  /**
   * Holds a nested binding for the included template. Its views are reached through shareLayout,
   * and its root view through shareLayout.getRoot.
   */
  @NonNull
  public final LayoutSharePageBitmapTemplateBinding shareLayout;

  @NonNull
  public final RecyclerView shareRecyclerView;

  /**
   * Typed as XXFStateLayout from the same view library, so callers get that class's methods
   * directly.
   */
  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TextView title;

  private DialogSharePageBitmapBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull MaterialCardView bottomShareCard, @NonNull TextView cancel,
      @NonNull FragmentContainerView fragmentContainer, @NonNull TextView saveBtn,
      @NonNull LayoutSharePageBitmapTemplateBinding shareLayout,
      @NonNull RecyclerView shareRecyclerView, @NonNull XXFStateLayout stateLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomShareCard = bottomShareCard;
    this.cancel = cancel;
    this.fragmentContainer = fragmentContainer;
    this.saveBtn = saveBtn;
    this.shareLayout = shareLayout;
    this.shareRecyclerView = shareRecyclerView;
    this.stateLayout = stateLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSharePageBitmapBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a detached tree, which the caller must add to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSharePageBitmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the layout root is what gets returned. When
    // attachToParent is true, addView does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_page_bitmap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharePageBitmapBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // Lookups follow the field order. A null result at any step skips all later lookups, including
    // the nested bind.
    missingId: {
      id = R.id.bottom_share_card;
      MaterialCardView bottomShareCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomShareCard == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.share_layout;
      // The template is looked up as a plain View, because only its root is needed to build the
      // nested binding.
      View shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }
      // Binding the nested layout happens before shareRecyclerView is looked up. Lookups in the
      // template's own binding therefore run before the later children here are checked.
      LayoutSharePageBitmapTemplateBinding binding_shareLayout = LayoutSharePageBitmapTemplateBinding.bind(shareLayout);

      id = R.id.shareRecyclerView;
      RecyclerView shareRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareRecyclerView == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every child and the nested binding are in hand at this point. The cast requires the
      // layout's root element to be a MaxOrMinLayout.
      return new DialogSharePageBitmapBinding((MaxOrMinLayout) rootView, bottomShareCard, cancel,
          fragmentContainer, saveBtn, binding_shareLayout, shareRecyclerView, stateLayout, title);
    }
    // id still holds the id that was not found. For example, if stateLayout is absent, the first
    // five lookups and the nested bind have already run, and the message names stateLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
