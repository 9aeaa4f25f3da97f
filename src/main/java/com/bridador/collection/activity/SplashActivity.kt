/*
 * Shows a splash screen for two seconds, then opens MainActivity and finishes itself. Subscription
 * purchases are queried as the timer is created, and product details are queried when the timer
 * finishes, just before navigating. The launching intent's "vid" and "subcateId" extras are read
 * after the timer starts, which works because the timer fires two seconds later.
 */
package com.bridador.collection.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.databinding.ActivitySplashBinding
import com.bridador.collection.manager.RemoveAdManager

class SplashActivity : BaseActivity<ActivitySplashBinding>(false) {

    private var subcateId: String? = null
    private var vid: String? = null
    private var countDownTimer: CountDownTimer? = null

    override fun initView() {
        createTimer()
        fireBaseData()
    }

    private fun initABTest() {
    }

    private fun createTimer() {
        initABTest()
        RemoveAdManager.getInstance().queryPurchasesForSubs()
        // The timer runs 2000 ms with 1000 ms ticks. Ticks do nothing, so onFinish is the only
        // path that leaves the splash.
        countDownTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                RemoveAdManager.getInstance()
                    .queryProductDetailsAsync(this@SplashActivity)
                gotoActivity()
            }
        }
        countDownTimer?.start()
    }

    private fun gotoActivity() {
        countDownTimer?.cancel()
        startActivity(Intent(this, MainActivity::class.java).apply {
            // "vid" is forwarded only together with a non-empty subcateId, so a set subcateId with
            // a missing vid still puts a null "vid" extra.
            if (!TextUtils.isEmpty(this@SplashActivity.subcateId)) {
                putExtra("vid", vid)
                putExtra("subcateId", subcateId)
            }
        })
        finish()
    }

    private fun fireBaseData() {
        val data: Intent = intent ?: return
        if (data.extras != null) {
            vid = data.getStringExtra("vid")
            subcateId = data.getStringExtra("subcateId")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending onFinish from starting MainActivity after this activity
        // is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
