package com.bridador.collection.annotation

/**
 * u3d调用原生方法注解
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UnityCallNative
