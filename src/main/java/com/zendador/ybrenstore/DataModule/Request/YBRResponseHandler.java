/*
 * Abstract callback for network request results: subclasses get the YBRDataRequestHandler at
 * construction and implement success and failure handling.
 */
package com.zendador.ybrenstore.DataModule.Request;

//网络请求响应管理类
public abstract class YBRResponseHandler {
    protected YBRDataRequestHandler     m_pDataRequestHandler       = null;

    public YBRResponseHandler(YBRDataRequestHandler pDataRequestHandler){
        m_pDataRequestHandler = pDataRequestHandler;
    }
    public abstract void OnSuccess(YBRRequest Request);
    public abstract void OnFailure(String strError);
}
