/*
 * Provides a base fragment that inflates the view binding named by its own type argument and
 * returns its root as the fragment's view. Once the view exists, onViewCreated registers with
 * EventBus if asked to, then calls the IBaseView hooks initParam and initViewObservable, which
 * every subclass must implement. A click sound plays only while the fragment is attached and the
 * stored effect switch is on. EventBus registration ends in onDestroy.
 */
package com.bridador.collection.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.sdk.core.util.sp.SPreference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * describe: Fragment的基类
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), IBaseView {
    lateinit var binding: VB
    /**
     * 声音开关
     */
    var soundEffectSwitch by SPreference(Constants.SOUND_EFFECT_SWITCH, true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createViewBind(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isRegisterEventBus()) {
            EventBusUtil.register(this)
        }
        // Runs after the binding is created and after any registration, so both hooks may use
        // binding.
        initParam(savedInstanceState)
        initViewObservable()
    }

    /**
     * 创建ViewBinding
     */
    private fun createViewBind(inflater: LayoutInflater, container: ViewGroup?): View? {
        try {
            val type: Type = javaClass.genericSuperclass
            if (type is ParameterizedType) {
                val tClass = type.actualTypeArguments[0] as Class<*>
                // Looks up the three-argument inflate and passes false so the view is not attached
                // to container, because the fragment system adds the returned root itself.
                val method = tClass.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
                binding = method.invoke(null, inflater, container, false) as VB
                return binding.root
            }
        } catch (e: Throwable) {
            throw e
        }
        // Reached when the superclass is not parameterized, in which case the fragment has no view
        // and binding stays unset.
        return null
    }

    /* 特效播放*/
    fun playClickVoice() {
        // requireContext throws while the fragment is detached, so the sound is skipped whenever
        // activity is null.
        if(activity == null) {
            return
        }
        if(soundEffectSwitch) {
            MediaPlayerUtil.getInstance.play(requireContext(), "audio/click_qipao.mp3")
        }
    }

    fun openBrowser(url: String) {
        try {
            this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {}
    }

    /*EventBus*/
    /**
     * 接收到分发到事件
     *
     * @param event 事件
     */
    protected open fun receiveEvent(event: EventT<*>?) {}

    /**
     * These handlers receive events only when a subclass overrides isRegisterEventBus to return
     * true, since registration depends on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: EventT<*>?) {
        event?.let {
            receiveEvent(it)
        }
    }

    /**
     * 接收到sticky事件
     *
     * @param event 事件
     */
    protected open fun receiveStickyEvent(event: EventT<*>?) {}

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onStickyEventBusCome(event: EventT<*>?) {
        event?.let {
            receiveStickyEvent(it)
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，默认不绑定，子类需要绑定的话复写此方法返回true.
     */
    protected open fun isRegisterEventBus() = false

    override fun onDestroy() {
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this)
        }
        super.onDestroy()
    }
}
