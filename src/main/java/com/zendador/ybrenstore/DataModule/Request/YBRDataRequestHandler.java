/*
 * The older name of RequestCallback, kept for the legacy DataModule requests and their screens.
 */
package com.zendador.ybrenstore.DataModule.Request;

import com.zendador.ybrenstore.request.RequestCallback;

//网络请求数据处理回调
public abstract class YBRDataRequestHandler extends RequestCallback {
}
