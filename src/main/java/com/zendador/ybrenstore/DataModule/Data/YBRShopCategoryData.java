/*
 * Builds a shop category from a JSON object: its name plus a list of sub-categories. Each
 * sub-category is parsed by YBRShopSubCategoryData and then given this category's name, so it
 * knows its parent. jsonToObj and toJson handle only the name, so sub-categories never pass
 * through this class's JSON output.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBRShopCategoryData   implements Serializable {

	private static final long serialVersionUID = 1L;

	String 							mShopCategoryName;

	/**
	 * Starts empty rather than null, so callers can iterate it even when the JSON has no
	 * ShopSubCategories.
	 */
	ArrayList<YBRShopSubCategoryData>		mShopSubCategories = new ArrayList<>();

	public class Constants {

		public final static String ShopCategoryName = "ShopCategoryName";// string,
		public final static String ShopSubCategories = "ShopSubCategories";

	}

	public YBRShopCategoryData() {
	}

	public YBRShopCategoryData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.has(Constants.ShopCategoryName)) {
					this.mShopCategoryName = jsonObject.getString(Constants.ShopCategoryName);
				}
				if (jsonObject.has(Constants.ShopSubCategories)) {
					JSONArray subArray = jsonObject.getJSONArray(Constants.ShopSubCategories);
					for(int i=0;i<subArray.length();++i){
						JSONObject p = subArray.getJSONObject(i);
						YBRShopSubCategoryData sub = new YBRShopSubCategoryData(p);
						// The sub-category constructor does not read ShopCategoryName, so the
						// parent name is copied in here. It is the value read above, or null if
						// that key was absent.
						sub.setmShopCategoryName(this.mShopCategoryName);
						this.mShopSubCategories.add(sub);
					}
				}
				
				// Reads the name again without a has() check. If the key is missing this throws,
				// and the catch logs it after the sub-categories have already been added.
				this.mShopCategoryName = jsonObject.getString(Constants.ShopCategoryName);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getmShopCategoryName() {
		return mShopCategoryName;
	}

	public void setmShopCategoryName(String mShopCategoryName) {
		this.mShopCategoryName = mShopCategoryName;
	}

	/**
	 * Updates only the name. The sub-category list and the names already copied into each
	 * sub-category stay unchanged.
	 */
	public void jsonToObj(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has(Constants.ShopCategoryName)) {
					this.mShopCategoryName = jsonObject.getString(Constants.ShopCategoryName);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(Constants.ShopCategoryName, this.mShopCategoryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ArrayList<YBRShopSubCategoryData> getmShopSubCategories() {
		return mShopSubCategories;
	}

	public void setmShopSubCategories(ArrayList<YBRShopSubCategoryData> mShopSubCategories) {
		this.mShopSubCategories = mShopSubCategories;
	}
	
}
