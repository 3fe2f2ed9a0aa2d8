/*
 * Holds a numerical measure as a default value id and a values string, filled from the JSON keys
 * DefaultValueId and Values or through the setters.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 数值量体数据
 *
 */
public class YBRNumericalMeasuresData implements Serializable{

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * 默认的数值Id
	 */
	String mDefaultValueId;
	
	/**
	 * 数值范围
	 */
	String mValues;
	
	public class Constants {
		public static final String DefaultValueId  	= "DefaultValueId";
		public static final String Values   		= "Values";
	}
	
	public YBRNumericalMeasuresData(){}
	/**
	 * A null object or a missing key leaves the field null. If reading DefaultValueId throws,
	 * Values is not read.
	 */
	public YBRNumericalMeasuresData(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.DefaultValueId))
				{
					this.mDefaultValueId = jsonData.getString(Constants.DefaultValueId);
				}
				
				if(jsonData.has(Constants.Values))
				{
					this.mValues = jsonData.getString(Constants.Values);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getmDefaultValueId() {
		return mDefaultValueId;
	}

	public void setmDefaultValueId(String mDefaultValueId) {
		this.mDefaultValueId = mDefaultValueId;
	}

	public String getmValues() {
		return mValues;
	}

	public void setmValues(String mValues) {
		this.mValues = mValues;
	}
}
