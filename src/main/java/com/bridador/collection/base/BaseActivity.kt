/*
 * Provides a base activity that inflates the view binding named by its own type argument, keeps
 * the screen in immersive full-screen mode, and plays background music and click sounds when
 * stored switches allow it. onCreate sets screen adaptation and bar flags before super.onCreate.
 * It then registers with EventBus if asked to, builds the binding, and calls initView and initData
 * in that order. Events reach two subscriber methods, which drop null and pass the event on to
 * overridable receivers. onDestroy calls HttpUtil.cancel with this activity and unregisters from
 * EventBus when registration was requested.
 */
package com.bridador.collection.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.bridador.collection.R
import com.bridador.collection.screen.ScreenAdapter
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.sdk.core.util.http.HttpUtil
import com.bridador.sdk.core.util.sp.SPreference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * describe: activity基类
 *
 * isPlayBGM: 是否播放BGM
 */
abstract class BaseActivity<VB: ViewBinding>(private var isPlayBGM: Boolean = true) : AppCompatActivity() {
    /**
     * Assigned only by createViewBind, so reading it before onCreate reaches that step, or in a
     * class whose superclass is not parameterized, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
    /**
     * BGM声音开关
     */
    var bgmAudioSwitch by SPreference(Constants.BGM_AUDIO_SWITCH, true)
    /**
     * 特效声音开关
     */
    var soundEffectSwitch by SPreference(Constants.SOUND_EFFECT_SWITCH, true)
    /**
     * The property getter already has the JVM name getSoundEffectSwitch, so this function is
     * renamed to avoid a platform declaration clash while Kotlin callers still write
     * getSoundEffectSwitch().
     */
    @JvmName("getSoundEffectSwitchFn") fun getSoundEffectSwitch() = soundEffectSwitch
    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenAdapter()
        setUpImmersionBar()
        super.onCreate(savedInstanceState)
        // Registration comes before the binding exists. EventBus hands a stored sticky event to a
        // MAIN subscriber during register when called on the main thread, so receiveStickyEvent
        // must not touch binding at that point.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this)
        }

        // initView and initData run after this, so subclasses can use binding inside them.
        createViewBind()
        initView()
        initData()
    }

    private fun createViewBind() {
        try {
            // Works only when the concrete class directly extends BaseActivity<SomeBinding>. For a
            // deeper subclass the superclass may not be parameterized, which leaves binding unset
            // and sets no content view. A type-variable argument makes the Class cast throw.
            val type: Type = javaClass.genericSuperclass
            if (type is ParameterizedType) {
                val tClass = type.actualTypeArguments[0] as Class<*>
                val method = tClass.getMethod("inflate", LayoutInflater::class.java)
                // inflate is a static factory on the binding class, so null is passed as the
                // receiver.
                binding = method.invoke(null, layoutInflater) as VB
                setContentView(binding.root)
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Also called from onResume, so the flags are applied again each time the activity comes back
     * to the foreground.
     */
    fun setUpImmersionBar() {
        // 隐藏底部导航栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }






    /**
     * 打开页面
     */
    fun openActivity(
        clazz: Class<out Activity>,
        bundle: Bundle? = null,
        @AnimRes enterAnim: Int = R.anim.activity_alpha_in,
        @AnimRes outAnim: Int = R.anim.activity_alpha_out
    ) {
        // Failures to start the activity, such as no matching component, are printed and
        // swallowed, and the transition override is then skipped.
        try {
            val intent = Intent(this, clazz)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
            overridePendingTransition(enterAnim, outAnim)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置ScreenAdapter
     *
     */
    protected open fun setScreenAdapter() {
        // Runs before super.onCreate, and subclasses may override it to change or skip the
        // adaptation.
        ScreenAdapter.match(this, 375f, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        // Both conditions are read again on every resume and pause. With isPlayBGM false, this
        // activity never starts or stops the music.
        if(isPlayBGM && bgmAudioSwitch) {
            MediaPlayerUtil.getInstance.playLoop(this, "audio/bgm_home.mp3")
        }
        setUpImmersionBar()
    }

    override fun onPause() {
        super.onPause()
        if(isPlayBGM && bgmAudioSwitch) {
            MediaPlayerUtil.getInstance.stop()
        }
    }

    override fun onDestroy() {
        HttpUtil.cancel(this)
        // isRegisterEventBus must return the same value here as in onCreate, so that unregistering
        // mirrors registering.
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this)
        }
        super.onDestroy()
    }

    /**
     * 页面关闭
     */
    private fun finish(
        @AnimRes enterAnim: Int = R.anim.activity_alpha_in,
        @AnimRes outAnim: Int = R.anim.activity_alpha_out
    ) {
        super.finish()
        overridePendingTransition(enterAnim, outAnim)
    }

    fun playClickVoice() {
        if(soundEffectSwitch) {
            MediaPlayerUtil.getInstance.play(this, "audio/click_qipao.mp3")
        }
    }

    fun openBrowser(url: String) {
        try {
            // If no app can handle the URL, the exception is swallowed and nothing happens.
            this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
    }

    /*EventBus*/
    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，默认不绑定，子类需要绑定的话复写此方法返回true.
     */
    protected open fun isRegisterEventBus() = false

    /**
     * postSticky also posts the event normally, so an event sent that way reaches both this
     * handler and the sticky one below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: EventT<*>?) {
        event?.let {
            receiveEvent(it)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onStickyEventBusCome(event: EventT<*>?) {
        event?.let {
            receiveStickyEvent(it)
        }
    }

    /**
     * 接收到分发到事件
     *
     * @param event 事件
     */
    protected open fun receiveEvent(event: EventT<*>?) {}

    /**
     * 接收到sticky事件
     *
     * @param event 事件
     */
    protected open fun receiveStickyEvent(event: EventT<*>?) {}

    open fun initView() {}

    open fun initData() {}
}
