/*
 * Holds typed references to the views of the settings screen so callers can use each control
 * without doing their own lookups. An instance can only be created through bind. Callers either
 * pass an existing view tree to bind or call one of the inflate overloads, which build the tree
 * from R.layout.activity_settings and then pass it to bind. bind looks up fifteen ids in a fixed
 * order. It either returns a binding with every field set or throws, so a caller never holds a
 * binding with a null view field.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind fills it by casting the view it was
   * given, not by an id lookup.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final AppCompatToggleButton btnAuto;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatToggleButton btnBgm;

  @NonNull
  public final AppCompatToggleButton btnSound;

  @NonNull
  public final LinearLayout settingCache;

  @NonNull
  public final TextView settingGdpr;

  @NonNull
  public final View settingGdprView;

  @NonNull
  public final LinearLayout settingHelp;

  @NonNull
  public final TextView settingMoreApp;

  @NonNull
  public final TextView settingPrivacy;

  @NonNull
  public final TextView settingQa;

  @NonNull
  public final TextView settingRateUs;

  @NonNull
  public final LinearLayout settingSound;

  @NonNull
  public final LinearLayout settings;

  /**
   * Private so that bind is the only way to build an instance. It stores the references as given,
   * with no checks of its own, because bind has already rejected any lookup that came back null.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull TextView appVersion,
      @NonNull AppCompatToggleButton btnAuto, @NonNull ImageView btnBack,
      @NonNull AppCompatToggleButton btnBgm, @NonNull AppCompatToggleButton btnSound,
      @NonNull LinearLayout settingCache, @NonNull TextView settingGdpr,
      @NonNull View settingGdprView, @NonNull LinearLayout settingHelp,
      @NonNull TextView settingMoreApp, @NonNull TextView settingPrivacy,
      @NonNull TextView settingQa, @NonNull TextView settingRateUs,
      @NonNull LinearLayout settingSound, @NonNull LinearLayout settings) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.btnAuto = btnAuto;
    this.btnBack = btnBack;
    this.btnBgm = btnBgm;
    this.btnSound = btnSound;
    this.settingCache = settingCache;
    this.settingGdpr = settingGdpr;
    this.settingGdprView = settingGdprView;
    this.settingHelp = settingHelp;
    this.settingMoreApp = settingMoreApp;
    this.settingPrivacy = settingPrivacy;
    this.settingQa = settingQa;
    this.settingRateUs = settingRateUs;
    this.settingSound = settingSound;
    this.settings = settings;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout and returns the same view object on
   * every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the result is a detached tree that the caller must add to a parent or
   * set as content itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so that the parent only supplies layout params, then adds
   * the root by hand if asked. When attachToParent is true, parent must not be null, because
   * parent.addView is called on it directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required id under rootView and returns the binding, or throws on the first id
   * that is absent. rootView must be a RelativeLayout, or the cast in the return statement throws
   * ClassCastException.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step assigns id before calling findViewById, so a break carries out exactly the id that
    // failed, and no later id is checked. For example, if btn_back and setting_qa are both absent,
    // the search stops at btn_back and only that name is reported.
    missingId: {
      id = R.id.app_version;
      // findViewById takes its type from the variable. A view of another class under this id
      // therefore fails with ClassCastException here, not with the missing-view error below.
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.btn_auto;
      AppCompatToggleButton btnAuto = rootView.findViewById(id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_bgm;
      AppCompatToggleButton btnBgm = rootView.findViewById(id);
      if (btnBgm == null) {
        break missingId;
      }

      id = R.id.btn_sound;
      AppCompatToggleButton btnSound = rootView.findViewById(id);
      if (btnSound == null) {
        break missingId;
      }

      id = R.id.setting_cache;
      LinearLayout settingCache = rootView.findViewById(id);
      if (settingCache == null) {
        break missingId;
      }

      id = R.id.setting_gdpr;
      TextView settingGdpr = rootView.findViewById(id);
      if (settingGdpr == null) {
        break missingId;
      }

      id = R.id.setting_gdpr_view;
      View settingGdprView = rootView.findViewById(id);
      if (settingGdprView == null) {
        break missingId;
      }

      id = R.id.setting_help;
      LinearLayout settingHelp = rootView.findViewById(id);
      if (settingHelp == null) {
        break missingId;
      }

      id = R.id.setting_more_app;
      TextView settingMoreApp = rootView.findViewById(id);
      if (settingMoreApp == null) {
        break missingId;
      }

      id = R.id.setting_privacy;
      TextView settingPrivacy = rootView.findViewById(id);
      if (settingPrivacy == null) {
        break missingId;
      }

      id = R.id.setting_qa;
      TextView settingQa = rootView.findViewById(id);
      if (settingQa == null) {
        break missingId;
      }

      id = R.id.setting_rate_us;
      TextView settingRateUs = rootView.findViewById(id);
      if (settingRateUs == null) {
        break missingId;
      }

      id = R.id.setting_sound;
      LinearLayout settingSound = rootView.findViewById(id);
      if (settingSound == null) {
        break missingId;
      }

      // The last lookup; the order of these steps decides which id is reported when several are
      // missing.
      id = R.id.settings;
      LinearLayout settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new ActivitySettingsBinding((RelativeLayout) rootView, appVersion, btnAuto, btnBack,
          btnBgm, btnSound, settingCache, settingGdpr, settingGdprView, settingHelp, settingMoreApp,
          settingPrivacy, settingQa, settingRateUs, settingSound, settings);
    }
    // Converts the numeric id into its package:type/entry resource name so the message is
    // readable. Resources.getResourceName throws NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a view fail at bind time, not later on the first use
    // of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
