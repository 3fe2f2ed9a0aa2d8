/*
 * Share details answered by AppUserPublic/getShareDetailByShareID for the older Java screens: the
 * mini program and share switches ("1" = on) and the text, link and image to share.
 */
package com.zendador.ybrenstore.data.model;

import com.zendador.base.data.BaseJsonData;

import org.json.JSONObject;

public class ShareResultData extends BaseJsonData {
    private String miniProgramFlag;
    private String shareEnabledFlag;
    private String shareUrl;
    private String title;
    private String text;
    private String imageUrl;

    @Override
    public void jsonToObj(JSONObject obj) {
        if (obj == null) return;
        miniProgramFlag = obj.optString("miniProgramFlag", null);
        shareEnabledFlag = obj.optString("shareEnabledFlag", null);
        shareUrl = obj.optString("shareUrl", null);
        title = obj.optString("title", null);
        text = obj.optString("text", null);
        imageUrl = obj.optString("imageUrl", null);
    }

    public String getMiniProgramFlag() { return miniProgramFlag; }

    public String getShareEnabledFlag() { return shareEnabledFlag; }

    public String getShareUrl() { return shareUrl; }

    public String getTitle() { return title; }

    public String getText() { return text; }

    public String getImageUrl() { return imageUrl; }
}
