/*
 * Binds activity_sec_list into typed fields: a back button, a loading image, a reload image and a
 * RecyclerView under a RelativeLayout root. inflate hands its root to bind, which looks up the
 * four ids in order. It either returns a complete binding or throws NullPointerException naming
 * the first view it could not find.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

/**
 * Typed references for the views of activity_sec_list. All fields are non-null
 * after bind.
 */
public final class ActivitySecListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final ImageView secDataReload;

  @NonNull
  public final RecyclerView videoListRecycler;

  private ActivitySecListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView loading, @NonNull ImageView secDataReload,
      @NonNull RecyclerView videoListRecycler) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.loading = loading;
    this.secDataReload = secDataReload;
    this.videoListRecycler = videoListRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecListBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the inflated root as the return value, which bind needs. The root
    // is then added to parent, which must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sec_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // The order is btn_back, loading, sec_data_reload, video_list_recycler. A layout lacking only
    // sec_data_reload throws after two successful lookups, with id at R.id.sec_data_reload.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sec_data_reload;
      ImageView secDataReload = rootView.findViewById(id);
      if (secDataReload == null) {
        break missingId;
      }

      id = R.id.video_list_recycler;
      RecyclerView videoListRecycler = rootView.findViewById(id);
      if (videoListRecycler == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root.
      return new ActivitySecListBinding((RelativeLayout) rootView, btnBack, loading, secDataReload,
          videoListRecycler);
    }
    // getResourceName turns the int id into a readable "package:id/name" string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
