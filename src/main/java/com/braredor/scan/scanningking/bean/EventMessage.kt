package com.braredor.scan.scanningking.bean

/**
 * EventBus 中传递数据
 * T 是要传递的数据类型 可以是String int 或者object 等java内建数据类型
 */
class EventMessage<T> @JvmOverloads constructor(
    //事件响应代号
    var code: EventBusCode,
    var data: T? = null
) {
    /**
     * String concatenation prints a null data as "null" rather than throwing.
     */
    override fun toString(): String {
        return "EventMessage{" +
                "code=" + code +
                ", data=" + data +
                '}'
    }
}
