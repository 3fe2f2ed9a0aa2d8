/*
 * Shows a reward dialog each time the view model publishes reward data. Subclasses call
 * bindViewModel to start the request, and the observer registered in initViewObservable delivers
 * each result. One dialog is created lazily, kept, and rebound for every later reward.
 */
package com.zendador.ybrenstore.ui.base

import com.zendador.base.base.BaseActivity
import com.zendador.ybrenstore.DataModule.Data.YBRRewordData
import com.zendador.ybrenstore.widget.dialog.RewardDialog

/**
 * 描述: 带奖励对话框的基类
 */
abstract class BaseRewardActivity<VM : RewardViewModel> : BaseActivity<VM>() {

    /**
     * Created on the first reward and reused afterwards, so repeated rewards update one dialog
     * instead of stacking several.
     */
    private var rewardDialog: RewardDialog? = null

    protected fun bindViewModel() {
        viewModel.requestReward(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.getRewardData().observe(this) { data ->
            showRewardDialog(this, data)
        }
    }

    private fun showRewardDialog(
        activity: BaseRewardActivity<*>,
        rewordData: YBRRewordData,
    ) {
        if (activity.rewardDialog == null) {
            activity.rewardDialog = RewardDialog(activity, activity.viewModel)
        }
        // Shows the dialog only if it is hidden, but rebinds the data in either case, so a second
        // reward replaces the visible content.
        if (activity.rewardDialog?.isShowing == false) {
            activity.rewardDialog?.show()
        }
        activity.rewardDialog?.bindData(rewordData)
    }
}
