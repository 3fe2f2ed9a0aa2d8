/*
 * Sends the two booking requests through YBRRequest and turns their responses into callbacks on
 * the caller's YBRDataRequestHandler. A fetch replaces the shared booking list held by the
 * YBRMyDataManager singleton with records parsed from the "Data" array. A submission sends every
 * field of a record as a parameter and writes the returned id back into that same object. Each
 * method builds an anonymous YBRResponseHandler, creates the request, marks it silent and starts
 * it. Results arrive only through the handler, and parsing errors are reported as failures
 * carrying the exception message.
 */
package com.zendador.ybrenstore.DataModule.Data;

import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.DataModule.Request.YBRDataRequestHandler;
import com.zendador.ybrenstore.DataModule.Request.YBRRequest;
import com.zendador.ybrenstore.DataModule.Request.YBRResponseHandler;
import com.zendador.ybrenstore.config.DebugFlags;

import org.json.JSONArray;
import org.json.JSONObject;

public class YBRAppoStringmentDataRequests extends YBRBaseRequests {
	
	/**
	 * 请求获取预约量体数据
	 * @param handler
	 */
	public void requestGetAppoStringments(YBRDataRequestHandler handler)
	{
		// Each callback below forwards to the inherited m_pDataRequestHandler, after checking that
		// it is not null.
		YBRResponseHandler pResponseHandler = new YBRResponseHandler(handler){
			
			@Override
			public void OnSuccess(YBRRequest pRequest) {
				try{
					// If "Data" is missing or is not an array, this throws before the list is
					// cleared, so the old list survives and the failure path runs.
					JSONArray jsonAppoStringmentArray =pRequest.getM_pResponseJson().getJSONArray("Data");
					
					// The list is cleared first so a successful fetch holds only this response's
					// records. An error part-way through leaves only the records parsed so far.
					YBRMyDataManager.getInstance().getmAppoStringmentData().clear();
					for(int i = 0 ; i < jsonAppoStringmentArray.length() ; i++)
					{
						YBRAppoStringmentData appoSrtingMData = new YBRAppoStringmentData(jsonAppoStringmentArray.getJSONObject(i));
						YBRMyDataManager.getInstance().getmAppoStringmentData().add(appoSrtingMData);
					}
					
					if(m_pDataRequestHandler != null)
					{
						m_pDataRequestHandler.OnSuccess();
					}
				}
				catch(Exception e)
				{
					if(!DebugFlags.isDebug()){
						e.printStackTrace();
					}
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
		
		YBRRequest pRequest = new YBRRequest("GetAppoStringments", true, false, pResponseHandler);
		pRequest.setM_bSilent(true);
		pRequest.StartRequest();
	}
	
	
	/**
	 * 提交预约量体信息请求
	 * @param handler
	 */
	public void requestGenAppoStringments(final YBRAppoStringmentData appoSrtingMData, YBRDataRequestHandler handler)
	{
		YBRResponseHandler pResponseHandler = new YBRResponseHandler(handler){
			
			@Override
			public void OnSuccess(YBRRequest pRequest) {
				try{
					// The response's "Data" must be an object holding "AppoStringmentId". The id
					// is set on the caller's record before OnSuccess, so the caller can read it
					// inside that callback.
					JSONObject jsonAppoStringmentId =pRequest.getM_pResponseJson().getJSONObject("Data");
					
					String appoStringmentId = jsonAppoStringmentId.getString("AppoStringmentId");
					appoSrtingMData.setmAppoStringmentId(appoStringmentId);
					
					if(m_pDataRequestHandler != null)
					{
						m_pDataRequestHandler.OnSuccess();
					}
				}
				catch(Exception e)
				{
					if(!DebugFlags.isDebug()){
						e.printStackTrace();
					}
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
		
		YBRRequest pRequest = new YBRRequest("GenAppoStringment", true, false, pResponseHandler);
		// All eight fields are sent, including the id, which may still be null until the server
		// assigns one.
		pRequest.setParamValue(YBRAppoStringmentData.Constants.AppoStringmentId, 	appoSrtingMData.getmAppoStringmentId());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureAddress, 		appoSrtingMData.getmMesureAddress());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureCategory, 		appoSrtingMData.getmMesureCategory());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureCellPhone, 	appoSrtingMData.getmMesureCellPhone());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureDay, 			appoSrtingMData.getmMesureDay());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureName, 			appoSrtingMData.getmMesureName());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureRelative, 		appoSrtingMData.getmMesureRelative());
		pRequest.setParamValue(YBRAppoStringmentData.Constants.MesureTime, 			appoSrtingMData.getmMesureTime());
		pRequest.setM_bSilent(true);
		
		pRequest.StartRequest();
	}
}
