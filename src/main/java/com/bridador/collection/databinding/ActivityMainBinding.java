/*
 * Binds activity_main into typed fields: a FrameLayout content area and four ImageViews (download,
 * pay, review_dialog, setting) under a RelativeLayout root. Both inflate overloads funnel into
 * bind, which requires all five ids and reports the first one that is absent.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

/**
 * Typed references for the views of activity_main. All fields are non-null
 * after bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView pay;

  @NonNull
  public final ImageView reviewDialog;

  @NonNull
  public final ImageView setting;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout content,
      @NonNull ImageView download, @NonNull ImageView pay, @NonNull ImageView reviewDialog,
      @NonNull ImageView setting) {
    this.rootView = rootView;
    this.content = content;
    this.download = download;
    this.pay = pay;
    this.reviewDialog = reviewDialog;
    this.setting = setting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent means no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, the inflater would return parent instead of this root. So the root
    // is inflated detached and then added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Checks go content, download, pay, review_dialog, setting. If setting were the only one
    // missing, id would be R.id.setting when the break lands below.
    missingId: {
      id = R.id.content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.pay;
      ImageView pay = rootView.findViewById(id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.review_dialog;
      ImageView reviewDialog = rootView.findViewById(id);
      if (reviewDialog == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, content, download, pay,
          reviewDialog, setting);
    }
    // The message names the view by its resource name, such as one ending in id/setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
