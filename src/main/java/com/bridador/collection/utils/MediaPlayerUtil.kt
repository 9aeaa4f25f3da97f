package com.bridador.collection.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays sounds bundled in assets: one looping player (background music) and one player for short
 * effects, so a click sound does not cut the music.
 */
class MediaPlayerUtil private constructor() {

    companion object {
        /** Read as a property: MediaPlayerUtil.getInstance.play(...). */
        val getInstance: MediaPlayerUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MediaPlayerUtil() }
    }

    private var loopPlayer: MediaPlayer? = null
    private var effectPlayer: MediaPlayer? = null

    /**
     * Plays the asset once, replacing an effect that is still playing.
     */
    fun play(context: Context, assetPath: String) {
        release(effectPlayer)
        effectPlayer = create(context, assetPath, false)
    }

    /**
     * Plays the asset in a loop, replacing the music that is playing.
     */
    fun playLoop(context: Context, assetPath: String) {
        stop()
        loopPlayer = create(context, assetPath, true)
    }

    /**
     * Stops the looping music; a short effect plays to its end.
     */
    fun stop() {
        release(loopPlayer)
        loopPlayer = null
    }

    private fun create(context: Context, assetPath: String, loop: Boolean): MediaPlayer? {
        val player = MediaPlayer()
        return try {
            context.assets.openFd(assetPath).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            player.isLooping = loop
            if (!loop) {
                player.setOnCompletionListener { mp ->
                    if (effectPlayer === mp) effectPlayer = null
                    mp.release()
                }
            }
            player.prepare()
            player.start()
            player
        } catch (e: Exception) {
            // A missing or unreadable asset plays nothing.
            e.printStackTrace()
            player.release()
            null
        }
    }

    private fun release(player: MediaPlayer?) {
        player ?: return
        try {
            if (player.isPlaying) player.stop()
        } catch (e: IllegalStateException) {
        }
        player.release()
    }
}
