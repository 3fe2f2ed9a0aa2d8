/*
 * Cancels the given coroutine Job and its children when the lifecycle hook onDestroy runs.
 */
package com.zendador.ybrenstore.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class YBRRequestInstanceLifeRecycleClosure(private val job: Job) : YBRRequestInstance.MyLifecycle() {
    override fun onDestroy() {
        job.cancelChildren()
        job.cancel()
    }
}
