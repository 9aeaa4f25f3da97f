/*
 * Binds activity_home_detail into typed fields: a back button, a reload image, a title, a loading
 * image and a RecyclerView, under a RelativeLayout root. Every binding is created through bind,
 * which resolves the five ids in declaration order and stops at the first one that is absent, so a
 * binding never holds a partial set of views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

/**
 * Typed references for the views of activity_home_detail. All fields are non-null
 * after bind.
 */
public final class ActivityHomeDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView dataReload;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView videoLoading;

  @NonNull
  public final RecyclerView videoRecycler;

  private ActivityHomeDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView dataReload, @NonNull TextView tvTitle, @NonNull ImageView videoLoading,
      @NonNull RecyclerView videoRecycler) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.dataReload = dataReload;
    this.tvTitle = tvTitle;
    this.videoLoading = videoLoading;
    this.videoRecycler = videoRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true here would make the inflater return parent rather than the inflated root, so
    // attaching is done by hand. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // id holds the current lookup's id, and a break skips the constructor. For example, a missing
    // video_loading leaves id at R.id.video_loading after btn_back, data_reload and tv_title were
    // found.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.data_reload;
      ImageView dataReload = rootView.findViewById(id);
      if (dataReload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_loading;
      ImageView videoLoading = rootView.findViewById(id);
      if (videoLoading == null) {
        break missingId;
      }

      id = R.id.video_recycler;
      RecyclerView videoRecycler = rootView.findViewById(id);
      if (videoRecycler == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout for this cast. findViewById above also checks
      // rootView itself, not only its children.
      return new ActivityHomeDetailBinding((RelativeLayout) rootView, btnBack, dataReload, tvTitle,
          videoLoading, videoRecycler);
    }
    // Thrown as NullPointerException, naming the view as "package:id/name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
