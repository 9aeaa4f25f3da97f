/*
 * Collects the views of the video player screen: the playback surface, seek bar, duration text,
 * lock, pause and repeat icons, a RecyclerView list, and several control containers. Instances
 * come only from bind, which callers reach either directly or through inflate after
 * R.layout.activity_video_player is inflated. bind looks up seventeen ids in sequence. It takes
 * videoRootview straight from the root it was given, so the root and videoRootview are the same
 * object.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;
import com.bridador.sdk.a.videoview.BTVideoView;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  /**
   * The RelativeLayout handed to bind, exposed through getRoot. videoRootview holds the same
   * reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final RelativeLayout buy;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final RelativeLayout videoControlled;

  @NonNull
  public final LinearLayout videoControlledLl;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final ImageView videoLock;

  @NonNull
  public final RelativeLayout videoParentView;

  @NonNull
  public final ImageView videoPause;

  /**
   * Declared as a plain View, so any view class under video_player_top satisfies the lookup.
   */
  @NonNull
  public final View videoPlayerTop;

  @NonNull
  public final RelativeLayout videoPlayerView;

  @NonNull
  public final LinearLayout videoProductDetail;

  @NonNull
  public final ImageView videoRepeat;

  /**
   * Not found by id: bind assigns the root itself here, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final RelativeLayout videoRootview;

  @NonNull
  public final AppCompatSeekBar videoSeekbar;

  @NonNull
  public final LinearLayout videoUnlock;

  /**
   * The BTVideoView found under the videoview id. A view of another class under that id fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final BTVideoView videoview;

  /**
   * Private so that bind is the only caller. It stores references that bind has already checked
   * for null.
   */
  private ActivityVideoPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottom, @NonNull RelativeLayout buy, @NonNull LinearLayout llProgress,
      @NonNull RelativeLayout videoControlled, @NonNull LinearLayout videoControlledLl,
      @NonNull TextView videoDuration, @NonNull RecyclerView videoList,
      @NonNull ImageView videoLock, @NonNull RelativeLayout videoParentView,
      @NonNull ImageView videoPause, @NonNull View videoPlayerTop,
      @NonNull RelativeLayout videoPlayerView, @NonNull LinearLayout videoProductDetail,
      @NonNull ImageView videoRepeat, @NonNull RelativeLayout videoRootview,
      @NonNull AppCompatSeekBar videoSeekbar, @NonNull LinearLayout videoUnlock,
      @NonNull BTVideoView videoview) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.buy = buy;
    this.llProgress = llProgress;
    this.videoControlled = videoControlled;
    this.videoControlledLl = videoControlledLl;
    this.videoDuration = videoDuration;
    this.videoList = videoList;
    this.videoLock = videoLock;
    this.videoParentView = videoParentView;
    this.videoPause = videoPause;
    this.videoPlayerTop = videoPlayerTop;
    this.videoPlayerView = videoPlayerView;
    this.videoProductDetail = videoProductDetail;
    this.videoRepeat = videoRepeat;
    this.videoRootview = videoRootview;
    this.videoSeekbar = videoSeekbar;
    this.videoUnlock = videoUnlock;
    this.videoview = videoview;
  }

  /**
   * Returns the root RelativeLayout, the same object as videoRootview.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must add the returned root somewhere.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false, then calls parent.addView itself when asked, so
   * attachToParent true needs a non-null parent. The tree is bound only after that attach.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView and returns the binding, or throws naming the
   * first absent id. rootView must be a RelativeLayout, because it is cast twice.
   */
  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each lookup sets id first, so after a break id holds only the first failing view, and the
    // remaining ids go unchecked. For example, with video_lock and video_unlock both missing, only
    // video_lock is reported.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.buy;
      RelativeLayout buy = rootView.findViewById(id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = rootView.findViewById(id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.video_controlled;
      RelativeLayout videoControlled = rootView.findViewById(id);
      if (videoControlled == null) {
        break missingId;
      }

      id = R.id.video_controlled_ll;
      LinearLayout videoControlledLl = rootView.findViewById(id);
      if (videoControlledLl == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = rootView.findViewById(id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_list;
      // The RecyclerView is only located here. Adapters and layout managers are not set in this
      // class.
      RecyclerView videoList = rootView.findViewById(id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.video_lock;
      ImageView videoLock = rootView.findViewById(id);
      if (videoLock == null) {
        break missingId;
      }

      id = R.id.video_parent_view;
      RelativeLayout videoParentView = rootView.findViewById(id);
      if (videoParentView == null) {
        break missingId;
      }

      id = R.id.video_pause;
      ImageView videoPause = rootView.findViewById(id);
      if (videoPause == null) {
        break missingId;
      }

      id = R.id.video_player_top;
      View videoPlayerTop = rootView.findViewById(id);
      if (videoPlayerTop == null) {
        break missingId;
      }

      id = R.id.video_player_view;
      RelativeLayout videoPlayerView = rootView.findViewById(id);
      if (videoPlayerView == null) {
        break missingId;
      }

      id = R.id.video_product_detail;
      LinearLayout videoProductDetail = rootView.findViewById(id);
      if (videoProductDetail == null) {
        break missingId;
      }

      id = R.id.video_repeat;
      ImageView videoRepeat = rootView.findViewById(id);
      if (videoRepeat == null) {
        break missingId;
      }

      // Casting rootView instead of calling findViewById means no id check happens for this field,
      // and id keeps its previous value. A break cannot follow here, so that stale value is never
      // reported. If rootView is not a RelativeLayout, this line throws ClassCastException before
      // the remaining lookups run.
      RelativeLayout videoRootview = (RelativeLayout) rootView;

      id = R.id.video_seekbar;
      AppCompatSeekBar videoSeekbar = rootView.findViewById(id);
      if (videoSeekbar == null) {
        break missingId;
      }

      id = R.id.video_unlock;
      LinearLayout videoUnlock = rootView.findViewById(id);
      if (videoUnlock == null) {
        break missingId;
      }

      // The last lookup. When several views are missing, only the first in this order is reported.
      id = R.id.videoview;
      BTVideoView videoview = rootView.findViewById(id);
      if (videoview == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded. rootView is passed both as the root
      // and, through videoRootview, as a field.
      return new ActivityVideoPlayerBinding((RelativeLayout) rootView, bottom, buy, llProgress,
          videoControlled, videoControlledLl, videoDuration, videoList, videoLock, videoParentView,
          videoPause, videoPlayerTop, videoPlayerView, videoProductDetail, videoRepeat,
          videoRootview, videoSeekbar, videoUnlock, videoview);
    }
    // getResourceName converts the numeric id into its package:type/entry form, and throws
    // NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Makes a layout that lacks a view fail at bind time, so the non-null fields can be trusted
    // afterwards.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
