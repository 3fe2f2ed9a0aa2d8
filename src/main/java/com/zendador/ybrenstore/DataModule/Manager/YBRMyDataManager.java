/*
 * Holds the user's personal data, several lists plus two single objects, as a lazily built
 * singleton backed by a SharedPreferences file named after the class. The constructor calls
 * init(), which decodes each stored string with Util.String2SceneList, so a new instance starts
 * from the last save(). Getters and setters expose the live objects. save() serialises every field
 * on the calling thread and commits on a background AsyncTask. cleanData() empties the lists,
 * calls the application's clearLoginInfo() and then saves, so the emptied state is persisted.
 */
package com.zendador.ybrenstore.DataModule.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData;
import com.zendador.ybrenstore.DataModule.Data.YBRAppoStringmentData;
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData;
import com.zendador.ybrenstore.DataModule.Data.YBREventNoticeData;
import com.zendador.ybrenstore.DataModule.Data.YBRFavoriteData;
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureData;
import com.zendador.ybrenstore.DataModule.Data.YBRMessageStatusData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderHelpData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YBRMyDataManager {
	
	/**
	 * 优惠券信息
	 */
	private List<YBRCouponData> mCouponData;
	
	
	/**
	 * 地址信息
	 */
	private ArrayList<YBRAddressData> mAddressData;
	
	/**
	 * 已付款的全部订单
	 */
	private ArrayList<YBROrderData> mOrderDataPayed;
	
	/**
	 * 未付款的全部订单
	 */
	private ArrayList<YBROrderData> mOrderDataPayNo;

	/**
	 * 预约数据
	 */
	private List<YBRAppoStringmentData> mAppoStringmentData;
	/**
	 * 量体信息
	 */
	private List<YBRMeasureData> mMeasureData;
	/**
	 *  个人信息
	 */
	private YBRUserData mUserData;
	/**
	 * 消息状态
	 */
	private YBRMessageStatusData messageStatus ;
	/**
	 * 帮选信息
	 */
	private ArrayList<YBROrderHelpData> mOrderChooseHandlerData;
	
	/**
	 * 活动信息
	 */
	private ArrayList<YBREventNoticeData> mEventNoticeData;
	
	/**
	 * 收藏列表
	 */
	private ArrayList<YBRFavoriteData> mFavoriteData;
	 
	/**
	 * Shared instance; it is null until the first getInstance() and again after clearInstance().
	 */
	private static YBRMyDataManager m_sInstance;
    
    private YBRMyDataManager() {
      
    	init();
        
    }
    
    /**
     * Lazily creates the instance; the first call runs init() and so reads preferences on the
     * calling thread.
     */
    public static YBRMyDataManager getInstance() {
        if(null == m_sInstance) {
    	    m_sInstance = new YBRMyDataManager();
        }

        return m_sInstance;
    }
    
    /**
     * Drops the instance without saving; the next getInstance() reloads from preferences, and any
     * changes not yet saved are lost.
     */
    public static void clearInstance() {
        m_sInstance = null;
    }
    
    /**
     * Returns the live list; edits made through it reach preferences only on the next save().
     */
    public ArrayList<YBRAddressData> getmAddressData() {
		return mAddressData;
	}

	public void setmAddressData(ArrayList<YBRAddressData> mAddressData) {
		this.mAddressData = mAddressData;
	}

	/**
	 * May return null, because it never creates the instance.
	 */
	public static YBRMyDataManager getM_sInstance() {
		return m_sInstance;
	}

	/**
	 * Replaces the shared instance directly; passing null acts like clearInstance().
	 */
	public static void setM_sInstance(YBRMyDataManager m_sInstance) {
		YBRMyDataManager.m_sInstance = m_sInstance;
	}
	public List<YBRCouponData> getmCouponData() {
		return mCouponData;
	}

	public void setmCouponData(List<YBRCouponData> mCouponData) {
		this.mCouponData = mCouponData;
	}
	
	public YBRUserData getmUserData() {
		return mUserData;
	}

	public void setmUserData(YBRUserData mUserData) {
		this.mUserData = mUserData;
	}
	
	 public List<YBRAppoStringmentData> getmAppoStringmentData() {
		return mAppoStringmentData;
	}

	public void setmAppoStringmentData(List<YBRAppoStringmentData> mAppoStringmentData) {
		this.mAppoStringmentData = mAppoStringmentData;
	}
	
	public List<YBRMeasureData> getmMeasureData() {
		return mMeasureData;
	}

	public void setmMeasureData(List<YBRMeasureData> mMeasureData) {
		this.mMeasureData = mMeasureData;
	}

	/**
	 * Restores each field from preferences. A missing key, or any exception while decoding or
	 * casting, leaves an empty list, or a new default object for the user data and the message
	 * status. Every field is therefore non-null afterwards, and stack traces are printed only in
	 * debug builds.
	 */
	public void init(){

    	// Reads the file that AsyncTaskMallData writes; the key names here must match the
    	// putString keys there.
    	SharedPreferences sPrefences = SysApplicationImpl.getInstance().getApplicationContext().getSharedPreferences(getClass().getName(), Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
    	//缓存数据
    	String userStr = sPrefences.getString("mUserData", null);
    	String messageStatusStr = sPrefences.getString("messageStatus", null);
    	String couponStr = sPrefences.getString("mCouponData", null);
    	String addressNoneStr = sPrefences.getString("mAddressData", null);
    	String orderPayNoneStr = sPrefences.getString("mOrderDataPayNo", null);
    	String orderPayedStr = sPrefences.getString("mOrderDataPayed", null);
    	String appoStringmentDataStr = sPrefences.getString("mAppoStringmentData", null);
    	String eventNoticeDataStr = sPrefences.getString("mEventNoticeData", null);
    	String collectionStr = sPrefences.getString("mFavoriteData", null);
    	String orderChooseHandlerDataStr = sPrefences.getString("mOrderChooseHandlerData", null);
    	
    	// Read after the other keys but handled the same way; each key falls back on its own, so
    	// one unreadable entry does not affect the rest.
    	String measureStr = sPrefences.getString("mMeasureData", null);

    	if(couponStr != null){
    		try {
				mCouponData = (List<YBRCouponData>) Util.String2SceneList(couponStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mCouponData = new ArrayList<YBRCouponData>();
			}
    	}else
    	{
    		mCouponData = new ArrayList<YBRCouponData>();
    	}
    	
    	if(userStr != null){
    		try {
				// Single objects go through the same String2SceneList helper as the lists, and the
				// result is cast to the object type; a stored value of another type throws
				// ClassCastException and falls back to a new YBRUserData.
				mUserData = (YBRUserData) Util.String2SceneList(userStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mUserData = new YBRUserData();
			}
    	}else
    	{
    		mUserData = new YBRUserData();
    	}
    	
    	if(messageStatusStr != null){
    		try {
				messageStatus = (YBRMessageStatusData) Util.String2SceneList(messageStatusStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				messageStatus = new YBRMessageStatusData();
			}
    	}else
    	{
    		messageStatus = new YBRMessageStatusData();
    	}
    	
    	if(addressNoneStr != null){
    		try {
				// The cast is to ArrayList rather than List, so a stored list of another List
				// implementation fails here and falls back to an empty list; element types are not
				// checked by the cast.
				mAddressData = (ArrayList<YBRAddressData>) Util.String2SceneList(addressNoneStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mAddressData = new ArrayList<YBRAddressData>();
			}
    	}else
    	{
    		mAddressData = new ArrayList<YBRAddressData>();
    	}
    	
    	if(orderPayNoneStr != null){
    		try {
				mOrderDataPayNo = (ArrayList<YBROrderData>) Util.String2SceneList(orderPayNoneStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mOrderDataPayNo = new ArrayList<YBROrderData>();
			}
    	}else
    	{
    		mOrderDataPayNo = new ArrayList<YBROrderData>();
    	}
    	
    	if(orderPayedStr != null){
    		try {
				mOrderDataPayed = (ArrayList<YBROrderData>) Util.String2SceneList(orderPayedStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mOrderDataPayed = new ArrayList<YBROrderData>();
			}
    	}else
    	{
    		mOrderDataPayed = new ArrayList<YBROrderData>();
    	}
    	if(appoStringmentDataStr != null){
    		try {
				mAppoStringmentData = (List<YBRAppoStringmentData>) Util.String2SceneList(appoStringmentDataStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mAppoStringmentData = new ArrayList<YBRAppoStringmentData>();
			}
    	}else
    	{
    		mAppoStringmentData = new ArrayList<YBRAppoStringmentData>();
    	}
    	
    	if(measureStr != null){
    		try {
				mMeasureData = (List<YBRMeasureData>) Util.String2SceneList(measureStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mMeasureData = new ArrayList<YBRMeasureData>();
			}
    	}else
    	{
    		mMeasureData = new ArrayList<YBRMeasureData>();
    	}
    	if(orderChooseHandlerDataStr != null){
    		try {
				mOrderChooseHandlerData = (ArrayList<YBROrderHelpData>) Util.String2SceneList(orderChooseHandlerDataStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mOrderChooseHandlerData = new ArrayList<YBROrderHelpData>();
			}
    	}else
    	{
    		mOrderChooseHandlerData = new ArrayList<YBROrderHelpData>();
    	}
    	if(eventNoticeDataStr != null){
    		try {
				mEventNoticeData = (ArrayList<YBREventNoticeData>) Util.String2SceneList(eventNoticeDataStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mEventNoticeData = new ArrayList<YBREventNoticeData>();
			}
    	}else{
    		mEventNoticeData = new ArrayList<YBREventNoticeData>();
    	}
    	if(collectionStr != null){
    		try {
				mFavoriteData = (ArrayList<YBRFavoriteData>) Util.String2SceneList(collectionStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mFavoriteData = new ArrayList<YBRFavoriteData>();
			}
    	}else{
    		mFavoriteData = new ArrayList<YBRFavoriteData>();
    	}
    }
    
    /**
     * Serialises the fields when save() is called; only the commit runs in the background.
     */
    public void save(){
    	// A new task is created on every call because an AsyncTask can run only once; execute()
    	// must be called on the main thread, and onPreExecute does the serialising there.
    	AsyncTaskMallData data=new AsyncTaskMallData();
		data.execute("");
    }
    
    /**
     * Reads the outer fields directly instead of copying them, and writes to this class's
     * preferences file.
     */
    public class AsyncTaskMallData extends AsyncTask<String, Void, Void>{

		private SharedPreferences.Editor editor;

		@Override
		protected void onPreExecute() {
			// Runs on the thread that called execute(), so the strings capture the fields as they
			// are at the moment save() is called.
			editor = SysApplicationImpl.getInstance().getApplicationContext().getSharedPreferences(YBRMyDataManager.class.getName(), Context.MODE_ENABLE_WRITE_AHEAD_LOGGING).edit();
			try {
				// An IOException on any field skips every later put. For example, a failure on
				// mAddressData leaves coupons, user data and message status updated, while the
				// other keys keep their older stored values.
				editor.putString("mCouponData", Util.SceneList2String(mCouponData));
				editor.putString("mUserData", Util.SceneList2String(mUserData));
				editor.putString("messageStatus", Util.SceneList2String(messageStatus));
				editor.putString("mAddressData", Util.SceneList2String(mAddressData));
				editor.putString("mOrderDataPayNo", Util.SceneList2String(mOrderDataPayNo));
				editor.putString("mOrderDataPayed", Util.SceneList2String(mOrderDataPayed));
				editor.putString("mAppoStringmentData", Util.SceneList2String(mAppoStringmentData));
				editor.putString("mMeasureData", Util.SceneList2String(mMeasureData));
				editor.putString("mOrderChooseHandlerData", Util.SceneList2String(mOrderChooseHandlerData));
				editor.putString("mEventNoticeData", Util.SceneList2String(mEventNoticeData));
				editor.putString("mFavoriteData", Util.SceneList2String(mFavoriteData));
			} catch (IOException e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Commits the puts that succeeded, including after an IOException; the synchronous
			// commit is kept off the calling thread.
			editor.commit();
			return null;
		}
	}
    
    /**
     * Returns the live list reference; changes callers make to it are persisted only by save().
     */
    public ArrayList<YBROrderData> getmOrderDataPayed() {
		return mOrderDataPayed;
	}

	public void setmOrderDataPayed(ArrayList<YBROrderData> mOrderDataPayed) {
		this.mOrderDataPayed = mOrderDataPayed;
	}

	public void setmOrderDataPayNo(ArrayList<YBROrderData> mOrderDataPayNo) {
		this.mOrderDataPayNo = mOrderDataPayNo;
	}

	public ArrayList<YBROrderData> getmOrderDataPayNo() {
		return mOrderDataPayNo;
	}
	
	/**
	 * Clears every non-null list in place and calls clearLoginInfo() when a user object exists,
	 * which after init() is always the case unless a setter set it to null. mUserData and
	 * messageStatus themselves are not reset here, so save() still writes their current values
	 * alongside the emptied lists.
	 */
	public void cleanData(){
		if(mUserData != null)
			SysApplicationImpl.getInstance().clearLoginInfo();
		if(mCouponData != null)
			mCouponData.clear();
		if(mAddressData != null)
			mAddressData.clear();
		if(mOrderDataPayNo != null)
			mOrderDataPayNo.clear();
		if(mOrderDataPayed != null)
			mOrderDataPayed.clear();
		if(mAppoStringmentData != null)
			mAppoStringmentData.clear();
		if(mMeasureData != null)
			mMeasureData.clear();
		if(mOrderChooseHandlerData != null){
			mOrderChooseHandlerData.clear();
		}
		if(mEventNoticeData != null){
			mEventNoticeData.clear();
		}
		if(mFavoriteData != null){
			mFavoriteData.clear();
		}
		// Persists the cleared state, so a later reload through init() does not bring the old
		// lists back.
		save();
	}

	public ArrayList<YBROrderHelpData> getmOrderChooseHandlerData() {
		return mOrderChooseHandlerData;
	}

	public void setmOrderChooseHandlerData(ArrayList<YBROrderHelpData> mOrderChooseHandlerData) {
		this.mOrderChooseHandlerData = mOrderChooseHandlerData;
	}
	
	public ArrayList<YBREventNoticeData> getmEventNoticeData() {
		return mEventNoticeData;
	}

	public void setmEventNoticeData(ArrayList<YBREventNoticeData> mEventNoticeData) {
		this.mEventNoticeData = mEventNoticeData;
	}

	/**
	 * After init() this is a decoded or default object, and it is null only if a setter set it so.
	 */
	public YBRMessageStatusData getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(YBRMessageStatusData messageStatus) {
		this.messageStatus = messageStatus;
	}

	public ArrayList<YBRFavoriteData> getmFavoriteData() {
		return mFavoriteData;
	}

	/**
	 * Replaces the list reference; a null value is skipped by cleanData().
	 */
	public void setmFavoriteData(ArrayList<YBRFavoriteData> mFavoriteData) {
		this.mFavoriteData = mFavoriteData;
	}
}
