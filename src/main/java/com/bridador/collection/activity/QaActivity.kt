/*
 * Shows the help screen with a back button and one text in which the part of setting_a5 between
 * "{" and "}" is drawn in bold.
 */
package com.bridador.collection.activity

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.databinding.ActivityQaBinding

class QaActivity : BaseActivity<ActivityQaBinding>() {

    override fun initView() {
        binding.btnBack.setOnClickListener {
            playClickVoice()
            onBackPressed()
        }

        val string = this.resources.getString(R.string.setting_a5)
        val indexOfL = string.indexOf("{")
        val indexOfR = string.indexOf("}")
        // the braces mark the bold part; the end index shifts by one once "{" is removed
        val ss = SpannableStringBuilder(string.replace("{", "").replace("}", ""))
        // With "a{bc}d", indexOfL is 1 and indexOfR is 4, so the text becomes "abcd" with bold
        // from 1 until 3, which is "bc". The string needs one "{" before one "}".
        ss.setSpan(
            StyleSpan(Typeface.BOLD),
            indexOfL,
            indexOfR - 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        findViewById<TextView>(R.id.setting_a5).text = ss
    }
}
