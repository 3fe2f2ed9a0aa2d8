package com.zendador.ybrenstore.activity

import com.zendador.base.base.BaseViewModel

/**
 * WebViewActivity的ViewModel
 */
class WebViewView : BaseViewModel()
