/*
 * When invoked, takes the float window of the activity's selectedFlashSail and passes it, with its
 * type, to flatJump with both flags false.
 */
package com.zendador.ybrenstore.activity

class FlashSailTabActivityMHandlerHandleMessageClosure1x3(private val activity: FlashSailTabActivity) : () -> Unit {
    override fun invoke() {
        val mFloatWindow = activity.selectedFlashSail.getmFloatWindow()
        val type = mFloatWindow.getmType()
        activity.flatJump(activity, false, false, type, activity.selectedFlashSail.getmFloatWindow())
    }
}
