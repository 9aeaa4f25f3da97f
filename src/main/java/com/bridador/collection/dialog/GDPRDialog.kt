/*
 * Shows a non-cancelable, centered notice with a transparent background, built entirely from the
 * init block: builder inflates the layout and wires the buttons, then dynamicAdapter styles the
 * window. Only the close icon, the link area and the confirm text can close it, and only the
 * confirm text runs the optional listener.
 */
package com.bridador.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.TextPaint
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridador.collection.R
import com.bridador.collection.databinding.DialogGdprBinding
import com.bridador.sdk.core.util.log.Logger

class GDPRDialog(private val activity: Activity, var listener : (() -> Unit)?) :
    Dialog(activity) {


    init {
        builder()
        dynamicAdapter()
    }

    private fun builder() {
        val binding = DialogGdprBinding.inflate(layoutInflater)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        val paint: TextPaint = findViewById<TextView>(R.id.tv_name).getPaint()
        // Replaces all paint flags with underline alone, which is why anti-aliasing has to be
        // switched back on in the next line.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        paint.isAntiAlias = true

        findViewById<TextView>(R.id.gdpr_tv).setOnClickListener {
            dismiss()
            listener?.invoke()
        }

        findViewById<ConstraintLayout>(R.id.container_jump).setOnClickListener {
            dismiss()
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://en.wikipedia.org/wiki/General_Data_Protection_Regulation")
                // Starts a browser only when some activity can handle the view intent; otherwise
                // the dialog just closes, and any thrown exception is logged.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                Logger.e("$e")
            }
        }
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
        // The back key cannot close the dialog, which leaves its three clickable views as the only
        // ways out.
        setCancelable(false)
    }


    /***
     * 设置弹窗背景透明并居中显示
     */
    private fun dynamicAdapter() {
        val window = getWindow()
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
    }
}
