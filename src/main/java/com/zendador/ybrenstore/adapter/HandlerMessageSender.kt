/*
 * Callable that, when invoked, posts an empty message 152 to OrderDetailAdapter's handler.
 */
package com.zendador.ybrenstore.adapter

internal class HandlerMessageSender : () -> Unit {
    internal constructor(adapter: OrderDetailAdapter) : super() {
        this.adapter = adapter
    }

    private val adapter: OrderDetailAdapter

    override fun invoke() {
        adapter.handler.obtainMessage(152).sendToTarget()
    }
}
