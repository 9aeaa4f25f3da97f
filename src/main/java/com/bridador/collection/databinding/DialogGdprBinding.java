/*
 * Binds the dialog_gdpr layout to one immutable holder of six child views plus the
 * ConstraintLayout root. The inflate overloads create the tree and hand it to bind. bind resolves
 * every child by id and throws if any lookup fails. Fields are public and final, so callers read
 * views straight from the returned instance for as long as the tree lives.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class DialogGdprBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ConstraintLayout containerJump;

  @NonNull
  public final TextView gdprTv;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvName;

  private DialogGdprBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout containerJump, @NonNull TextView gdprTv, @NonNull ImageView iv,
      @NonNull RelativeLayout rlTop, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.containerJump = containerJump;
    this.gdprTv = gdprTv;
    this.iv = iv;
    this.rlTop = rlTop;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows parent for layout params. The later
    // addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGdprBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // findViewById searches rootView and its descendants. Lookups run in field order, from
    // close_btn to tv_name. The first miss leaves the block, so later ids are never checked and
    // only one missing view is reported per call.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.container_jump;
      ConstraintLayout containerJump = rootView.findViewById(id);
      if (containerJump == null) {
        break missingId;
      }

      id = R.id.gdpr_tv;
      TextView gdprTv = rootView.findViewById(id);
      if (gdprTv == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new DialogGdprBinding((ConstraintLayout) rootView, closeBtn, containerJump, gdprTv, iv,
          rlTop, tvName);
    }
    // id holds whichever id failed; for example, if only rl_top is absent, the message names
    // R.id.rl_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
