/*
 * Keeps a list of YBRRequest objects and cancels each of them when CancelAllRequests is called.
 */
package com.zendador.ybrenstore.DataModule.Data;

import com.zendador.ybrenstore.DataModule.Request.YBRRequest;

import java.util.ArrayList;

public class YBRBaseRequests {
	
	protected ArrayList<YBRRequest>	m_arrRequests = new ArrayList<YBRRequest>();
	
	/**
	 * Cancel all requests
	 */
	public void CancelAllRequests()
	{
		for(YBRRequest pRequest : m_arrRequests)
		{
			pRequest.Cancel();
		}
	}
}
