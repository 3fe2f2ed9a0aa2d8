/*
 * Holds a style's id and name, read from a JSON object whose keys are listed in Constants. The
 * class only reads JSON and has no toJson.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class YBRStyleItemData  implements Serializable {

	private static final long serialVersionUID = 1L;

	String 			mStyleId;

	String 			mStyleName;

	public class Constants {

		public final static String StyleId = "StyleId";// string,
		public final static String StyleName = "StyleName";// string,

	}

	public YBRStyleItemData() {
	}

	public YBRStyleItemData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// A missing key leaves its field null. If getString throws, the catch logs it and
				// any later fields are skipped.
				if (jsonObject.has(Constants.StyleId)) {
					this.mStyleId = jsonObject.getString(Constants.StyleId);
				}
				if (jsonObject.has(Constants.StyleName)) {
					this.mStyleName = jsonObject.getString(Constants.StyleName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getmStyleId() {
		return mStyleId;
	}

	public void setmStyleId(String mStyleId) {
		this.mStyleId = mStyleId;
	}

	public String getmStyleName() {
		return mStyleName;
	}

	public void setmStyleName(String mStyleName) {
		this.mStyleName = mStyleName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
