/*
 * Wraps an optional ResultData payload under the single field result.
 */
package com.bridador.collection.bean

data class Result(
    val result: ResultData? = null
)
