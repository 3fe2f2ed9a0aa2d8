/*
 * Holds one gallery entry: a path string and a selection flag that starts false. jsonToObj ignores
 * its argument, so parsing leaves both fields unchanged.
 */
package com.zendador.ybrenstore.DataModule.Data;

import com.zendador.base.data.BaseJsonData;

import org.jetbrains.annotations.Nullable;

import org.json.JSONObject;

public class CustomGallery extends BaseJsonData {
	public String sdcardPath;
	public boolean isSeleted = false;

	public CustomGallery()
	{
	}

	public CustomGallery(String sdcardPath) {
		this.sdcardPath = sdcardPath;
	}

    @Override
    public void jsonToObj(@Nullable JSONObject aJSonObj) {

    }
}
