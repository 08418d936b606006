/*
 * Binds the about screen layout, whose root is a MaxOrMinLayout. Its eleven required children
 * include a TitleBar, an app icon and name, a version label, several action and policy text views,
 * and a LinearLayoutCompat group. inflate creates the tree and hands its root to bind, which looks
 * up each child in declaration order. Only when all eleven are found does bind construct the
 * binding. Otherwise it throws a NullPointerException naming the first absent id, and the later
 * lookups never run.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentAboutBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView aiGenerateAlgorithmicServiceDescription;

  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView checkForUpdates;

  @NonNull
  public final TextView exportData;

  /**
   * A LinearLayoutCompat group rather than a single text. policiesTitle, privatePolicy and
   * termsOfService are bound as separate fields.
   */
  @NonNull
  public final LinearLayoutCompat policies;

  @NonNull
  public final TextView policiesTitle;

  @NonNull
  public final TextView privatePolicy;

  @NonNull
  public final TextView termsOfService;

  /**
   * Typed as the project's TitleBar, so bind needs a view of that class at R.id.title_bar.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView versionName;

  /**
   * Private: bind constructs the binding only after confirming that each of the eleven views
   * exists.
   */
  private UserFragmentAboutBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView aiGenerateAlgorithmicServiceDescription, @NonNull AppCompatImageView appIcon,
      @NonNull TextView appName, @NonNull TextView checkForUpdates, @NonNull TextView exportData,
      @NonNull LinearLayoutCompat policies, @NonNull TextView policiesTitle,
      @NonNull TextView privatePolicy, @NonNull TextView termsOfService,
      @NonNull TitleBar titleBar, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.aiGenerateAlgorithmicServiceDescription = aiGenerateAlgorithmicServiceDescription;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checkForUpdates = checkForUpdates;
    this.exportData = exportData;
    this.policies = policies;
    this.policiesTitle = policiesTitle;
    this.privatePolicy = privatePolicy;
    this.termsOfService = termsOfService;
    this.titleBar = titleBar;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    // Returns the same MaxOrMinLayout instance that bind cast and stored, so callers get the
    // concrete root type without casting.
    return rootView;
  }

  @NonNull
  public static UserFragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent and no attach. The result is a detached view
    // whose root has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching by hand afterwards keeps root pointing at the
    // screen's own top view for bind. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.user_fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentAboutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each missing child breaks out of this labeled block to the throw after it. id is declared
    // outside so its last value is still available there.
    missingId: {
      id = R.id.ai_generate_algorithmic_service_description;
      TextView aiGenerateAlgorithmicServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (aiGenerateAlgorithmicServiceDescription == null) {
        break missingId;
      }

      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.check_for_updates;
      TextView checkForUpdates = ViewBindings.findChildViewById(rootView, id);
      if (checkForUpdates == null) {
        break missingId;
      }

      // This id is camel case (exportData) unlike the snake-case ids around it, and the field name
      // matches it as is.
      id = R.id.exportData;
      TextView exportData = ViewBindings.findChildViewById(rootView, id);
      if (exportData == null) {
        break missingId;
      }

      id = R.id.policies;
      LinearLayoutCompat policies = ViewBindings.findChildViewById(rootView, id);
      if (policies == null) {
        break missingId;
      }

      id = R.id.policies_title;
      TextView policiesTitle = ViewBindings.findChildViewById(rootView, id);
      if (policiesTitle == null) {
        break missingId;
      }

      id = R.id.private_policy;
      TextView privatePolicy = ViewBindings.findChildViewById(rootView, id);
      if (privatePolicy == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MaxOrMinLayout, or a
      // ClassCastException is thrown instead of the binding.
      return new UserFragmentAboutBinding((MaxOrMinLayout) rootView,
          aiGenerateAlgorithmicServiceDescription, appIcon, appName, checkForUpdates, exportData,
          policies, policiesTitle, privatePolicy, termsOfService, titleBar, versionName);
    }
    // Example: if the first nine lookups succeed and title_bar is absent, id holds R.id.title_bar,
    // version_name is never looked up, and the message names title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
