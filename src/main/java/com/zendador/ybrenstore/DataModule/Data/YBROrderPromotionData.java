/*
 * Holds one order promotion's name and discount as strings. The constructor reads them from a JSON
 * object and toJson writes them back, using the same keys from Constants, so the two fields
 * round-trip.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class YBROrderPromotionData  implements Serializable {

	private static final long serialVersionUID = 1L;

	String 			mName;

	String 			mDiscount;

	/**
	 * The constructor and toJson both use these key names, so changing one changes both the parsed
	 * field and the written field.
	 */
	public class Constants {

		public final static String Name = "Name";// string,
		public final static String Discount = "Discount";

	}

	public YBROrderPromotionData() {
	}

	public YBROrderPromotionData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// Each key is read only if it is present, so a missing key leaves its field null.
				if (jsonObject.has(Constants.Name)) {
					this.mName = jsonObject.getString(Constants.Name);
				}
				if (jsonObject.has(Constants.Discount)) {
					this.mDiscount = jsonObject.getString(Constants.Discount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		// With org.json, putting a null value removes the key, so unset fields are absent from the
		// output.
		try {
			jsonObject.put(Constants.Name, this.mName);
			jsonObject.put(Constants.Discount, this.mDiscount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmDiscount() {
		return mDiscount;
	}

	public void setmDiscount(String mDiscount) {
		this.mDiscount = mDiscount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
