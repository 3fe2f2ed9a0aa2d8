/*
 * Stores the bill record that the screen passes in and republishes it through detailChanged for
 * observers; a null record is posted unchanged.
 */
package com.zendador.ybrenstore.ui.card.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.DataModule.Data.YBRCardRecodeData

/**
 * 衣卡账单明细的ViewModel：页面传入的记录即明细，载入后通知页面显示
 */
class CardDetailViewModel : BaseViewModel() {
    private val detail = MutableLiveData<YBRCardRecodeData?>()

    fun loadDetail(data: YBRCardRecodeData?) {
        detail.value = data
    }

    fun detailChanged(): LiveData<YBRCardRecodeData?> = detail
}
