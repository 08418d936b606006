/*
 * Binds the banner dialog layout: a title, content text, a left button, a rounded background view,
 * a space section with icon, name and title, and an included top bar. bind resolves nine ids in a
 * fixed order. It wraps the included top bar in its own BaseLayoutTopBarBinding before
 * constructing the instance, so callers reach the top bar's children through titleLine rather than
 * through a raw View. Both inflate overloads only inflate and then defer to bind.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundLayout;

public final class DialogBannerActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLeft;

  @NonNull
  public final XXFRoundLayout scopeBgView;

  /**
   * A ConstraintLayout Group only references other views by id; changing its visibility changes
   * theirs, and it holds no content of its own.
   */
  @NonNull
  public final Group spaceGroup;

  @NonNull
  public final UserIconView spaceIcon;

  @NonNull
  public final TextView spaceName;

  @NonNull
  public final TextView spaceTitle;

  /**
   * Holds the nested binding of the included top bar, not the included View itself; its root is
   * the view found under the titleLine id.
   */
  @NonNull
  public final BaseLayoutTopBarBinding titleLine;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogBannerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLeft, @NonNull XXFRoundLayout scopeBgView,
      @NonNull Group spaceGroup, @NonNull UserIconView spaceIcon, @NonNull TextView spaceName,
      @NonNull TextView spaceTitle, @NonNull BaseLayoutTopBarBinding titleLine,
      @NonNull AppCompatTextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.scopeBgView = scopeBgView;
    this.spaceGroup = spaceGroup;
    this.spaceIcon = spaceIcon;
    this.spaceName = spaceName;
    this.spaceTitle = spaceTitle;
    this.titleLine = titleLine;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBannerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the result
    // is detached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBannerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_banner_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBannerActivityBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // Views are checked in the order below. The first missing one ends the block, and its id is
      // the one named in the exception.
      id = R.id.btnLeft;
      MaterialButton btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.scopeBgView;
      XXFRoundLayout scopeBgView = ViewBindings.findChildViewById(rootView, id);
      if (scopeBgView == null) {
        break missingId;
      }

      id = R.id.spaceGroup;
      Group spaceGroup = ViewBindings.findChildViewById(rootView, id);
      if (spaceGroup == null) {
        break missingId;
      }

      id = R.id.spaceIcon;
      UserIconView spaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (spaceIcon == null) {
        break missingId;
      }

      id = R.id.spaceName;
      TextView spaceName = ViewBindings.findChildViewById(rootView, id);
      if (spaceName == null) {
        break missingId;
      }

      id = R.id.spaceTitle;
      TextView spaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceTitle == null) {
        break missingId;
      }

      id = R.id.titleLine;
      // Looked up as a plain View because it is the root of an included layout; the typed wrapping
      // happens right after.
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind always receives a non-null
      // view. Its own lookups run before tvContent and tvTitle are checked.
      BaseLayoutTopBarBinding binding_titleLine = BaseLayoutTopBarBinding.bind(titleLine);

      id = R.id.tvContent;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogBannerActivityBinding((ConstraintLayout) rootView, btnLeft, scopeBgView,
          spaceGroup, spaceIcon, spaceName, spaceTitle, binding_titleLine, tvContent, tvTitle);
    }
    // getResourceName returns the full name in package:id/entry form, so a missing tvTitle gives a
    // message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
