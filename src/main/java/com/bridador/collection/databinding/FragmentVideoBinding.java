/*
 * Wraps the fragment_video layout in the same shape FragmentGameBinding uses for fragment_game: a
 * RelativeLayout root with two ImageViews and a RecyclerView. It also reuses the R.id.data_reload
 * id. inflate creates the tree and defers to bind. bind checks each child before construction, so
 * the holder is only built when every view is present.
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

public final class FragmentVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dataReload;

  @NonNull
  public final ImageView videoLoading;

  @NonNull
  public final RecyclerView videoRecycler;

  private FragmentVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dataReload,
      @NonNull ImageView videoLoading, @NonNull RecyclerView videoRecycler) {
    this.rootView = rootView;
    this.dataReload = dataReload;
    this.videoLoading = videoLoading;
    this.videoRecycler = videoRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only takes layout params from parent. A non-null
    // parent is required only when attachToParent asks for the addView below.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Three lookups run in order, and the first null jumps past the return to the error path with
    // id still set to the failed lookup.
    missingId: {
      id = R.id.data_reload;
      ImageView dataReload = rootView.findViewById(id);
      if (dataReload == null) {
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

      // rootView must be a RelativeLayout for this cast; any other root type throws
      // ClassCastException.
      return new FragmentVideoBinding((RelativeLayout) rootView, dataReload, videoLoading,
          videoRecycler);
    }
    // The missing view's id is resolved to its name through rootView's resources and reported in
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
