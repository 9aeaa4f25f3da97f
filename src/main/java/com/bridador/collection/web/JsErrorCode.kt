/*
 * Bridge result codes, each pairing a numeric code with a message, both kept as mutable
 * properties.
 */
package com.bridador.collection.web

enum class JsErrorCode(code: Long, msg: String) {
    SUCCESS(0, "success"),
    ERROR(-1, "未知错误"),
    INVALID_DEEP_LINK(990003, "无效的路由"),
    INVALID_VERSION_CODE(990005, "无效的js-sdk版本号"),
    INVALID_HANDLER_NAME(990006, "无效的交互名称");

    var code: Long = code
    var msg = msg
}
