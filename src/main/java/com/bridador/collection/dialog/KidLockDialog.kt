/*
 * Gates an action behind an addition question: the dialog shows two number words, the user taps
 * digit keys to type their sum, and the listener runs only when the typed two-digit value matches.
 * Construction inflates the layout, wires ten digit keys and the close icon to onClick, picks a
 * question, then makes the window transparent and centered. Each tap highlights its key and
 * appends its text to the answer field, whose watcher checks the answer once it holds two
 * characters. A wrong answer shakes the field, logs the result, draws a new question and resets
 * keys and field.
 */
package com.bridador.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.databinding.KidLockDialogBinding
import com.bridador.collection.utils.TextWatcherUtils
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.blankj.utilcode.util.StringUtils
import java.util.Random

class KidLockDialog(mActivity: Activity, private val listener: () -> Unit) : Dialog(
    mActivity,
    R.style.DialogTheme
), OnClickListener {
    /**
     * The two operands of the current question, null until initQuestions runs from builder; the
     * watcher reads them with a non-null assertion.
     */
    private var text1: KidNum? = null
    private var text2: KidNum? = null

    init {
        builder()
        val mWindow = window
        if (mWindow != null) {
            mWindow.setBackgroundDrawableResource(R.color.transparent)
            mWindow.setGravity(Gravity.CENTER)
        }
    }


    private fun builder() {
        val binding = KidLockDialogBinding.inflate(layoutInflater)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        findViewById<ImageView>(R.id.close_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num0).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num1).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num2).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num3).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num4).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num5).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num6).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num7).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num8).setOnClickListener(this)
        findViewById<TextView>(R.id.kid_lock_num9).setOnClickListener(this)
        initQuestions()
    }

    /**
     * Writes the chosen words into the two question fields; the numeric values stay in text1 and
     * text2 for the later check.
     */
    private fun initQuestions() {
        var num1: Int
        var num2: Int
        // Indices run 0 to 8 over the nine KidNum values, so each value equals its index plus one;
        // looping until the indices sum to at least 10 keeps the answer between 12 and 18, always
        // two digits. Example: indices 4 and 7 give Five and Eight, answer 13.
        do {
            num1 = Random().nextInt(KidNum.values().size)
            num2 = Random().nextInt(KidNum.values().size)
        } while (num1 + num2 < 10)

        text1 = KidNum.values()[num1]
        text2 = KidNum.values()[num2]
        findViewById<TextView>(R.id.kid_lock_input_text1).text = text1?.kidText
        findViewById<TextView>(R.id.kid_lock_input_text2).text = text2?.kidText
    }

    /**
     * Pairs each display string, read from resources when the enum is first used, with the number
     * it adds to the sum.
     */
    enum class KidNum(var kidText: String, var kidnum: Int) {
        One(StringUtils.getString(R.string.kid_text_one), 1),
        Two(StringUtils.getString(R.string.kid_text_two), 2),
        Three(StringUtils.getString(R.string.kid_text_three), 3),
        Four(StringUtils.getString(R.string.kid_text_four), 4),
        Five(StringUtils.getString(R.string.kid_text_five), 5),
        Six(StringUtils.getString(R.string.kid_text_six), 6),
        Seven(StringUtils.getString(R.string.kid_text_seven), 7),
        Eight(StringUtils.getString(R.string.kid_text_eight), 8),
        Nine(StringUtils.getString(R.string.kid_text_nine), 9);
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each key branch looks up the view with the same id as v, so the highlighted key and
            // the appended text both come from the tapped key.
            R.id.kid_lock_num0 -> setText(findViewById<View>(R.id.kid_lock_num0) as TextView, v)
            R.id.kid_lock_num1 -> setText(findViewById<View>(R.id.kid_lock_num1) as TextView, v)
            R.id.kid_lock_num2 -> setText(findViewById<View>(R.id.kid_lock_num2) as TextView, v)
            R.id.kid_lock_num3 -> setText(findViewById<View>(R.id.kid_lock_num3) as TextView, v)
            R.id.kid_lock_num4 -> setText(findViewById<View>(R.id.kid_lock_num4) as TextView, v)
            R.id.kid_lock_num5 -> setText(findViewById<View>(R.id.kid_lock_num5) as TextView, v)
            R.id.kid_lock_num6 -> setText(findViewById<View>(R.id.kid_lock_num6) as TextView, v)
            R.id.kid_lock_num7 -> setText(findViewById<View>(R.id.kid_lock_num7) as TextView, v)
            R.id.kid_lock_num8 -> setText(findViewById<View>(R.id.kid_lock_num8) as TextView, v)
            R.id.kid_lock_num9 -> setText(findViewById<View>(R.id.kid_lock_num9) as TextView, v)
            // The close icon dismisses without running the listener.
            R.id.close_btn -> dismiss()
            else -> {
            }
        }
    }

    /**
     * Marks the key as pressed and appends the key's label to the answer field; keys stay marked
     * until a wrong answer calls clearBackGround, so a repeated digit keeps a single mark.
     */
    private fun setText(tv: TextView, v: View) {
        tv.setTextColor(context.resources.getColor(R.color.white))
        tv.setBackgroundResource(R.drawable.kid_lock_num_pressed_bg)
        val textView = v as TextView
        findViewById<TextView>(R.id.kid_lock_input_text3).text =
            "" + findViewById<TextView>(R.id.kid_lock_input_text3).text + textView.text
        findViewById<TextView>(R.id.kid_lock_input_text3).addTextChangedListener(textChanged)
    }

    private val textChanged = object : TextWatcherUtils() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // Waits for the second character: with answers from 12 to 18, one character can never
            // match, so nothing is checked until two digits are typed. Typing 1 then 3 for Five
            // plus Eight reaches here as 13.
            if (!TextUtils.isEmpty(s) && s?.length!! > 1) {
                val bundle = Bundle()
                val input = s.toString().toInt()
                // On a match the field is cleared, the result event is logged with r2, the dialog
                // is dismissed and only then is the listener invoked.
                if ((text1!!.kidnum + text2!!.kidnum) == input) {
                    s.clear()
                    bundle.putString("result", "r2")
                    AnalyticsUtil.getInstance().googleEvent("KidLockResult", bundle)
                    dismiss()
                    listener()
                } else {
                    bundle.putString("result", "r1")
                    AnalyticsUtil.getInstance().googleEvent("KidLockResult", bundle)
                    // Shifts the field up to 10 pixels sideways, cycling 6 times within 300 ms, as
                    // a shake.
                    val myAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
                    myAnimation.interpolator = CycleInterpolator(6f)
                    myAnimation.duration = 300
                    findViewById<TextView>(R.id.kid_lock_input_text3).startAnimation(myAnimation)
                    // A new question replaces the operands before the field is emptied, so the
                    // next two digits are checked against the new sum.
                    initQuestions()
                    clearBackGround()
                    findViewById<TextView>(R.id.kid_lock_input_text3)?.text = ""
                    s.clear()
                }
            }
        }
    }

    /**
     * Restores every digit key to the normal color and background, undoing the marks set by
     * setText.
     */
    private fun clearBackGround() {
        findViewById<TextView>(R.id.kid_lock_num0).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num1).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num2).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num3).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num4).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num5).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num6).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num7).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num8).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }
        findViewById<TextView>(R.id.kid_lock_num9).let {
            with(it) {
                setTextColor(context.resources.getColor(R.color.color_4CC9))
                setBackgroundResource(R.drawable.kid_lock_num_normal_bg)
            }
        }

    }

    /**
     * Logs a KidLockShow event carrying the caller's source, then shows the dialog; calling the
     * plain show() skips this event.
     */
    fun show(source: String) {
        val bundle = Bundle()
        bundle.putString("source", source)
        AnalyticsUtil.getInstance().googleEvent("KidLockShow", bundle)
        show()
    }
}
