/*
 * Shows an update prompt with a transparent window background that can be dismissed by tapping
 * outside or the close icon; the restart button closes it and then runs the caller's listener.
 */
package com.bridador.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.databinding.DialogAppUpdateLayoutBinding

class AppUpdateDialog(mActivity: Activity, val listener :()->Unit) : Dialog(mActivity, R.style.DialogTheme) {

    init {
        ownerActivity = mActivity
        builder()
    }

    private fun builder(){
        val binding = DialogAppUpdateLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val mWindow = window!!
        mWindow.setBackgroundDrawableResource(R.color.transparent)
        setCanceledOnTouchOutside(true)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.app_restart).setOnClickListener {
            dismiss()
            // Runs after dismiss, so the callback sees the dialog already closed.
            listener.invoke()
        }
    }
}
