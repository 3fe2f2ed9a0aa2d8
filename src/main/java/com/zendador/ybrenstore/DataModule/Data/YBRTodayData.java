/*
 * Holds one entry of the daily list as strings: id, title, image URL, description, page URL and
 * item id. The constructor reads each key only if it is present, and toJson writes the same six
 * keys back, so the fields round-trip. YBRTodayRequests builds one of these for each element of
 * the server's "Data" array and appends it to the shared list in YBRMallManager.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class YBRTodayData   implements Serializable {

	private static final long serialVersionUID = 1L;

	String		mDailyId;

	String 		mTitle;

	String 		mImgUrl;

	String 		mTodayDataDescription;

	String 		mHtmlUrl;
	
	String		mItemId;

	/**
	 * These key names are used for both reading and writing, so they must match the names in the
	 * server's dailies response.
	 */
	public class Constants {

		public final static String DailyId = "DailyId";// string,
		public final static String Title = "Title";// string,
		public final static String ImgUrl = "ImgUrl";// string,
		public final static String TodayDataDescription = "TodayDataDescription";// string,
		public final static String HtmlUrl = "HtmlUrl";// string

		public final static String ItemId = "ItemId";
	}

	public YBRTodayData() {
	}

	public YBRTodayData(JSONObject jsonObject) {
		if (jsonObject != null) {
			// One try block covers every field. If a getString call throws, the fields after it
			// stay null while the fields before it keep their values.
			try {
				if (jsonObject.has(Constants.DailyId)) {
					this.mDailyId = jsonObject.getString(Constants.DailyId);
				}
				if (jsonObject.has(Constants.Title)) {
					this.mTitle = jsonObject.getString(Constants.Title);
				}
				if (jsonObject.has(Constants.ImgUrl)) {
					this.mImgUrl = jsonObject.getString(Constants.ImgUrl);
				}
				if (jsonObject.has(Constants.TodayDataDescription)) {
					this.mTodayDataDescription = jsonObject.getString(Constants.TodayDataDescription);
				}
				if (jsonObject.has(Constants.ImgUrl)) {
					this.mImgUrl = jsonObject.getString(Constants.ImgUrl);
				}
				if (jsonObject.has(Constants.HtmlUrl)) {
					this.mHtmlUrl = jsonObject.getString(Constants.HtmlUrl);
				}
				// ItemId is parsed and written like the other keys, even though Constants lists it
				// apart from the rest.
				if (jsonObject.has(Constants.ItemId)) {
					this.mItemId = jsonObject.getString(Constants.ItemId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		// org.json drops a key whose value is null, so fields the server omitted are also omitted
		// here.
		try {
			jsonObject.put(Constants.DailyId, this.mDailyId);
			jsonObject.put(Constants.Title, this.mTitle);
			jsonObject.put(Constants.ImgUrl, this.mImgUrl);
			jsonObject.put(Constants.TodayDataDescription, this.mTodayDataDescription);
			jsonObject.put(Constants.HtmlUrl, this.mHtmlUrl);
			jsonObject.put(Constants.ItemId, this.mItemId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getmDailyId() {
		return mDailyId;
	}

	public void setmDailyId(String mDailyId) {
		this.mDailyId = mDailyId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getmTodayDataDescription() {
		return mTodayDataDescription;
	}

	public void setmTodayDataDescription(String mTodayDataDescription) {
		this.mTodayDataDescription = mTodayDataDescription;
	}

	public String getmHtmlUrl() {
		return mHtmlUrl;
	}

	public void setmHtmlUrl(String mHtmlUrl) {
		this.mHtmlUrl = mHtmlUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getmItemId() {
		return mItemId;
	}

	public void setmItemId(String mItemId) {
		this.mItemId = mItemId;
	}

}
