/*
 * Holds one wearing record as plain String fields, filled from a JSON object either at
 * construction or later through jsonToObj, and written back out by toJson. The nested Constants
 * class supplies the key names that all three JSON paths share. Only twelve fields travel through
 * JSON; the price, discount, product count, category, order type, order picture and order final
 * price fields are reached only through their setters. Sizes, counts and the liked flag are all
 * kept as text, so callers parse them. A JSON error is printed and swallowed, and the fields read
 * before it keep their values.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is a String, so Java serialization carries all of them, including the order and
 * price fields that toJson leaves out.
 */
public class YBRTodayWearData implements Serializable{
    /**
     * Serialized instances stay readable only while this stays 1L; changing it makes older
     * serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without the accessors.
     */
    String mWearingId;
    String mVol;
    String mTitle;
    String mLabel;
    String mImgUrl;
    /**
     * Height and Width are kept as received; callers that lay out the image must parse them and
     * handle null when the key was absent.
     */
    String mHeight;
    String mWidth;
    String mHtmlUrl;
    String mAgreeCount;
    /**
     * Kept as raw text rather than a boolean, so callers compare against whatever the server
     * sends.
     */
    String mLikedByMe;
    String mViewCount;
    String mDescription;
    String mDiscount;// 节省
    String mFinalPrice;// 最终价格
    /**
     * Not read from or written to JSON; only setmPromotionPrice fills it.
     */
    String mPromotionPrice;
    String mPaidPrice;
    String mProductsNum;
    String mBigCategoryList;
    String mOrderType;// 标记是用于我的订单

    public String getmOrderFinalPrice() {
        return mOrderFinalPrice;
    }

    public void setmOrderFinalPrice(String mOrderFinalPrice) {
        this.mOrderFinalPrice = mOrderFinalPrice;
    }

    /**
     * Declared after its accessors but still an ordinary instance field; like the other order
     * fields it stays out of JSON.
     */
    String mOrderFinalPrice; // 订单中的价格

    /**
     * Leaves every field null; used when values come later from setters or jsonToObj.
     */
    public YBRTodayWearData(){}

    /**
     * Each key is checked with has before getString, so a missing key leaves its field null
     * instead of throwing. If getString throws for one key, parsing stops there. For example, if
     * Title fails, WearingId and Vol stay set while Title and every key after it remain null.
     */
    public YBRTodayWearData(JSONObject json){
        try {
            // A null argument gives the same all-null object as the no-argument constructor.
            if(json != null){
                if(json.has(Constants.WearingId)){
                    mWearingId = json.getString(Constants.WearingId);
                }

                if(json.has(Constants.Vol)){
                    mVol = json.getString(Constants.Vol);
                }

                if(json.has(Constants.Title)){
                    mTitle = json.getString(Constants.Title);
                }

                if(json.has(Constants.Label)){
                    mLabel = json.getString(Constants.Label);
                }

                if(json.has(Constants.ImgUrl)){
                    mImgUrl = json.getString(Constants.ImgUrl);
                }

                if(json.has(Constants.Height)){
                    mHeight = json.getString(Constants.Height);
                }

                if(json.has(Constants.Width)){
                    mWidth = json.getString(Constants.Width);
                }

                if(json.has(Constants.HtmlUrl)){
                    mHtmlUrl = json.getString(Constants.HtmlUrl);
                }

                if(json.has(Constants.AgreeCount)){
                    mAgreeCount = json.getString(Constants.AgreeCount);
                }

                if(json.has(Constants.LikedByMe)){
                    mLikedByMe = json.getString(Constants.LikedByMe);
                }

                if(json.has(Constants.ViewCount)){
                    mViewCount = json.getString(Constants.ViewCount);
                }

                if(json.has(Constants.Description)){
                    mDescription = json.getString(Constants.Description);
                }

            }
        } catch (Exception e) {
            // The constructor still returns normally, so callers get a partly filled object and no
            // signal that parsing failed.
            e.printStackTrace();
        }
    }

    /**
     * The values equal the field names without their m prefix. The constructor, jsonToObj and
     * toJson all read them, so changing one renames the key for both reading and writing.
     */
    public class Constants {
        public static final String WearingId = "WearingId";
        public static final String Vol = "Vol";
        public static final String Title = "Title";
        public static final String Label = "Label";
        public static final String ImgUrl = "ImgUrl";
        public static final String Width = "Width";
        public static final String Height = "Height";
        public static final String HtmlUrl = "HtmlUrl";
        public static final String AgreeCount = "AgreeCount";
        public static final String LikedByMe = "LikedByMe";
        public static final String ViewCount = "ViewCount";
        public static final String Description = "Description";
    }

    public String getmWearingId() {
        return mWearingId;
    }

    public void setmWearingId(String mWearingId) {
        this.mWearingId = mWearingId;
    }

    public String getmVol() {
        return mVol;
    }

    public void setmVol(String mVol) {
        this.mVol = mVol;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmImgUrl() {
        return mImgUrl;
    }

    public void setmImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public String getmHeight() {
        return mHeight;
    }

    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public String getmHtmlUrl() {
        return mHtmlUrl;
    }

    public void setmHtmlUrl(String mHtmlUrl) {
        this.mHtmlUrl = mHtmlUrl;
    }

    public String getmLikedByMe() {
        return mLikedByMe;
    }

    public void setmLikedByMe(String mLikedByMe) {
        this.mLikedByMe = mLikedByMe;
    }

    public String getmOrderType() {
        return mOrderType;
    }

    public void setmOrderType(String mOrderType) {
        this.mOrderType = mOrderType;
    }

    /**
     * Returns the class constant 1L; it is unrelated to any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Same key handling as the JSON constructor, but applied to an existing object. Absent keys
     * leave current values untouched, so this merges rather than resets. For example, an object
     * with Title "A" given JSON holding only Vol keeps Title "A" and gains the new Vol. A
     * getString failure stops the merge partway, keeping both the old and the newly read values.
     */
    public void jsonToObj(JSONObject obj)
    {
        try
        {
            if (obj != null)
            {
                if (obj.has(Constants.WearingId))
                {
                    mWearingId = obj.getString(Constants.WearingId);
                }
                if (obj.has(Constants.Vol))
                {
                    mVol = obj.getString(Constants.Vol);
                }
                if (obj.has(Constants.Title))
                {
                    mTitle = obj.getString(Constants.Title);
                }
                if (obj.has(Constants.Label))
                {
                    mLabel = obj.getString(Constants.Label);
                }
                if (obj.has(Constants.ImgUrl))
                {
                    mImgUrl = obj.getString(Constants.ImgUrl);
                }
                if (obj.has(Constants.Width))
                {
                    mWidth = obj.getString(Constants.Width);
                }
                if (obj.has(Constants.Height))
                {
                    mHeight = obj.getString(Constants.Height);
                }
                if (obj.has(Constants.HtmlUrl))
                {
                    mHtmlUrl = obj.getString(Constants.HtmlUrl);
                }
                if (obj.has(Constants.AgreeCount))
                {
                    mAgreeCount = obj.getString(Constants.AgreeCount);
                }
                if (obj.has(Constants.LikedByMe))
                {
                    mLikedByMe = obj.getString(Constants.LikedByMe);
                }
                if (obj.has(Constants.ViewCount))
                {
                    mViewCount = obj.getString(Constants.ViewCount);
                }
                if (obj.has(Constants.Description))
                {
                    mDescription = obj.getString(Constants.Description);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same twelve keys that jsonToObj reads, so an object written here and read back
     * keeps those fields. org.json's put with a null value drops the key, so null fields are left
     * out of the result. Read back, such a key leaves the target field unchanged rather than
     * clearing it.
     */
    public JSONObject toJson()
    {
        // The object is created outside the try, so the method always returns a JSONObject, filled
        // up to the key where put failed if one does.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put(Constants.WearingId, mWearingId);
            obj.put(Constants.Vol, mVol);
            obj.put(Constants.Title, mTitle);
            obj.put(Constants.Label, mLabel);
            obj.put(Constants.ImgUrl, mImgUrl);
            obj.put(Constants.Width, mWidth);
            obj.put(Constants.Height, mHeight);
            obj.put(Constants.HtmlUrl, mHtmlUrl);
            obj.put(Constants.AgreeCount, mAgreeCount);
            obj.put(Constants.LikedByMe, mLikedByMe);
            obj.put(Constants.ViewCount, mViewCount);
            obj.put(Constants.Description, mDescription);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    public String getmOrderPicUrl() {
        return mOrderPicUrl;
    }

    public void setmOrderPicUrl(String mOrderPicUrl) {
        this.mOrderPicUrl = mOrderPicUrl;
    }

    /**
     * Declared in the middle of the accessors; like the other order fields it is set only through
     * its setter and never goes through JSON.
     */
    String mOrderPicUrl; // 用于我的订单图片集合
    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmDiscount() {
        return mDiscount;
    }

    public void setmDiscount(String mDiscount) {
        this.mDiscount = mDiscount;
    }

    public String getmFinalPrice() {
        return mFinalPrice;
    }

    public void setmFinalPrice(String mFinalPrice) {
        this.mFinalPrice = mFinalPrice;
    }

    public String getmWidth() {
        return mWidth;
    }

    public void setmWidth(String mWidth) {
        this.mWidth = mWidth;
    }

    public String getmAgreeCount() {
        return mAgreeCount;
    }

    public void setmAgreeCount(String mAgreeCount) {
        this.mAgreeCount = mAgreeCount;
    }

    public String getmViewCount() {
        return mViewCount;
    }

    public void setmViewCount(String mViewCount) {
        this.mViewCount = mViewCount;
    }

    public String getmPromotionPrice() {
        return mPromotionPrice;
    }

    public void setmPromotionPrice(String mPromotionPrice) {
        this.mPromotionPrice = mPromotionPrice;
    }

    public String getmPaidPrice() {
        return mPaidPrice;
    }

    public void setmPaidPrice(String mPaidPrice) {
        this.mPaidPrice = mPaidPrice;
    }

    public String getmProductsNum() {
        return mProductsNum;
    }

    public void setmProductsNum(String mProductsNum) {
        this.mProductsNum = mProductsNum;
    }

    public String getmBigCategoryList() {
        return mBigCategoryList;
    }

    public void setmBigCategoryList(String mBigCategoryList) {
        this.mBigCategoryList = mBigCategoryList;
    }

}
