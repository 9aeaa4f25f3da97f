/*
 * Binds activity_qa, a RelativeLayout root with a back ImageView and a TextView, into typed
 * fields. Every inflate path ends in bind, which resolves both ids in order and throws when either
 * is absent.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

/**
 * Typed references for the views of activity_qa. All fields are non-null
 * after bind.
 */
public final class ActivityQaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView settingA5;

  private ActivityQaBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView settingA5) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.settingA5 = settingA5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without parent layout params and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater, so bind receives the root and
    // not parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // If btn_back is missing, setting_a5 is never looked up and the message names btn_back.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.setting_a5;
      TextView settingA5 = rootView.findViewById(id);
      if (settingA5 == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or the cast throws.
      return new ActivityQaBinding((RelativeLayout) rootView, btnBack, settingA5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
