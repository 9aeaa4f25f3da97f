/*
 * Thin wrappers over the default greenrobot EventBus: subscribers register and unregister, and
 * EventT events are posted either normally or sticky, so a later subscriber still receives the
 * last one.
 */
package com.bridador.collection.utils.eventBus

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    //注册
    fun register(subscriber: Any?) {
        EventBus.getDefault().register(subscriber)
    }

    //反注册
    fun unregister(subscriber: Any?) {
        EventBus.getDefault().unregister(subscriber)
    }

    //发送EventBus
    fun sendEvent(eventT: EventT<*>?) {
        EventBus.getDefault().post(eventT)
    }

    //发送粘性EventBus
    fun sendStickyEvent(eventT: EventT<*>?) {
        EventBus.getDefault().postSticky(eventT)
    }
}
