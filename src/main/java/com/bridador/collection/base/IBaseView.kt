/*
 * Declares the two setup hooks that BaseFragment calls from onViewCreated, initParam first.
 */
package com.bridador.collection.base

import android.os.Bundle

interface IBaseView {

    /**
     * 初始化参数
     */
    fun initParam(savedInstanceState: Bundle?)

    /**
     * 初始化界面的观察订阅
     */
    fun initViewObservable()
}
