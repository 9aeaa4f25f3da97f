/*
 * Keeps at most one purchase callback in a single shared instance and passes each invokeFunction
 * call on to it. addFunction replaces any earlier listener, removeFunction clears it, and
 * invokeFunction does nothing while none is set.
 */
package com.bridador.collection.function

import com.android.billingclient.api.Purchase

/**
 * @description: 支持方法调用
 */
class FunctionManager {

    interface FunctionListener {
        // 回调监听
        fun function(pid: String, purchase: Purchase)
    }

    companion object {
        val instance: FunctionManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FunctionManager() }
        @JvmName("getInstanceFn") fun getInstance() = instance
    }

    // 监听器
    private var functionListener: FunctionListener? = null

    // 添加监听器
    fun addFunction(functionListener: FunctionListener) {
        this.functionListener = functionListener
    }

    // 移除监听器
    fun removeFunction() {
        functionListener = null
    }

    // 调用回调
    fun invokeFunction(pid: String, purchase: Purchase) {
        if (functionListener != null) {
            // The pid and purchase reach the listener unchanged, on the caller's thread.
            functionListener!!.function(pid, purchase)
        }
    }
}
