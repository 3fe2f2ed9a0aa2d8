/*
 * The older request of the legacy DataModule classes, sent through ApiRequest on the app module:
 * the controller is user for a request that needs a login, publicEnum otherwise. A cancelled
 * request does not call its handler back.
 */
package com.zendador.ybrenstore.DataModule.Request;

import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.request.BaseDataRequestHandler;

import org.json.JSONObject;

//网络请求
public class YBRRequest {
    private final ApiRequest m_pRequest;
    private JSONObject m_pResponseJson;
    private boolean m_bSilent;
    private boolean m_bCancelled;

    public YBRRequest(String strMethod, boolean bNeedLogin, boolean bReserve, final YBRResponseHandler pResponseHandler) {
        m_pRequest = new ApiRequest(null, strMethod,
                bNeedLogin ? ApiRequest.RequestType.user : ApiRequest.RequestType.publicEnum,
                new BaseDataRequestHandler() {
                    @Override
                    public void OnSuccess(ApiRequest pApi) {
                        m_pResponseJson = pApi.getResponseJson();
                        if (!m_bCancelled && pResponseHandler != null) pResponseHandler.OnSuccess(YBRRequest.this);
                    }

                    @Override
                    public void OnFailure(String pApi) {
                        if (!m_bCancelled && pResponseHandler != null) pResponseHandler.OnFailure(pApi);
                    }
                });
    }

    public void setParamValue(String strKey, Object value) {
        m_pRequest.addParam(strKey, value);
    }

    public void setM_bSilent(boolean bSilent) {
        m_bSilent = bSilent;
    }

    public void StartRequest() {
        m_pRequest.send();
    }

    public void Cancel() {
        m_bCancelled = true;
    }

    public JSONObject getM_pResponseJson() {
        return m_pResponseJson;
    }
}
