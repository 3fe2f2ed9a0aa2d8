/*
 * Loads the daily list page by page into YBRMallManager's shared list. requestNewGetTodayData asks
 * for the first count entries from position 0 and replaces the list. requestMoreGetTodayData asks
 * from the current list size and appends, so a fresh load must come before any "more" call for the
 * positions to line up. When a reply holds fewer than count entries, the pull-refresh view of the
 * caller's handler is told there is nothing more to request.
 */
package com.zendador.ybrenstore.DataModule.Data;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Request.YBRDataRequestHandler;
import com.zendador.ybrenstore.DataModule.Request.YBRRequest;
import com.zendador.ybrenstore.DataModule.Request.YBRResponseHandler;

public class YBRTodayRequests extends YBRBaseRequests {

	/**
	 * 方法名：requestNewGetTodayData 从头获取今日列表，清空已有数据 参数返回：空
	 */
	public void requestNewGetTodayData(final int count,final YBRDataRequestHandler handler) {
		YBRResponseHandler responseHandler = new YBRResponseHandler(handler) {

			@Override
			public void OnSuccess(YBRRequest ybrRequest) {
				try {
					JSONArray jsonArray = ybrRequest.getM_pResponseJson().getJSONArray("Data");
					// The list is cleared only after "Data" was found, so a reply missing it keeps
					// the old entries. Otherwise the list is rebuilt from scratch.
					YBRMallManager.getInstance().getmTodayData().clear();

					// A short page marks the end of the list. For example, count 10 with 7 entries
					// returned turns off further loading. Nothing in this class turns it back on.
					if(jsonArray.length() < count && handler.getPullRefreshView() != null){
						handler.getPullRefreshView().setNeedRequestMore(false);
					}
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject js = jsonArray.getJSONObject(i);
						YBRTodayData cate = new YBRTodayData(js);
						YBRMallManager.getInstance().getmTodayData().add(cate);
					}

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
			public void OnFailure(String failureString) {
				if (m_pDataRequestHandler != null) {
					m_pDataRequestHandler.OnFailure(failureString);
				}
			}
		};
		// 创建请求对象
		YBRRequest ybrRequest = new YBRRequest("getdailies", false, false, responseHandler);
		// A fresh load always starts at the first entry, matching the clear done in the callback.
		ybrRequest.setParamValue("Position", 0);
		ybrRequest.setParamValue("Count", count);
		ybrRequest.setM_bSilent(true);
		ybrRequest.StartRequest();	
	}
	
	/**
	 * 不清空已有数据，往后续加，区别于requestNewGetTodayData
	 * 
	 * @param count
	 * @param handler
	 */
	public void requestMoreGetTodayData(final int count,final YBRDataRequestHandler handler) {
		YBRResponseHandler responseHandler = new YBRResponseHandler(handler) {

			@Override
			public void OnSuccess(YBRRequest ybrRequest) {
				try {
					JSONArray jsonArray = ybrRequest.getM_pResponseJson().getJSONArray(
							"Data");
					// Uses the same end check as the first page. New entries go after the existing
					// ones with no duplicate check.
					if(jsonArray.length() < count && handler.getPullRefreshView() != null){
						handler.getPullRefreshView().setNeedRequestMore(false);
					}
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject js = jsonArray.getJSONObject(i);
						YBRTodayData cate = new YBRTodayData(js);
						YBRMallManager.getInstance().getmTodayData().add(cate);
					}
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
			public void OnFailure(String failureString) {
				if (m_pDataRequestHandler != null) {
					m_pDataRequestHandler.OnFailure(failureString);
				}
			}
		};
		// 创建请求对象
		YBRRequest ybrRequest = new YBRRequest("getdailies", false, false, responseHandler);
		// The offset is the list size when the request is built. For example, with 20 entries
		// loaded and count 10, the server is asked for 10 entries from position 20. A second call
		// made before the first reply arrives sends the same position.
		ybrRequest.setParamValue("Position", YBRMallManager.getInstance().getmTodayData().size());
		ybrRequest.setParamValue("Count", count);
		ybrRequest.setM_bSilent(true);
		ybrRequest.StartRequest();

	}


}
