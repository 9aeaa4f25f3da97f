/*
 * Gives typed access to the two TextViews of dialog_review_app_layout and to its ConstraintLayout
 * root. inflate builds the view tree and delegates to bind. bind locates each TextView by id
 * before building the holder, so both references are non-null once an instance exists.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class DialogReviewAppLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogReviewLater;

  @NonNull
  public final TextView dialogReviewRate;

  private DialogReviewAppLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogReviewLater, @NonNull TextView dialogReviewRate) {
    this.rootView = rootView;
    this.dialogReviewLater = dialogReviewLater;
    this.dialogReviewRate = dialogReviewRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReviewAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. The view is
    // added afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_review_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReviewAppLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // dialog_review_later is checked first, so if both views are absent the error names that one.
    missingId: {
      id = R.id.dialog_review_later;
      TextView dialogReviewLater = rootView.findViewById(id);
      if (dialogReviewLater == null) {
        break missingId;
      }

      id = R.id.dialog_review_rate;
      TextView dialogReviewRate = rootView.findViewById(id);
      if (dialogReviewRate == null) {
        break missingId;
      }

      // Casting rootView requires a ConstraintLayout root; a layout with any other root type fails
      // here.
      return new DialogReviewAppLayoutBinding((ConstraintLayout) rootView, dialogReviewLater,
          dialogReviewRate);
    }
    // The id left from the failed lookup becomes a resource name, and the NullPointerException
    // carries it after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
