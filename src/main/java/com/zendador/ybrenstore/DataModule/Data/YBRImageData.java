/*
 * Describes one image as four strings: height, width, full URL and thumbnail URL. The values are
 * read from JSON by the constructor or by jsonToObj, and written back by toJson under the same
 * Constants keys, so toJson output can be read back by jsonToObj. Parse errors are printed and
 * swallowed, and fields after the failing key stay unchanged.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图片数据
 *
 */
public class YBRImageData implements Serializable{
	private static final long	serialVersionUID	= 1L;
 
	/**
	 * 图片高度
	 */
	String mHeight;
	
	/**
	 * 图片宽度
	 */
	String mWidth;
	
	/**
	 * 图片路径
	 */
	String mImgUrl;
	
	/**
	 * 图片缩略图路径
	 */
	String mThumbImgUrl;
	
	public class Constants{
		public static final String Height = "Height";
		public static final String Width = "Width";
		public static final String ImgUrl = "ImgUrl";
		public static final String ThumbImgUrl = "ThumbImgUrl";
	}
	
	/**
	 * A null object, or a missing key, leaves the matching field null.
	 */
	public YBRImageData(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.Height))
				{
					this.mHeight = jsonData.getString(Constants.Height);
				}
				
				if(jsonData.has(Constants.Width))
				{
					this.mWidth = jsonData.getString(Constants.Width);
				}
				
				if(jsonData.has(Constants.ImgUrl))
				{
					this.mImgUrl = jsonData.getString(Constants.ImgUrl);
				}
				
				if(jsonData.has(Constants.ThumbImgUrl))
				{
					this.mThumbImgUrl = jsonData.getString(Constants.ThumbImgUrl);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public YBRImageData(){}
	
	/**
	 * Does the same reading as the constructor but on an existing object, so absent keys keep
	 * their earlier values.
	 */
	public void jsonToObj(JSONObject jsonData)
	{
		if(jsonData != null)
		{
			try
			{
				if(jsonData.has(Constants.Height))
				{
					this.mHeight = jsonData.getString(Constants.Height);
				}
				
				if(jsonData.has(Constants.Width))
				{
					this.mWidth = jsonData.getString(Constants.Width);
				}
				
				if(jsonData.has(Constants.ImgUrl))
				{
					this.mImgUrl = jsonData.getString(Constants.ImgUrl);
				}
				
				if(jsonData.has(Constants.ThumbImgUrl))
				{
					this.mThumbImgUrl = jsonData.getString(Constants.ThumbImgUrl);
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a new JSONObject on each call.
	 */
	public JSONObject toJson()
	{
		JSONObject jsonImageData = new JSONObject();
		try
		{
			// org.json drops a key whose value is null, so unset fields are omitted and read back
			// as null.
			jsonImageData.put(Constants.Height	, mHeight);
			jsonImageData.put(Constants.Width	, mWidth);
			jsonImageData.put(Constants.ImgUrl	, mImgUrl);
			jsonImageData.put(Constants.ThumbImgUrl, mThumbImgUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jsonImageData;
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

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getmThumbImgUrl() {
		return mThumbImgUrl;
	}

	public void setmThumbImgUrl(String mThumbImgUrl) {
		this.mThumbImgUrl = mThumbImgUrl;
	}
	
}
