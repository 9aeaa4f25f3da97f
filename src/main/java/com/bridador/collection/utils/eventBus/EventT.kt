/*
 * Event payload holding an optional string code and typed data; each constructor sets one or both,
 * leaving the rest null.
 */
package com.bridador.collection.utils.eventBus

class EventT<T> {
    //事件码code
    var code: String? = null

    //保存需要的一些事件
    var data: T? = null

    constructor(code: String?, data: T?) {
        this.code = code
        this.data = data
    }

    constructor(data: T?) {
        this.data = data
    }

    constructor(code: String?) {
        this.code = code
    }
}
