/*
 * Builds the recommended-apps dialog entirely in code from list, with no layout file. init sets
 * the owner and calls builder, which lays out one icon-and-name row per entry inside a scrolling
 * white card. A tap on a row closes the dialog, then calls listener.
 */
package com.bridador.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.bean.AppRecommnedBean
import com.bridador.collection.utils.Utils
import com.bridador.sdk.core.util.glide.GlideImageUtils

/**
 * "More apps" dialog: one row per recommended app with its icon and package name. A tap closes the
 * dialog and hands the app's jump link and package name to listener.
 */
class AppRecommendDialog(
    private val mActivity: Activity,
    private val list: List<AppRecommnedBean>,
    private val listener: (link: String, pkgName: String) -> Unit
) : Dialog(mActivity, R.style.DialogTheme) {

    init {
        ownerActivity = mActivity
        builder()
    }

    private fun builder() {
        // Sizes below are dp times this density. At density 2.0 the 16 dp padding is 32 px; toInt
        // truncates, so 6 dp at 1.5 gives 9 px.
        val dp = mActivity.resources.displayMetrics.density
        val rows = LinearLayout(mActivity).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * dp).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // An empty list leaves only the padded card.
        list.forEach { bean ->
            val icon = ImageView(mActivity)
            GlideImageUtils.loadImage(mActivity, icon, bean.url, 12, Utils.getRandomColorDrawable())
            val name = TextView(mActivity).apply {
                text = bean.packageName
                textSize = 16f
                setTextColor(Color.DKGRAY)
                setPadding((12 * dp).toInt(), 0, 0, 0)
            }
            val row = LinearLayout(mActivity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, (6 * dp).toInt(), 0, (6 * dp).toInt())
                addView(icon, LinearLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt()))
                addView(name)
                // dismiss runs before listener. A null jump or packageName reaches listener as an
                // empty string.
                setOnClickListener {
                    dismiss()
                    listener(bean.jump ?: "", bean.packageName ?: "")
                }
            }
            rows.addView(row)
        }
        // The ScrollView lets a long list scroll inside the dialog.
        setContentView(ScrollView(mActivity).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 16 * dp
            }
            addView(rows)
        })
        // The transparent window background lets the card's 16 dp rounded corners show.
        window?.setBackgroundDrawableResource(R.color.transparent)
        setCanceledOnTouchOutside(true)
    }
}
