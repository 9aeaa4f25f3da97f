/*
 * Builds the settings screen in initView, wiring every row and switch there. The GDPR row appears
 * only when the consent manager reports a form available, and its dialog opens the privacy options
 * form. The auto-cache switch persists through an SPreference-backed property. The music and sound
 * switches write bgmAudioSwitch and soundEffectSwitch, and the music switch also starts or stops
 * looping background audio. Other rows open the rate dialog, the developer's store page, an email
 * chooser, the privacy policy or the Q&A screen.
 */
package com.bridador.collection.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.bridador.collection.MyApp
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.databinding.ActivitySettingsBinding
import com.bridador.collection.dialog.GDPRDialog
import com.bridador.collection.dialog.ReviewAppDialog
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.pLog_d
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.manager.GoogleMobileAdsConsentManager
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPreference
import com.blankj.utilcode.util.ToastUtils

class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    private var reviewAppDialog: ReviewAppDialog? = null

    private var dialog: GDPRDialog? = null



    /**
     * Reads and writes the stored value under this key, returning true when nothing has been
     * stored.
     */
    private var autoCache by SPreference("video_auto_cache_key", true)

    var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager? = null

    override fun initView() {
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(MyApp.baseApplication)
        // A missing manager counts as no consent form, which hides the GDPR row.
        val isConsentFormAvailable = googleMobileAdsConsentManager?.isConsentFormAvailable ?: false
        if (isConsentFormAvailable) {
            binding.settingGdprView.visibility = View.VISIBLE
            binding.settingGdpr.visibility = View.VISIBLE
        } else {
            binding.settingGdprView.visibility = View.GONE
            binding.settingGdpr.visibility = View.GONE
        }

        //版本
        binding.appVersion.text = CommonUtil.getVersionName(this)

        binding.btnBack.setOnClickListener {
            playClickVoice()
            onBackPressed()
        }

        binding.settingRateUs.setOnClickListener {
            playClickVoice()
            // Any earlier rate dialog is cancelled first, so this screen opens at most one at a
            // time.
            if (reviewAppDialog != null) reviewAppDialog!!.cancel()
            reviewAppDialog = ReviewAppDialog(this, "s2")
            reviewAppDialog?.show()
        }

        // The initial states are set before the listeners are attached, so restoring them plays no
        // click sound and does not restart the music.
        binding.btnAuto.isChecked = autoCache
        binding.btnBgm.isChecked = bgmAudioSwitch
        binding.btnSound.isChecked = soundEffectSwitch
        binding.btnAuto.setOnCheckedChangeListener { _, isChecked ->
            playClickVoice()
            autoCache = isChecked
        }
        // Unlike the other switches, this one plays no click sound, and the music changes as soon
        // as it is toggled.
        binding.btnBgm.setOnCheckedChangeListener { _, isChecked ->
            bgmAudioSwitch = isChecked
            if (isChecked) {
                MediaPlayerUtil.getInstance.playLoop(this,"audio/bgm_home.mp3")
            } else {
                MediaPlayerUtil.getInstance.stop()
            }
        }
        binding.btnSound.setOnCheckedChangeListener { _, isChecked ->
            soundEffectSwitch = isChecked
        }

        binding.settingMoreApp.setOnClickListener {
            playClickVoice()
            AnalyticsUtil.getInstance().googleEvent("AppsMoreClick", null)
            openBrowser("https://play.google.com/store/apps/dev?id=0000000000000000000")
        }

        binding.settingHelp.setOnClickListener {
            playClickVoice()
            val data = Uri.parse("mailto:support@app.example")
            val intent = Intent(Intent.ACTION_SENDTO, data)
            // The subject joins the app name, "v" and the version name.
            intent.putExtra(Intent.EXTRA_SUBJECT, CommonUtil.getAppName() + "v" + CommonUtil.getVersionName(this))
            startActivity(Intent.createChooser(intent, "send"))
        }

        binding.settingPrivacy.setOnClickListener {
            playClickVoice()
            openBrowser("https://cdn.example/uc/svip/membersAgreement/policy_en.html")
        }

        binding.settingQa.setOnClickListener {
            playClickVoice()
            openActivity(QaActivity::class.java)
        }

        // A dialog still showing is dismissed before being replaced, so repeated taps do not stack
        // dialogs.
        binding.settingGdpr.setOnClickListener {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = GDPRDialog(this) {
                googleMobileAdsConsentManager?.showPrivacyOptionsForm(this) { formError ->
                    if (formError != null) {
                        ToastUtils.showShort("Please check your region or network")
                    } else {
                        // In this branch formError is null, so the log line ends in "null".
                        pLog_d("更新ump," + formError)
                    }
                }
            }
            dialog?.show()
        }
    }
}
