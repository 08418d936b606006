/*
 * Binds a footer page layout: it inflates the layout, looks up 22 required child views by ID and
 * holds each in a final field so callers avoid repeated lookups. Both inflate overloads end in
 * bind, and the private constructor is called only from bind, after every lookup has succeeded. A
 * binding therefore never exists with a null field. If any view is absent, bind stops at the first
 * one missing and throws a NullPointerException naming that ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterFootRefPageBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to LinearLayout, so a layout
   * whose top element has another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final RecyclerView backlinkList;

  @NonNull
  public final RadioButton backlinksTitle;

  @NonNull
  public final XXFRoundTextView betaTag;

  @NonNull
  public final View blackView;

  @NonNull
  public final View bottomBlackView;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final View gradientLeft;

  @NonNull
  public final View gradientRight;

  @NonNull
  public final ImageView helpView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final RecyclerView mentionList;

  @NonNull
  public final RadioButton mentionTitle;

  @NonNull
  public final RecyclerView suggestList;

  @NonNull
  public final RadioButton suggestTitle;

  @NonNull
  public final HorizontalScrollView titleBar;

  @NonNull
  public final RadioGroup titleRadio;

  @NonNull
  public final TextView upgrade;

  @NonNull
  public final LinearLayout upgradeLayout;

  /**
   * Private so that bind is the only way in; it receives views that have already been checked as
   * non-null, and stores them unchanged.
   */
  private AdapterFootRefPageBinding(@NonNull LinearLayout rootView, @NonNull View background,
      @NonNull RecyclerView backlinkList, @NonNull RadioButton backlinksTitle,
      @NonNull XXFRoundTextView betaTag, @NonNull View blackView, @NonNull View bottomBlackView,
      @NonNull View bottomMask, @NonNull RelativeLayout content,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout contentView,
      @NonNull View gradientLeft, @NonNull View gradientRight, @NonNull ImageView helpView,
      @NonNull ImageView ivTriangle, @NonNull RecyclerView mentionList,
      @NonNull RadioButton mentionTitle, @NonNull RecyclerView suggestList,
      @NonNull RadioButton suggestTitle, @NonNull HorizontalScrollView titleBar,
      @NonNull RadioGroup titleRadio, @NonNull TextView upgrade,
      @NonNull LinearLayout upgradeLayout) {
    this.rootView = rootView;
    this.background = background;
    this.backlinkList = backlinkList;
    this.backlinksTitle = backlinksTitle;
    this.betaTag = betaTag;
    this.blackView = blackView;
    this.bottomBlackView = bottomBlackView;
    this.bottomMask = bottomMask;
    this.content = content;
    this.contentLayout = contentLayout;
    this.contentView = contentView;
    this.gradientLeft = gradientLeft;
    this.gradientRight = gradientRight;
    this.helpView = helpView;
    this.ivTriangle = ivTriangle;
    this.mentionList = mentionList;
    this.mentionTitle = mentionTitle;
    this.suggestList = suggestList;
    this.suggestTitle = suggestTitle;
    this.titleBar = titleBar;
    this.titleRadio = titleRadio;
    this.upgrade = upgrade;
    this.upgradeLayout = upgradeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFootRefPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root element's layout_* attributes, so the
    // caller must supply layout params when adding the root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFootRefPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that the root itself is returned, not the
    // parent. The parent is still passed so the root gets matching layout params. Attaching then
    // happens through addView, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.adapter_foot_ref_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFootRefPageBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it names exactly the view that
    // was not found.
    int id;
    // Each lookup breaks out of this labelled block on its first failure, so the return inside is
    // reached only when all 22 views are found. For example, if helpView is missing, id still
    // equals R.id.helpView at the break, and the lookups after it never run.
    missingId: {
      id = R.id.background;
      // findChildViewById searches the root's descendants. Its generic result is cast to the
      // declared type at this assignment, so a view with this ID but another class throws
      // ClassCastException instead of returning null.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.backlinkList;
      RecyclerView backlinkList = ViewBindings.findChildViewById(rootView, id);
      if (backlinkList == null) {
        break missingId;
      }

      id = R.id.backlinksTitle;
      RadioButton backlinksTitle = ViewBindings.findChildViewById(rootView, id);
      if (backlinksTitle == null) {
        break missingId;
      }

      id = R.id.betaTag;
      XXFRoundTextView betaTag = ViewBindings.findChildViewById(rootView, id);
      if (betaTag == null) {
        break missingId;
      }

      id = R.id.blackView;
      View blackView = ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = R.id.bottomBlackView;
      View bottomBlackView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlackView == null) {
        break missingId;
      }

      id = R.id.bottomMask;
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.gradientLeft;
      View gradientLeft = ViewBindings.findChildViewById(rootView, id);
      if (gradientLeft == null) {
        break missingId;
      }

      id = R.id.gradientRight;
      View gradientRight = ViewBindings.findChildViewById(rootView, id);
      if (gradientRight == null) {
        break missingId;
      }

      id = R.id.helpView;
      ImageView helpView = ViewBindings.findChildViewById(rootView, id);
      if (helpView == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.mentionList;
      RecyclerView mentionList = ViewBindings.findChildViewById(rootView, id);
      if (mentionList == null) {
        break missingId;
      }

      id = R.id.mentionTitle;
      RadioButton mentionTitle = ViewBindings.findChildViewById(rootView, id);
      if (mentionTitle == null) {
        break missingId;
      }

      id = R.id.suggestList;
      RecyclerView suggestList = ViewBindings.findChildViewById(rootView, id);
      if (suggestList == null) {
        break missingId;
      }

      id = R.id.suggestTitle;
      RadioButton suggestTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestTitle == null) {
        break missingId;
      }

      // The resource ID is title_bar while the field is titleBar; an error message for this view
      // shows the resource name with the underscore.
      id = R.id.title_bar;
      HorizontalScrollView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleRadio;
      RadioGroup titleRadio = ViewBindings.findChildViewById(rootView, id);
      if (titleRadio == null) {
        break missingId;
      }

      id = R.id.upgrade;
      TextView upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      id = R.id.upgradeLayout;
      LinearLayout upgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several parameters share the
      // type View, so swapping two of them would still compile but bind the wrong views.
      return new AdapterFootRefPageBinding((LinearLayout) rootView, background, backlinkList,
          backlinksTitle, betaTag, blackView, bottomBlackView, bottomMask, content, contentLayout,
          contentView, gradientLeft, gradientRight, helpView, ivTriangle, mentionList, mentionTitle,
          suggestList, suggestTitle, titleBar, titleRadio, upgrade, upgradeLayout);
    }
    // getResourceName gives the full name in package:type/entry form, so the message shows the
    // readable ID rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
