/*
 * Holds typed references to the views of the layout_large_page_card layout, so callers reach them
 * without repeated id lookups. A binding comes either from inflate, which builds the layout and
 * then calls bind, or from bind on a view that already carries this layout. bind looks up fourteen
 * children by id in a fixed order and passes them to the private constructor, stopping at the
 * first id that is absent. The root must be a GroupBackgroundView, and indentView is that same
 * root object rather than a separate child.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.next.space.cflow.editor.ui.widget.RoundedImageView;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

/**
 * Every view reference is final and set once by the private constructor, so inflate and bind are
 * the only ways to obtain an instance.
 */
public final class LayoutLargePageCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its concrete type, so callers need no cast.
   */
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final RoundedImageView contentImage3One;

  @NonNull
  public final RoundedImageView contentImage3Three;

  @NonNull
  public final RoundedImageView contentImage3Two;

  @NonNull
  public final TextView desc3;

  @NonNull
  public final CardView flPageBlock;

  @NonNull
  public final BlockIconView icon3;

  @NonNull
  public final RoundedImageView image3;

  /**
   * Not a separate child: bind assigns the root view itself here, so indentView and getRoot return
   * the same object.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final View maskView3;

  @NonNull
  public final BlockMenuMoreLayout menu3;

  @NonNull
  public final ImageView pageImage;

  @NonNull
  public final ImageView placeholderView;

  @NonNull
  public final XXFRoundConstraintLayout style3;

  /**
   * A ConstraintLayout Group, which changes the visibility of the views it references together;
   * bind looks it up like any other child.
   */
  @NonNull
  public final Group thumbnailImage3Group;

  @NonNull
  public final CustomRichTextView title3;

  /**
   * Stores the arguments without checks; the non-null contract holds because bind calls this only
   * after every lookup has found a view.
   */
  private LayoutLargePageCardBinding(@NonNull GroupBackgroundView rootView,
      @NonNull RoundedImageView contentImage3One, @NonNull RoundedImageView contentImage3Three,
      @NonNull RoundedImageView contentImage3Two, @NonNull TextView desc3,
      @NonNull CardView flPageBlock, @NonNull BlockIconView icon3, @NonNull RoundedImageView image3,
      @NonNull GroupBackgroundView indentView, @NonNull View maskView3,
      @NonNull BlockMenuMoreLayout menu3, @NonNull ImageView pageImage,
      @NonNull ImageView placeholderView, @NonNull XXFRoundConstraintLayout style3,
      @NonNull Group thumbnailImage3Group, @NonNull CustomRichTextView title3) {
    this.rootView = rootView;
    this.contentImage3One = contentImage3One;
    this.contentImage3Three = contentImage3Three;
    this.contentImage3Two = contentImage3Two;
    this.desc3 = desc3;
    this.flPageBlock = flPageBlock;
    this.icon3 = icon3;
    this.image3 = image3;
    this.indentView = indentView;
    this.maskView3 = maskView3;
    this.menu3 = menu3;
    this.pageImage = pageImage;
    this.placeholderView = placeholderView;
    this.style3 = style3;
    this.thumbnailImage3Group = thumbnailImage3Group;
    this.title3 = title3;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    // Returns the outermost view of the layout, the one that must be placed in a parent or window
    // for the bound views to appear.
    return rootView;
  }

  @NonNull
  public static LayoutLargePageCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static LayoutLargePageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that LayoutInflater returns the inflated root rather than the parent;
    // a given parent still supplies layout params for the root, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.layout_large_page_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below the root, so it works the same whether or not the root was just
    // attached.
    return bind(root);
  }

  /**
   * Accepts any view inflated from layout_large_page_card; with another layout, the first id not
   * found ends the call with an exception, and a root of another class fails at the
   * GroupBackgroundView casts.
   */
  @NonNull
  public static LayoutLargePageCardBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    // id is declared outside the labelled block, so after a break it still holds the id that
    // failed, which the message below names.
    missingId: {
      // Lookups run in this order; if desc3 were missing, the three image lookups before it would
      // already have succeeded and nothing after it would be tried.
      id = R.id.contentImage3One;
      RoundedImageView contentImage3One = ViewBindings.findChildViewById(rootView, id);
      if (contentImage3One == null) {
        break missingId;
      }

      id = R.id.contentImage3Three;
      RoundedImageView contentImage3Three = ViewBindings.findChildViewById(rootView, id);
      if (contentImage3Three == null) {
        break missingId;
      }

      id = R.id.contentImage3Two;
      RoundedImageView contentImage3Two = ViewBindings.findChildViewById(rootView, id);
      if (contentImage3Two == null) {
        break missingId;
      }

      id = R.id.desc3;
      TextView desc3 = ViewBindings.findChildViewById(rootView, id);
      if (desc3 == null) {
        break missingId;
      }

      id = R.id.flPageBlock;
      CardView flPageBlock = ViewBindings.findChildViewById(rootView, id);
      if (flPageBlock == null) {
        break missingId;
      }

      id = R.id.icon3;
      BlockIconView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.image3;
      RoundedImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches the root's
      // children and their descendants, not the root itself.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.maskView3;
      View maskView3 = ViewBindings.findChildViewById(rootView, id);
      if (maskView3 == null) {
        break missingId;
      }

      id = R.id.menu3;
      BlockMenuMoreLayout menu3 = ViewBindings.findChildViewById(rootView, id);
      if (menu3 == null) {
        break missingId;
      }

      id = R.id.pageImage;
      ImageView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      ImageView placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.style3;
      XXFRoundConstraintLayout style3 = ViewBindings.findChildViewById(rootView, id);
      if (style3 == null) {
        break missingId;
      }

      id = R.id.thumbnailImage3Group;
      Group thumbnailImage3Group = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage3Group == null) {
        break missingId;
      }

      id = R.id.title3;
      CustomRichTextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view, so every constructor argument is
      // non-null.
      return new LayoutLargePageCardBinding((GroupBackgroundView) rootView, contentImage3One,
          contentImage3Three, contentImage3Two, desc3, flPageBlock, icon3, image3, indentView,
          maskView3, menu3, pageImage, placeholderView, style3, thumbnailImage3Group, title3);
    }
    // getResourceName returns the full package:type/entry name of the id, so the message points at
    // the exact view id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
