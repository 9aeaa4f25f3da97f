/*
 * Wraps one MediaPlayer, which the first setVideoPath creates, each later path resets and destroy
 * releases. The prepared flag is set in onPrepared and cleared on a new path, an error or destroy.
 * It gates start, seekTo and the position getters, so callers must wait for onVideoPrepared before
 * calling start. The surface and the player may appear in either order; whichever comes second
 * attaches the display. The single progress runnable is cancelled on pause, completion, error, a
 * new path and destroy.
 */
package com.bridador.sdk.a.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.bridador.sdk.a.videoview.core.IBTVideoView;

/**
 * Plays one video at a time with MediaPlayer on a centred SurfaceView sized by setVideoSize. The
 * listener gets prepared, start, pause, completion and failure, and a progress tick every second
 * while playing.
 */
public class BTVideoView extends FrameLayout implements IBTVideoView, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final long PROGRESS_INTERVAL = 1000L;

    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    private BTVideoViewListener listener;

    /**
     * Reschedules only while playing; if playback stopped without a pause call, the next tick ends
     * the chain.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            // Posted before the callback, so a pause from inside the callback cancels it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
            if (listener != null) {
                listener.onVideoProgressUpdated(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
        }
    };

    public BTVideoView(Context context) {
        this(context, null);
    }

    public BTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Fills the view until setVideoSize is called; the centre gravity keeps a smaller surface
        // in the middle.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setVideoSize(int width, int height) {
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void setVideoPath(String path) {
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                // reset returns the reused player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
            }
            // Without a surface yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setDataSource(path);
            // Returns at once; prepared turns true only in onPrepared, and playback never begins
            // on its own.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onVideoFailed(e.toString());
            }
        }
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        if (listener != null) {
            listener.onVideoStart();
        }
        // Removing before posting keeps a single chain of ticks even when start is called twice;
        // the first tick runs right away.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    @Override
    public void pause() {
        // Pausing a player that is not playing reports nothing to the listener.
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        handler.removeCallbacks(progressRunnable);
        if (listener != null) {
            listener.onVideoPaused();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentDuration() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void setListener(BTVideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // After release the player is null, so a later setVideoPath creates a new one; the
        // listener stays set.
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) {
            listener.onVideoPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressRunnable);
        if (listener != null) {
            listener.onVideoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        // MediaPlayer calls onCompletion next when this returns false, which is also the case with
        // no listener.
        return listener != null && listener.onVideoFailed("what=" + what + " extra=" + extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the display keeps the player off a surface that no longer exists; a later
        // surfaceCreated reattaches one.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
