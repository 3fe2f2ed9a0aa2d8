/*
 * Sends server requests that load the wearing list or the liked-wearing list into the shared lists
 * held by YBRMallManager, and that like or unlike one wearing. requestNewTodayWear asks from
 * position 0 and replaces the chosen list, while requestMoreTodayWear asks from the current list
 * size and appends. Paging therefore relies on the list still holding exactly what earlier pages
 * loaded. The forCollection flag picks both the action name and which of the two lists is filled.
 * Each response handler reports through m_pDataRequestHandler, checking it for null first.
 */
package com.zendador.ybrenstore.DataModule.Data;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.DataModule.Request.YBRDataRequestHandler;
import com.zendador.ybrenstore.DataModule.Request.YBRRequest;
import com.zendador.ybrenstore.DataModule.Request.YBRResponseHandler;

public class YBRTodayWearRequests extends YBRBaseRequests{
    /**
     * count is sent as Count, the number of entries asked for starting at position 0.
     */
    public void requestNewTodayWear(final int count, final boolean forCollection, final YBRDataRequestHandler pHandler){
        YBRRequest request=new YBRRequest(forCollection?"getWearingLikes":"getwearings",forCollection,false,new YBRResponseHandler(pHandler) {

            @Override
            public void OnSuccess(YBRRequest pRequest) {
                try {
                    // The Data array is read before anything is cleared. If it is missing,
                    // getJSONArray throws, the failure callback gets the exception message, and
                    // the old list is kept.
                    JSONArray TodayArray=pRequest.getM_pResponseJson().getJSONArray("Data");
                    // The list is cleared only once Data has been read. If an element later fails,
                    // the list keeps only the entries added before it and the failure callback
                    // runs.
                    if(forCollection){
                        YBRMallManager.getInstance().getmTodayWearLikeData().clear();
                    }else{
                        YBRMallManager.getInstance().getmTodayWearData().clear();
                    }

                    for(int i=0;i<TodayArray.length();i++){
                        JSONObject obj=TodayArray.getJSONObject(i);
                        // The JSON constructor swallows its own field errors, so a bad field gives
                        // a partly filled entry rather than failing the page.
                        YBRTodayWearData todayWearData=new YBRTodayWearData(obj);
                        if(forCollection){
                            YBRMallManager.getInstance().getmTodayWearLikeData().add(todayWearData);
                        }else{
                            YBRMallManager.getInstance().getmTodayWearData().add(todayWearData);
                        }
                    }
                    // This call sits inside the try, so an exception thrown by the caller's
                    // OnSuccess is caught and also reported through OnFailure.
                    if(m_pDataRequestHandler!=null){
                        m_pDataRequestHandler.OnSuccess();
                    }
                } catch (Exception e) {
                    if(m_pDataRequestHandler!=null){
                        m_pDataRequestHandler.OnFailure(e.getMessage());
                    }
                }

            }

            @Override
            public void OnFailure(String strMsg) {
                if(m_pDataRequestHandler!=null){
                    m_pDataRequestHandler.OnFailure(strMsg);
                }
            }
        });
        request.setParamValue("Position", 0);
        request.setParamValue("Count", count);
        // Login token and phone are added only when user data exists; otherwise the request goes
        // out without them.
        if(YBRMyDataManager.getInstance().getmUserData()!=null){
            request.setParamValue("LoginToken", YBRMyDataManager.getInstance().getmUserData().getMLoginToken());
            request.setParamValue("LoginCellphone", YBRMyDataManager.getInstance().getmUserData().getMCellphone());
        }
        request.setM_bSilent(true);
        request.StartRequest();
    }

    public void requestMoreTodayWear(final int count, final boolean forCollection, final YBRDataRequestHandler pHandler){
        YBRRequest request=new YBRRequest(forCollection?"getWearingLikes":"getwearings", forCollection, false, new YBRResponseHandler(pHandler) {
            @Override
            public void OnSuccess(YBRRequest pRequest) {
                try {
                    JSONArray jArray = pRequest.getM_pResponseJson()
                            .getJSONArray("Data");
                    // Entries are appended without checking for duplicates. Items that shifted on
                    // the server between pages can therefore appear twice.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        YBRTodayWearData todayWearData=new YBRTodayWearData(obj);
                        if(forCollection){
                            YBRMallManager.getInstance().getmTodayWearLikeData().add(todayWearData);
                        }else{
                            YBRMallManager.getInstance().getmTodayWearData().add(todayWearData);
                        }
                    }
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler.OnSuccess();
                    }
                } catch (Exception e) {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler.OnFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void OnFailure(String strMsg) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler.OnFailure(strMsg);
                }
            }
        });
        // The offset is the current size of the target list. For example, with 20 entries loaded
        // and count 10, Position 20 and Count 10 ask for the next ten, which are then appended.
        int num=forCollection?YBRMallManager.getInstance().getmTodayWearLikeData().size():YBRMallManager.getInstance().getmTodayWearData().size();
        request.setParamValue("Position", num);
        request.setParamValue("Count", count);
        if (YBRMyDataManager.getInstance().getmUserData() != null) {
            request.setParamValue("LoginToken", YBRMyDataManager.getInstance()
                    .getmUserData().getMLoginToken());
            request.setParamValue("LoginCellphone", YBRMyDataManager
                    .getInstance().getmUserData().getMCellphone());
        }
        request.setM_bSilent(true);
        request.StartRequest();
    }

    /**
     * The response body is ignored. Nothing here changes todayWearData's liked flag or counts, so
     * callers update the local object themselves after OnSuccess.
     */
    public void requestLikeOrUnLikeById(final YBRTodayWearData todayWearData,boolean like,final YBRDataRequestHandler pHandler){
        YBRRequest request=new YBRRequest("wearinglike", true, false, new YBRResponseHandler(pHandler) {

            @Override
            public void OnSuccess(YBRRequest pRequest) {
                // The try only wraps the caller's callback, so an exception it throws is printed
                // and then reported through OnFailure.
                try {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler.OnSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler.OnFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void OnFailure(String strMsg) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler.OnFailure(strMsg);
                }
            }
        });
        // The boolean maps to the Type value: like becomes "like" and anything else "unlike".
        request.setParamValue("Type", like?"like":"unlike");
        // Concatenating with an empty string sends the text null when the id is null, instead of
        // throwing.
        request.setParamValue("WearingId", todayWearData.getmWearingId()+"");
        request.setM_bSilent(true);
        request.StartRequest();
    }
}
