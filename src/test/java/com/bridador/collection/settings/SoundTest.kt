/*
 * Checks that the settings screen plays looping background music and one-shot click sounds as its
 * two switches allow, ends the music on pause and starts it again on resume. Every MediaPlayer
 * created is collected through the shadow's create listener. playing(loop) picks the started ones:
 * looping for music, not looping for clicks.
 */
package com.bridador.collection.settings

import android.media.MediaPlayer
import com.bridador.collection.AppTestRunner
import com.bridador.collection.activity.SettingsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AppTestRunner::class)
class SoundTest {

    @Test
    fun musicAndClickSoundsFollowTheSwitches() {
        val players = mutableListOf<MediaPlayer>()
        // Every source reports a 60,000 ms length and no preparation delay, so players can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        ShadowMediaPlayer.setCreateListener { p, _ -> players += p }
        fun playing(loop: Boolean) = players.filter { it.isLooping == loop && shadowOf(it).state == ShadowMediaPlayer.State.STARTED }
        val c = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val b = c.get().binding
        val music = playing(true).single()
        assertTrue(playing(false).isEmpty())
        b.settingRateUs.performClick()
        assertEquals(1, playing(false).size)
        c.pause()
        // Pausing ends the music player rather than pausing it, so resume needs a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).state)
        c.resume()
        assertEquals(1, playing(true).size)
        b.btnBgm.performClick()
        assertTrue(playing(true).isEmpty())
        b.btnSound.performClick()
        val made = players.size
        b.settingRateUs.performClick()
        b.settingPrivacy.performClick()
        c.pause().resume()
        // With both switches off, clicks and a pause and resume create no players at all.
        assertEquals(made, players.size)
        b.btnBgm.performClick()
        assertEquals(1, playing(true).size)
    }
}
