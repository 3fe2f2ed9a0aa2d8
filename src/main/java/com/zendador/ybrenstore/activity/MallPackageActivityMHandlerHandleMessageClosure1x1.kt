/*
 * A callable object that, when invoked, runs PhoneValidator.animateTranslation on the activity's
 * slipeView and then asks the activity to receive a coupon using the mode stored in its
 * svipCouponData.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.view.SlipeListenView

internal class MallPackageActivityMHandlerHandleMessageClosure1x1(activity: MallPackageActivity) : () -> Unit {
    private val activity: MallPackageActivity

    init {
        this.activity = activity
    }

    override fun invoke() {
        // The result is typed non-null, so if the current layout lacks R.id.slipeView this line
        // throws instead of continuing.
        val slipeListenView: SlipeListenView = activity.findViewById(R.id.slipeView)
        PhoneValidator.animateTranslation(slipeListenView, 0f, 0f, 0f, -2.0f, 1000, 1)
        activity.receiveCoupon(activity, activity.svipCouponData.mcouponMode)
    }
}
