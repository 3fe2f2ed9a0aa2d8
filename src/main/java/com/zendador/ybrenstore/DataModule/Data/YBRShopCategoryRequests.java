/*
 * Fetches category data from the server and stores the parsed results in shared lists. All
 * categories go into YBRMallManager's singleton list, and a sub-category's products go into that
 * sub-category's own item list. Each success callback reads the "Data" array, replaces the target
 * list's contents and then reports success to the held request handler. Any parsing exception is
 * reported as a failure with its message, and network failures are passed straight through.
 */
package com.zendador.ybrenstore.DataModule.Data;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Request.YBRDataRequestHandler;
import com.zendador.ybrenstore.DataModule.Request.YBRRequest;
import com.zendador.ybrenstore.DataModule.Request.YBRResponseHandler;

public class YBRShopCategoryRequests extends YBRBaseRequests{
	
	/**
	 *方法名：requestGetMallCategoryDetail
	 *功能：获取所有分类
	 *参数返回：空
	 */
	public void requestGetMallCategoryDetail(final YBRDataRequestHandler handler) {
		YBRResponseHandler responseHandler = new YBRResponseHandler(handler) {

			@Override
			public void OnSuccess(YBRRequest ybrRequest) {
				try {
					
					JSONArray jsonArray = ybrRequest.getM_pResponseJson().getJSONArray("Data");
					// The list is cleared only after the "Data" array was found, so a response
					// without it keeps the old categories. An exception later in the loop leaves
					// the list partly filled before OnFailure is called.
					YBRMallManager.getInstance().getmShopCategoryData().clear();

					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject js = jsonArray.getJSONObject(i);
						YBRShopCategoryData cate = new YBRShopCategoryData(js);
						YBRMallManager.getInstance().getmShopCategoryData().add(cate);						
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
		YBRRequest ybrRequest = new YBRRequest("getcates", false, false, responseHandler);
		ybrRequest.setM_bSilent(true);
		ybrRequest.StartRequest();
	}
	
	/**
	 * GetMallCategoryDataById
	 * 
	 * 通过子分类ID获取结果
	 * 
	 * @param data
	 * @param handler
	 */
	public void requestGetPreProdectsById(final YBRShopSubCategoryData data,final YBRDataRequestHandler handler) {
		YBRResponseHandler responseHandler = new YBRResponseHandler(handler) {

			@Override
			public void OnSuccess(YBRRequest ybrRequest) {
				try {
					
					JSONArray jsonArray = ybrRequest.getM_pResponseJson().getJSONArray("Data");
					// data is the caller's own object, so its item list is emptied and refilled in
					// place and the change is visible to anyone holding it.
					data.getmShopItems().clear();

					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject js = jsonArray.getJSONObject(i);
						// Products are built with the no-argument constructor and then filled by
						// jsonToObj.
						YBRPreProductData cate = new YBRPreProductData(); cate.jsonToObj(js);
						data.getmShopItems().add(cate);						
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
		YBRRequest ybrRequest = new YBRRequest("GetMallCategoryDataById", true, false, responseHandler);
		// The sub-category id is sent under the same key name that sub-category JSON uses.
		ybrRequest.setParamValue(YBRShopSubCategoryData.Constants.ShopSubCategoryId, data.getmShopSubCategoryId());
		ybrRequest.setM_bSilent(true);
		ybrRequest.StartRequest();
	}
}
