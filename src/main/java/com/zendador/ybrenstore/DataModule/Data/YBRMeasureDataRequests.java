/*
 * Fetches measurement records and replaces the measure list held by the YBRMyDataManager singleton
 * with them, then reports the result through the caller's handler. The request carries the login
 * token from the singleton's stored user data. Each element of the response's "Data" array becomes
 * a YBRMeasureData through jsonToObj.
 */
package com.zendador.ybrenstore.DataModule.Data;

import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.DataModule.Request.YBRDataRequestHandler;
import com.zendador.ybrenstore.DataModule.Request.YBRRequest;
import com.zendador.ybrenstore.DataModule.Request.YBRResponseHandler;
import com.zendador.ybrenstore.config.DebugFlags;

import org.json.JSONArray;

public class YBRMeasureDataRequests extends YBRBaseRequests {
	public void requestGetMeasure(String measureDataId, YBRDataRequestHandler handler)	{
		YBRResponseHandler pResponseHandler = new YBRResponseHandler(handler) {
			@Override
			public void OnSuccess(YBRRequest pRequest) {
				JSONArray jsonArray;
				try {
					jsonArray = pRequest.getM_pResponseJson().getJSONArray("Data");
					// The clear comes after getJSONArray succeeds, so a bad "Data" value keeps the
					// old list. An error inside the loop leaves a partial list and calls OnFailure
					// with the message.
					YBRMyDataManager.getInstance().getmMeasureData().clear();
					for(int i = 0 ; i < jsonArray.length() ; i ++)
					{
						YBRMeasureData mMeasureData = new YBRMeasureData(); mMeasureData.jsonToObj(jsonArray.getJSONObject(i));
						YBRMyDataManager.getInstance().getmMeasureData().add(mMeasureData);
					}
					if(m_pDataRequestHandler != null)
					{
						m_pDataRequestHandler.OnSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(m_pDataRequestHandler != null)
					{
						m_pDataRequestHandler.OnFailure(e.getMessage());
					}
				}				
			}

			@Override
			public void OnFailure(String strMsg) {
				if(m_pDataRequestHandler != null)
				{
					m_pDataRequestHandler.OnFailure(strMsg);
				}
			}
		};
		YBRRequest pRequest = new YBRRequest("GetMeasureDataById", true, false, pResponseHandler);
		// The token is read from the singleton's user data at the moment the request is built.
		pRequest.setParamValue("LoginToken",YBRMyDataManager.getInstance().getmUserData().getMLoginToken());
		pRequest.setM_bSilent(true);
		pRequest.StartRequest();
	}

}
