package com.bridador.collection.bean

/**
 * Response of /v1/bv/video as read by the subcategory list: one page of a subcategory in result.
 */
class SecListBean {
    var errorMessage: Any? = null
    var errorCode = 0
    var result: DataBean? = null
}
