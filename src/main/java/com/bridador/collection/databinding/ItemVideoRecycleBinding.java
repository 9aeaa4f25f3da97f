/*
 * Binds item_video_recycle, a layout whose root is itself a RecyclerView and that has no child
 * lookups. bind casts the root once and stores the same object as both the root and
 * itemVideoRecycler, so either reference reaches the same view.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class ItemVideoRecycleBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView itemVideoRecycler;

  private ItemVideoRecycleBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView itemVideoRecycler) {
    this.rootView = rootView;
    this.itemVideoRecycler = itemVideoRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoRecycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRecycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video_recycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRecycleBinding bind(@NonNull View rootView) {
    // A null rootView fails here with a NullPointerException naming the parameter, before any cast
    // is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is needed: the named view is the root, so a non-RecyclerView root throws
    // ClassCastException here.
    RecyclerView itemVideoRecycler = (RecyclerView) rootView;

    // Both constructor arguments are the same object, so getRoot() and itemVideoRecycler always
    // refer to one RecyclerView.
    return new ItemVideoRecycleBinding((RecyclerView) rootView, itemVideoRecycler);
  }
}
