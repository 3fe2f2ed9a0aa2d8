/*
 * Holds one booking for a body measurement as eight strings: id, name, phone, address, contact,
 * day, time and category. A record is filled either from a JSON object, whose keys are the names
 * in the nested Constants class, or through the setters. YBRAppoStringmentDataRequests uses these
 * same key names as request parameters when it submits a record. It also writes the
 * server-assigned id back into the object through setmAppoStringmentId.
 */
package com.zendador.ybrenstore.DataModule.Data;

import com.zendador.ybrenstore.config.DebugFlags;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 预约量体信息数据类
 *
 */
public class YBRAppoStringmentData implements Serializable{

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * 预约量体Id
	 */
	String	mAppoStringmentId;
	 
	/**
	 * 预约量体人姓名
	 */
	String	mMesureName;
	
	/**
	 * 预约量体人电话
	 */
	String	mMesureCellPhone;
	
	/**
	 * 预约量体人地址 
	 */
	String mMesureAddress;
	
	/**
	 * 预约量体人联系人
	 */
	String 	mMesureRelative;
	
	/**
	 * 预约量体日期
	 */
	String mMesureDay;
	
	/**
	 * 预约量体时间
	 */
	String 	mMesureTime;
	
	/**
	 * 预约量体种类
	 */
	String 	mMesureCategory;
	
	/**
	 * Each key names a JSON response field and also the request parameter sent by
	 * requestGenAppoStringments, so renaming a key changes both parsing and submission.
	 */
	public class Constants {
		
		public static final String AppoStringmentId		= "AppoStringmentId";
		public static final String MesureName	 		= "MesureName";
		public static final String MesureCellPhone	 	= "MesureCellPhone";
		public static final String MesureAddress 		= "MesureAddress";
		public static final String MesureRelative 		= "MesureRelative";
		public static final String MesureDay	 		= "MesureDay";
		public static final String MesureTime 			= "MesureTime";
		public static final String MesureCategory		= "MesureCategory";
	}
	
	/**
	 * A null object, or one with none of the keys, leaves every field null, the same as the
	 * no-argument constructor.
	 */
	public YBRAppoStringmentData(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			// One try covers all eight keys, so if a getString call throws, the fields already
			// read keep their values and the remaining fields stay null.
			try
			{
				if(jsonData.has(Constants.AppoStringmentId))
				{
					this.mAppoStringmentId = jsonData.getString(Constants.AppoStringmentId);
				}
				
				if(jsonData.has(Constants.MesureName))
				{
					this.mMesureName = jsonData.getString(Constants.MesureName);
				}
				
				if(jsonData.has(Constants.MesureCellPhone))
				{
					this.mMesureCellPhone = jsonData.getString(Constants.MesureCellPhone);
				}
				
				if(jsonData.has(Constants.MesureAddress))
				{
					this.mMesureAddress = jsonData.getString(Constants.MesureAddress);
				}
				
				if(jsonData.has(Constants.MesureRelative))
				{
					this.mMesureRelative = jsonData.getString(Constants.MesureRelative);
				}
				if(jsonData.has(Constants.MesureDay))
				{
					this.mMesureDay = jsonData.getString(Constants.MesureDay);
				}
				if(jsonData.has(Constants.MesureTime))
				{
					this.mMesureTime = jsonData.getString(Constants.MesureTime);
				}
				if(jsonData.has(Constants.MesureCategory))
				{
					this.mMesureCategory = jsonData.getString(Constants.MesureCategory);
				}
				
			}
			catch(Exception e)
			{
				if(!DebugFlags.isDebug()){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Leaves all fields null so they can be filled through the setters.
	 */
	public YBRAppoStringmentData(){}

	
	public String getmAppoStringmentId() {
		return mAppoStringmentId;
	}

	/**
	 * requestGenAppoStringments calls this with the id from the server response before it reports
	 * success.
	 */
	public void setmAppoStringmentId(String mAppoStringmentId) {
		this.mAppoStringmentId = mAppoStringmentId;
	}

	public String getmMesureName() {
		return mMesureName;
	}

	public void setmMesureName(String mMesureName) {
		this.mMesureName = mMesureName;
	}

	public String getmMesureCellPhone() {
		return mMesureCellPhone;
	}

	public void setmMesureCellPhone(String mMesureCellPhone) {
		this.mMesureCellPhone = mMesureCellPhone;
	}

	public String getmMesureAddress() {
		return mMesureAddress;
	}

	public void setmMesureAddress(String mMesureAddress) {
		this.mMesureAddress = mMesureAddress;
	}

	public String getmMesureRelative() {
		return mMesureRelative;
	}

	public void setmMesureRelative(String mMesureRelative) {
		this.mMesureRelative = mMesureRelative;
	}

	public String getmMesureDay() {
		return mMesureDay;
	}

	public void setmMesureDay(String mMesureDay) {
		this.mMesureDay = mMesureDay;
	}

	public String getmMesureTime() {
		return mMesureTime;
	}

	public void setmMesureTime(String mMesureTime) {
		this.mMesureTime = mMesureTime;
	}

	public String getmMesureCategory() {
		return mMesureCategory;
	}

	public void setmMesureCategory(String mMesureCategory) {
		this.mMesureCategory = mMesureCategory;
	}

	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
