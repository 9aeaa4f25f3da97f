/*
 * Holds typed references into the dialog_app_update_layout view tree: its ConstraintLayout root,
 * the appRestart TextView and the btnClose ImageView. Both inflate overloads end in bind. Callers
 * can also pass an already inflated root to bind directly. bind finds each child once and throws
 * as soon as one is absent, so a returned instance always has every field filled.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class DialogAppUpdateLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appRestart;

  @NonNull
  public final ImageView btnClose;

  private DialogAppUpdateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appRestart, @NonNull ImageView btnClose) {
    this.rootView = rootView;
    this.appRestart = appRestart;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // without adding the view. Attachment then happens only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_app_update_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpdateLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.app_restart;
      TextView appRestart = rootView.findViewById(id);
      if (appRestart == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogAppUpdateLayoutBinding((ConstraintLayout) rootView, appRestart, btnClose);
    }
    // Reached only through a break. id still holds the last id looked up, so if appRestart was
    // found and btnClose was not, it is R.id.btn_close, and getResourceName gives its full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
