/*
 * Represents one date with its time-vacancies string and a list of consultant records. The
 * constructor and jsonToObj read the same three keys with identical logic. An absent key leaves
 * the field's previous value. A present ConsultantList replaces the list's contents, and each
 * element is built by the JSON constructor of YBRConsultantData. Any parse error is printed and
 * swallowed, so whatever was set before the error is kept.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YBRDateKeyData implements Serializable {
	
	private static final long	serialVersionUID	= 1L;

	/**
	 * 日期
	 */
	private String		mDate;
	
	/**
	 * 时间点
	 */
	private String		mTimeVacancies;
	
	/**
	 * 顾问数据
	 */
	private List<YBRConsultantData>	mConsultantList = new ArrayList<YBRConsultantData>();
	
	public YBRDateKeyData(){}
	/**
	 * A null object leaves mDate and mTimeVacancies null and the consultant list empty.
	 */
	public YBRDateKeyData(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.Date))
				{
					mDate = jsonData.getString(Constants.Date);
				}
				
				if(jsonData.has(Constants.TimeVacancies))
				{
					mTimeVacancies = jsonData.getString(Constants.TimeVacancies);
				}
				
				if(jsonData.has(Constants.ConsultantList))
				{
					// Clearing before adding replaces the list's contents rather than appending.
					// Because the clear comes before getJSONArray, a ConsultantList value that is
					// not an array leaves the list empty.
					mConsultantList.clear();
					JSONArray jsonConsultantArray = jsonData.getJSONArray(Constants.ConsultantList);
					for(int i = 0 ; i < jsonConsultantArray.length() ; i ++)
					{
						JSONObject jsonConsultant = jsonConsultantArray.getJSONObject(i);
						YBRConsultantData YBRConsultantData = new YBRConsultantData(jsonConsultant);
						mConsultantList.add(YBRConsultantData);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public class Constants{
		public static final String Date = "Date";
		public static final String TimeVacancies = "TimeVacancies";
		public static final String ConsultantList = "ConsultantList";
	}
	
	/**
	 * Refreshes an existing object: keys missing from the new JSON keep their old values, while a
	 * present ConsultantList replaces the list.
	 */
	public void jsonToObj(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.Date))
				{
					mDate = jsonData.getString(Constants.Date);
				}
				
				if(jsonData.has(Constants.TimeVacancies))
				{
					mTimeVacancies = jsonData.getString(Constants.TimeVacancies);
				}
				
				if(jsonData.has(Constants.ConsultantList))
				{
					mConsultantList.clear();
					JSONArray jsonConsultantArray = jsonData.getJSONArray(Constants.ConsultantList);
					for(int i = 0 ; i < jsonConsultantArray.length() ; i ++)
					{
						JSONObject jsonConsultant = jsonConsultantArray.getJSONObject(i);
						YBRConsultantData YBRConsultantData = new YBRConsultantData(jsonConsultant);
						mConsultantList.add(YBRConsultantData);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public String getmTimeVacancies() {
		return mTimeVacancies;
	}
	public void setmTimeVacancies(String mTimeVacancies) {
		this.mTimeVacancies = mTimeVacancies;
	}
	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public List<YBRConsultantData> getmConsultantList() {
		return mConsultantList;
	}
	/**
	 * Stores the caller's list itself, so a later jsonToObj clears and refills that same list.
	 */
	public void setmConsultantList(List<YBRConsultantData> mConsultantList) {
		this.mConsultantList = mConsultantList;
	}
	
}
