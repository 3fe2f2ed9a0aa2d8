/*
 * Abstract callback type; subclasses implement onResult to receive one non-null value of any type.
 */
package com.zendador.ybrenstore.adapter

abstract class ResultCallback {

    //这里得到的是实现回调后的对象
    abstract fun onResult(value: Any)
}
