/*
 * Holds typed references to the language settings screen's views: a follow-system option, nine
 * per-language TextViews and a TitleBar, all under a LinearLayoutCompat root. Callers either
 * inflate the layout resource through one of the two inflate methods or pass an already inflated
 * view to bind. Both paths end in bind, which looks up every child by id and only then calls the
 * private constructor. If any child is missing, bind throws instead of returning a partial object,
 * so every public field is non-null once an instance exists.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

/**
 * All fields are final and set once by the private constructor, so a new binding is needed for
 * each freshly inflated view.
 */
public final class UserFragmentLanguageSettingsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView followSystem;

  @NonNull
  public final TextView languageDe;

  @NonNull
  public final TextView languageEn;

  @NonNull
  public final TextView languageEs;

  @NonNull
  public final TextView languageFr;

  @NonNull
  public final TextView languageJp;

  @NonNull
  public final TextView languageKo;

  @NonNull
  public final TextView languageRu;

  @NonNull
  public final TextView languageZh;

  @NonNull
  public final TextView languageZhTraditional;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, after every lookup has succeeded; ten parameters share the TextView
   * type, so a swapped argument in bind's call would still compile and quietly cross two fields.
   */
  private UserFragmentLanguageSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView followSystem, @NonNull TextView languageDe, @NonNull TextView languageEn,
      @NonNull TextView languageEs, @NonNull TextView languageFr, @NonNull TextView languageJp,
      @NonNull TextView languageKo, @NonNull TextView languageRu, @NonNull TextView languageZh,
      @NonNull TextView languageZhTraditional, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.followSystem = followSystem;
    this.languageDe = languageDe;
    this.languageEn = languageEn;
    this.languageEs = languageEs;
    this.languageFr = languageFr;
    this.languageJp = languageJp;
    this.languageKo = languageKo;
    this.languageRu = languageRu;
    this.languageZh = languageZh;
    this.languageZhTraditional = languageZhTraditional;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentLanguageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentLanguageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params suited
    // to the parent, while the adding is done below; a true attachToParent needs a non-null parent
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.user_fragment_language_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required id fails at inflation time
    // rather than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static UserFragmentLanguageSettingsBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.follow_system;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null when
      // nothing matches; a view of another class under this id throws ClassCastException at the
      // assignment instead of breaking out.
      TextView followSystem = ViewBindings.findChildViewById(rootView, id);
      if (followSystem == null) {
        break missingId;
      }

      id = R.id.languageDe;
      TextView languageDe = ViewBindings.findChildViewById(rootView, id);
      if (languageDe == null) {
        break missingId;
      }

      id = R.id.languageEn;
      TextView languageEn = ViewBindings.findChildViewById(rootView, id);
      if (languageEn == null) {
        break missingId;
      }

      id = R.id.languageEs;
      TextView languageEs = ViewBindings.findChildViewById(rootView, id);
      if (languageEs == null) {
        break missingId;
      }

      id = R.id.languageFr;
      TextView languageFr = ViewBindings.findChildViewById(rootView, id);
      if (languageFr == null) {
        break missingId;
      }

      id = R.id.languageJp;
      TextView languageJp = ViewBindings.findChildViewById(rootView, id);
      if (languageJp == null) {
        break missingId;
      }

      id = R.id.languageKo;
      TextView languageKo = ViewBindings.findChildViewById(rootView, id);
      if (languageKo == null) {
        break missingId;
      }

      id = R.id.languageRu;
      TextView languageRu = ViewBindings.findChildViewById(rootView, id);
      if (languageRu == null) {
        break missingId;
      }

      id = R.id.languageZh;
      TextView languageZh = ViewBindings.findChildViewById(rootView, id);
      if (languageZh == null) {
        break missingId;
      }

      id = R.id.languageZhTraditional;
      TextView languageZhTraditional = ViewBindings.findChildViewById(rootView, id);
      if (languageZhTraditional == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // inflated root is not a LinearLayoutCompat.
      return new UserFragmentLanguageSettingsBinding((LinearLayoutCompat) rootView, followSystem,
          languageDe, languageEn, languageEs, languageFr, languageJp, languageKo, languageRu,
          languageZh, languageZhTraditional, titleBar);
    }
    // Example: if only languageKo is absent, id still holds R.id.languageKo from its assignment,
    // so the message names it even though the earlier views were found; when several are absent
    // only the first in this order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
