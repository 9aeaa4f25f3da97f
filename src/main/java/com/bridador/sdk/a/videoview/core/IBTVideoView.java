package com.bridador.sdk.a.videoview.core;

/**
 * Video player view. Times are in milliseconds.
 */
public interface IBTVideoView {

    void setVideoSize(int width, int height);

    /**
     * @param path a local file path or a url
     */
    void setVideoPath(String path);

    void start();

    void pause();

    void seekTo(int msec);

    int getDuration();

    int getCurrentDuration();

    boolean isPlaying();

    void setListener(BTVideoViewListener listener);

    /**
     * Releases the player.
     */
    void destroy();

    interface BTVideoViewListener {
        void onVideoPrepared();

        /**
         * Called about once a second while playing.
         */
        void onVideoProgressUpdated(long positionMs, long durationMs);

        void onVideoStart();

        void onVideoPaused();

        void onVideoCompletion();

        /**
         * @return true when the failure was handled; false lets the player report completion next
         */
        boolean onVideoFailed(String msg);
    }
}
