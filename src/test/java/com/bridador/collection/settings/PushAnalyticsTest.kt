/*
 * Checks that launching the main screen subscribes the messaging client to a topic named after the
 * default time zone. It also checks that the messaging service is declared and accepts a token and
 * a message, and that analytics events carry their parameters. Topic state is read from the
 * messaging instance's private preferences by reflection. The test restores the zone and
 * unsubscribes both topics, so later tests start without them.
 */
package com.bridador.collection.settings

import com.bridador.collection.events
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.DownloadActivity
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.service.MyFirebaseMessagingService
import com.bridador.collection.waitUntil
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.TimeZone

@RunWith(AppTestRunner::class)
class PushAnalyticsTest {

    /** Topics the messaging stand-in holds as subscribed. */
    private fun topics(): Set<String> = (FirebaseMessaging::class.java.getDeclaredField("prefs")
        .apply { isAccessible = true }.get(FirebaseMessaging.getInstance()) as SharedPreferences)
        .getStringSet("topics", emptySet())!!

    /**
     * The topic the app stored on its last launch.
     */
    private fun topic() = prefs().getString("fcm_topic_key", "")

    @Test
    fun topicFollowsTimeZoneAndServiceTakesMessages() {
        val zone = TimeZone.getDefault()
        val fcm = FirebaseMessaging.getInstance()
        try {
            // An offset of plus five and a half hours gives the topic GMT5_30.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            launch(MainActivity::class.java)
            assertEquals("GMT5_30", topic())
            assertTrue("GMT5_30" in topics())
            // Same zone: the stored topic is not subscribed again.
            fcm.unsubscribeFromTopic("GMT5_30")
            launch(MainActivity::class.java)
            assertFalse("GMT5_30" in topics())
            fcm.subscribeToTopic("GMT5_30")
            // New York's standard offset of minus five hours gives GMT-5; the launch below must
            // also drop the old GMT5_30 subscription.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            launch(MainActivity::class.java)
            assertEquals("GMT-5", topic())
            assertTrue("GMT-5" in topics() && "GMT5_30" !in topics())
        } finally {
            TimeZone.setDefault(zone)
            fcm.unsubscribeFromTopic("GMT5_30")
            fcm.unsubscribeFromTopic("GMT-5")
        }
        // The manifest must route the messaging action to exactly one service, this app's own.
        val services = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(MyFirebaseMessagingService::class.java.name), services.map { it.serviceInfo.name })
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken(fcm.token.result)
        // No assertions follow: handling the token and a topic message only must not throw.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "/topics/GMT-5")
            putString("title", "New videos")
        }))
    }

    @Test
    fun eventsReachAnalyticsWithTheirParameters() {
        val main = launch(MainActivity::class.java)
        // The ReqTime event without reqType arrives from background work, so the test waits for it
        // before reading.
        waitUntil { events("ReqTime").any { "reqType" !in it } }
        val config = events("ReqTime").first { "reqType" !in it }
        assertEquals(listOf("US", "r0", "s0"), listOf(config["reqCountry"], config["reqCode"], config["reqState"]))
        assertTrue(config["netType"]!!.startsWith("t") && config["reqTimeDiff"]!!.isNotEmpty())
        assertEquals(listOf(mapOf("source" to "VIDEO")), events("HomeShow"))
        main.findViewById<View>(R.id.pay).performClick()
        assertEquals(SubscribeActivity::class.java.name, started(main)!!.component!!.className)
        assertEquals(listOf(mapOf("source" to "s1")), events("GotoSubscribe"))
        main.findViewById<View>(R.id.download).performClick()
        assertEquals(DownloadActivity::class.java.name, started(main)!!.component!!.className)
        // Download logs its event with no parameters.
        assertEquals(listOf(emptyMap<String, String>()), events("GotoDownload"))
    }
}
