/*
 * Represents one mall home-page category: id, name, image URL and image width and height, all as
 * strings. It also carries a selection flag and a product list, which the JSON methods do not
 * touch. The constructor and jsonToObj read the five Constants keys, and toJson writes the same
 * five. The flag and the product list are therefore never written to JSON and must be set through
 * their own accessors. Parse errors are printed and swallowed.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YBRMallCategoryData implements Serializable{
	
	private static final long	serialVersionUID	= 1L;
	/**
	 * 商城首页分类Id
	 */
	String mCategoryId;
	
	/**
	 * 商城首页分类名称
	 */
	String mCategoryName;
	
	/**
	 * 商城首页图片路劲
	 */
	String mImgUrl;
	
	/**
	 *商城首页分类展示图片宽度
	 */
	String mWidth;
	
	/**
	 *商城首页分类展示图片高度 
	 */
	String mHeight;
	
	/**
	 * 猜你喜欢的商品类别
	 */
	public boolean isSeleted = false;
	
	/**
	 * 当前类别下的商品
	 */
	List<YBRPreProductData> mShopItems = new ArrayList<YBRPreProductData>();
	
	/**
	 * Only the five scalar fields have keys; there is no key for isSeleted or mShopItems.
	 */
	public class Constants {
		public static final String CategoryId	 = "CategoryId";
		public static final String CategoryName	 = "CategoryName";
		public static final String ImgUrl		 = "ImgUrl";
		public static final String Width 		 = "Width";
		public static final String Height 		 = "Height";
	}
	
	public YBRMallCategoryData(){}
	
	/**
	 * A null object leaves all five fields null. A throwing getString stops parsing, so later keys
	 * stay unset.
	 */
	public YBRMallCategoryData(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.CategoryId))
				{
					this.mCategoryId = jsonData.getString(Constants.CategoryId);
				}
				
				if(jsonData.has(Constants.CategoryName))
				{
					this.mCategoryName = jsonData.getString(Constants.CategoryName);
				}
				
				if(jsonData.has(Constants.ImgUrl))
				{
					this.mImgUrl = jsonData.getString(Constants.ImgUrl);
				}
				
				if(jsonData.has(Constants.Width))
				{
					this.mWidth= jsonData.getString(Constants.Width);
				}
				
				if(jsonData.has(Constants.Height))
				{
					this.mHeight = jsonData.getString(Constants.Height);
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void setmCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Refreshes an existing object: keys absent from the JSON keep their old values, and isSeleted
	 * and mShopItems are left as they are.
	 */
	public void jsonToObj(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.CategoryId))
				{
					this.mCategoryId = jsonData.getString(Constants.CategoryId);
				}
				
				if(jsonData.has(Constants.CategoryName))
				{
					this.mCategoryName = jsonData.getString(Constants.CategoryName);
				}
				
				if(jsonData.has(Constants.ImgUrl))
				{
					this.mImgUrl = jsonData.getString(Constants.ImgUrl);
				}
				
				if(jsonData.has(Constants.Width))
				{
					this.mWidth= jsonData.getString(Constants.Width);
				}
				
				if(jsonData.has(Constants.Height))
				{
					this.mHeight = jsonData.getString(Constants.Height);
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A field that is null is dropped by put, so the resulting object may have fewer than five
	 * keys.
	 */
	public JSONObject toJson()
	{
		JSONObject jsonMallCategoryData = new JSONObject();
		try {
			jsonMallCategoryData.put(Constants.CategoryId	, mCategoryId);
			jsonMallCategoryData.put(Constants.CategoryName, mCategoryName);
			jsonMallCategoryData.put(Constants.ImgUrl		, mImgUrl);
			jsonMallCategoryData.put(Constants.Height		, mHeight);
			jsonMallCategoryData.put(Constants.Width		, mWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonMallCategoryData;
	}

	/**
	 * isSeleted is also a public field, so direct access and this getter see the same value.
	 */
	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	public String getmHeight() {
		return mHeight;
	}

	public void setmHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getmWidth() {
		return mWidth;
	}

	public void setmWidth(String mWidth) {
		this.mWidth = mWidth;
	}

	/**
	 * Returns the live list, which starts empty and is never filled from JSON in this class.
	 */
	public List<YBRPreProductData> getmShopItems() {
		return mShopItems;
	}

	/**
	 * Replaces the list reference with the caller's list; null is accepted and would then be
	 * returned by the getter.
	 */
	public void setmShopItems(List<YBRPreProductData> mShopItems) {
		this.mShopItems = mShopItems;
	}
}
