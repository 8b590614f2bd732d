/*
 * Pairs an EventbusCode with an optional payload of type T; the one-argument constructor leaves
 * data null, and toString prints both.
 */
package com.jk.pdfconvert.event

class EventMessage<T> {

    lateinit var code: EventbusCode
    var data: T? = null

    /*常规传递*/
    constructor(code: EventbusCode) {
        this.code = code
    }

    /*携带数据传递*/
    constructor(code: EventbusCode, data: T) {
        this.code = code
        this.data = data
    }

    override fun toString(): String {
        return "EventMessage{" + "code=" + code + ", data=" + data + '}'
    }


}
