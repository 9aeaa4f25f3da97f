/*
 * Binds activity_download, whose RelativeLayout root holds two ImageViews and a RecyclerView, into
 * typed fields. inflate delegates to bind, which checks the three ids in a fixed order and returns
 * the binding only when every one resolves.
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
 * Typed references for the views of activity_download. All fields are non-null
 * after bind.
 */
public final class ActivityDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView downloadDelete;

  @NonNull
  public final RecyclerView downloadRecycler;

  private ActivityDownloadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView downloadDelete, @NonNull RecyclerView downloadRecycler) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.downloadDelete = downloadDelete;
    this.downloadRecycler = downloadRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the root the parent's layout params without adding
    // it. The addView below does the attaching, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Lookups run btn_back, download_delete, download_recycler. When several are absent, only the
    // first in that order is reported: if both delete and recycler are missing, the message names
    // download_delete.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.download_delete;
      ImageView downloadDelete = rootView.findViewById(id);
      if (downloadDelete == null) {
        break missingId;
      }

      id = R.id.download_recycler;
      RecyclerView downloadRecycler = rootView.findViewById(id);
      if (downloadRecycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new ActivityDownloadBinding((RelativeLayout) rootView, btnBack, downloadDelete,
          downloadRecycler);
    }
    // getResourceName turns the int id into a "package:id/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
