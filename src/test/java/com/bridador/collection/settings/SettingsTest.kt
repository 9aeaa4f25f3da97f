/*
 * Drives the settings screen. Its three switches write preference keys that a new screen reads
 * back. Its entries open the rating dialog, the store, the policy page, a mail chooser and the Q&A
 * page. A second test sets a German locale so consent is required, accepts the consent form, then
 * uses the GDPR entry to open the privacy form. Its finally block clears the consent preferences
 * and gathers consent again, since later tests share that state.
 */
package com.bridador.collection.settings

import com.bridador.collection.events
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.QaActivity
import com.bridador.collection.activity.SettingsActivity
import com.bridador.collection.dialog.GDPRDialog
import com.bridador.collection.dialog.ReviewAppDialog
import com.bridador.sdk.a.ads.manager.GoogleMobileAdsConsentManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * Checks a view intent's action and target in one call; it fails when no activity was started.
     */
    private fun assertView(url: String, intent: Intent?) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun switchesPersistAndEntriesOpenTheirPages() {
        val s = launch(SettingsActivity::class.java)
        val b = s.binding
        val keys = listOf("video_auto_cache_key", "bgm_sound_switch_key", "sound_effect_switch_key")
        assertEquals(listOf(true, true, true), listOf(b.btnAuto, b.btnBgm, b.btnSound).map { it.isChecked })
        listOf(b.btnAuto, b.btnBgm, b.btnSound).forEach { it.performClick() }
        // The default of true in getBoolean means a false here proves each click wrote its key.
        assertEquals(listOf(false, false, false), keys.map { prefs().getBoolean(it, true) })
        // A fresh screen must read the stored values back.
        val again = launch(SettingsActivity::class.java).binding
        assertEquals(listOf(false, false, false), listOf(again.btnAuto, again.btnBgm, again.btnSound).map { it.isChecked })
        b.btnSound.performClick()
        assertTrue(prefs().getBoolean("sound_effect_switch_key", false))
        // Hidden under the default locale; the consent test shows it once consent has been
        // required.
        assertEquals(View.GONE, b.settingGdpr.visibility)
        assertEquals("1.0", b.appVersion.text.toString())

        b.settingRateUs.performClick()
        val rate = ShadowDialog.getLatestDialog()
        assertTrue(rate is ReviewAppDialog && rate.isShowing)
        b.settingMoreApp.performClick()
        assertView("https://play.google.com/store/apps/dev?id=0000000000000000000", started(s))
        assertEquals(1, events("AppsMoreClick").size)
        b.settingPrivacy.performClick()
        assertView("https://cdn.example/uc/svip/membersAgreement/policy_en.html", started(s))
        b.settingHelp.performClick()
        val chooser = started(s)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Help opens a chooser whose wrapped intent is the mail draft.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@app.example", mail.dataString)
        // The subject joins the app name and the version with a v and no space.
        assertEquals("Video Collectionv1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        b.settingQa.performClick()
        val qa = started(s)!!
        assertEquals(QaActivity::class.java.name, qa.component!!.className)
        // The Q&A page is launched with the very intent the settings screen built.
        val text = launch(QaActivity::class.java, qa).findViewById<TextView>(R.id.setting_a5).text as Spanned
        assertFalse(text.contains('{') || text.contains('}'))
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("No Ads", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
    }

    @Test
    fun consentRequiredShowsGdprEntryAndPrivacyForm() {
        val locale = Locale.getDefault()
        // A German locale places the device inside the EEA for consent, so the form is shown on
        // launch.
        Locale.setDefault(Locale.GERMANY)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        try {
            idle()
            // The consent form appears as an alert dialog once the main looper has run.
            val consent = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(consent.isShowing)
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val s = launch(SettingsActivity::class.java)
            assertEquals(View.VISIBLE, s.binding.settingGdpr.visibility)
            s.binding.settingGdpr.performClick()
            val gdpr = ShadowDialog.getLatestDialog() as GDPRDialog
            assertTrue(gdpr.isShowing)
            // The GDPR dialog closes and opens a second alert, the privacy form, distinct from the
            // consent dialog.
            gdpr.findViewById<View>(R.id.gdpr_tv).performClick()
            assertFalse(gdpr.isShowing)
            val form = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(form !== consent && form.isShowing)
            form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            assertFalse(form.isShowing)
            // Closing the form must show no toast.
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            // The consent stand-in outlives the test: no choice, outside the EEA again.
            Locale.setDefault(locale)
            (ConsentInformation::class.java.getDeclaredField("prefs").apply { isAccessible = true }
                .get(UserMessagingPlatform.getConsentInformation(app)) as SharedPreferences).edit().clear().commit()
            GoogleMobileAdsConsentManager.getInstance(app).gatherConsent(main, false, "", true) {}
            idle()
        }
    }
}
