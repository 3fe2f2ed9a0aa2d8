/*
 * Holds a sub-category: its id, name, parent category name, picture URL, a selection flag and a
 * list of products. Two readers fill it from JSON. The constructor, used when a category parses
 * its children, does not read the parent name, while jsonToObj does. toJson writes the four string
 * fields but not the flag or the products. The products are filled separately by
 * YBRShopCategoryRequests.requestGetPreProdectsById.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YBRShopSubCategoryData   implements Serializable {

	private static final long serialVersionUID = 1L;

	String 								mShopSubCategoryId;

	String 								mShopSubCategoryName;

	/**
	 * The JSON constructor does not set this field. YBRShopCategoryData fills it after
	 * construction with its own name, and jsonToObj sets it when the key is present.
	 */
	String 								mShopCategoryName;

	String 								mShopSubCategoryPicUrl;

	/**
	 * Public, and also exposed through isSeleted and setSeleted. toJson does not write it, so an
	 * object rebuilt from that JSON starts with false.
	 */
	public boolean						isSeleted = false;
	
	/**
	 * Starts empty, not null. The product request clears and refills this same list, so references
	 * to it keep seeing current items across reloads.
	 */
	ArrayList<YBRPreProductData>		mShopItems = new ArrayList<>();
	
	public class Constants {

		public final static String ShopSubCategoryId = "ShopSubCategoryId";// string,
		public final static String ShopSubCategoryName = "ShopSubCategoryName";// string,
		public final static String ShopCategoryName = "ShopCategoryName";
		public final static String ShopSubCategoryPicUrl = "ShopSubCategoryPicUrl";// string,
		public final static String ShopItems = "ShopItems";
	}

	public YBRShopSubCategoryData() {
	}

	public YBRShopSubCategoryData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.has(Constants.ShopSubCategoryId)) {
					this.mShopSubCategoryId = jsonObject.getString(Constants.ShopSubCategoryId);
				}
				if (jsonObject.has(Constants.ShopSubCategoryName)) {
					this.mShopSubCategoryName = jsonObject.getString(Constants.ShopSubCategoryName);
				}
				if (jsonObject.has(Constants.ShopSubCategoryName)) {
					this.mShopSubCategoryName = jsonObject.getString(Constants.ShopSubCategoryName);
				}
				if (jsonObject.has(Constants.ShopSubCategoryPicUrl)) {
					this.mShopSubCategoryPicUrl = jsonObject.getString(Constants.ShopSubCategoryPicUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getmShopSubCategoryId() {
		return mShopSubCategoryId;
	}

	public void setmShopSubCategoryId(String mShopSubCategoryId) {
		this.mShopSubCategoryId = mShopSubCategoryId;
	}

	public String getmShopSubCategoryName() {
		return mShopSubCategoryName;
	}

	public void setmShopSubCategoryName(String mShopSubCategoryName) {
		this.mShopSubCategoryName = mShopSubCategoryName;
	}

	public String getmShopSubCategoryPicUrl() {
		return mShopSubCategoryPicUrl;
	}

	public void setmShopSubCategoryPicUrl(String mShopSubCategoryPicUrl) {
		this.mShopSubCategoryPicUrl = mShopSubCategoryPicUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Fills this object from JSON, overwriting only the fields whose keys are present. Unlike the
	 * constructor it also reads ShopCategoryName. It leaves the product list and the selection
	 * flag untouched.
	 */
	public void jsonToObj(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.has(Constants.ShopSubCategoryId)) {
					this.mShopSubCategoryId = jsonObject.getString(Constants.ShopSubCategoryId);
				}
				if (jsonObject.has(Constants.ShopSubCategoryName)) {
					this.mShopSubCategoryName = jsonObject.getString(Constants.ShopSubCategoryName);
				}
				if (jsonObject.has(Constants.ShopCategoryName)) {
					this.mShopCategoryName = jsonObject.getString(Constants.ShopCategoryName);
				}
				if (jsonObject.has(Constants.ShopSubCategoryPicUrl)) {
					this.mShopSubCategoryPicUrl = jsonObject.getString(Constants.ShopSubCategoryPicUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * org.json's put drops a key whose value is null, so an object with no picture URL yields JSON
	 * without that key.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Constants.ShopSubCategoryId, this.mShopSubCategoryId);
			jsonObject.put(Constants.ShopSubCategoryName, this.mShopSubCategoryName);
			jsonObject.put(Constants.ShopCategoryName, this.mShopCategoryName);
			jsonObject.put(Constants.ShopSubCategoryPicUrl, this.mShopSubCategoryPicUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	
	public ArrayList<YBRPreProductData> getmShopItems() {
		return mShopItems;
	}

	/**
	 * Replaces the list reference. Later product requests clear and fill whichever list was set
	 * here.
	 */
	public void setmShopItems(ArrayList<YBRPreProductData> mShopItems) {
		this.mShopItems = mShopItems;
	}

	public String getmShopCategoryName() {
		return mShopCategoryName;
	}

	public void setmShopCategoryName(String mShopCategoryName) {
		this.mShopCategoryName = mShopCategoryName;
	}

}
