/*
 * Asks the user to rate the app: the later button only closes the dialog, while the rate button
 * records the click in a preference, opens the store page for this package and logs a success
 * event. Showing the dialog logs a request event tagged with the current source.
 */
package com.bridador.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.databinding.DialogReviewAppLayoutBinding
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPreference

class ReviewAppDialog(private val mActivity: Activity, var source: String) :
    Dialog(mActivity, R.style.DialogTheme) {

    /**
     * Delegated to SPreference under a fixed key, defaulting to false; it is set to true before
     * the store launch, so it stays true even if that launch throws.
     */
    private var userClickRateBtn by SPreference("user_click_rate_btn_key",false)

    init {
        ownerActivity = mActivity
        builder()
    }

    private fun builder() {
        val binding = DialogReviewAppLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val mWindow = window
        mWindow?.setBackgroundDrawableResource(R.color.transparent)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.dialog_review_later).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_review_rate).setOnClickListener {
            dismiss()
            userClickRateBtn = true
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=${CommonUtil.getPackageName(mActivity)}")
                mActivity.startActivity(intent)
                val bundle = Bundle()
                bundle.putString("source", source)
                // Reached only if startActivity returned without throwing, for example not when no
                // app handles the market URI.
                AnalyticsUtil.getInstance().googleEvent("ReviewAppSucc", bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun show() {
        super.show()
        val bundle = Bundle()
        bundle.putString("source", source)
        AnalyticsUtil.getInstance().googleEvent("ReviewAppReq", bundle)
    }
}
