/*
 * Immutable response holder: errorMessage is untyped, and result defaults to null.
 */
package com.bridador.collection.bean

data class AppRecomBean(
    val errorCode: Int,
    val errorMessage: Any,
    val result: Result? = null
)
