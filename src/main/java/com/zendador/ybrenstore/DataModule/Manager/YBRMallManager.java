/*
 * Keeps the mall and shopping lists in memory as a lazily built singleton and mirrors them to a
 * SharedPreferences file named after the class. The constructor calls init(), which turns each
 * stored string back into a list through Util.String2SceneList, so a fresh instance starts from
 * what the last save() wrote. Callers read and replace lists through getters and setters that hand
 * out the live list objects, and must call save() to persist changes. cleanData() empties the
 * lists in memory only. save() snapshots every list on the calling thread, then serialises and
 * commits the snapshots on a background AsyncTask.
 */
package com.zendador.ybrenstore.DataModule.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallCategoryData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRShopCategoryData;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayData;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayWearData;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YBRMallManager {
	
	/**
	 * 当日购衣
	 */
	private List<YBRTodayData> mTodayData;
	/**
	 * 当天购衣数据
	 */
	private List<YBRTodayWearData> mTodayWearData;
	/**
	 * 当天购衣（喜欢）数据
	 */
	private List<YBRTodayWearData> mTodayWearLikeData;
	/**
	 * 商场类别主页数据
	 */
	private List<YBRMallData> mMallData;
	/**
	 * 商场各个产品的所有数据
	 */
	private List<YBRShopCategoryData> mShopCategoryData;
	/**
	 *  商场各个分类的数据
	 */
	private List<YBRMallCategoryData> mMallFirstCategoryData;
	/**
	 *  商场品牌的所有数据
	 */
	private List<YBRMallBrandData> mMallBrandData;
	/**
	 * 预约产品的所有数据
	 */
	private List<YBRPreProductData> mPreProductData;
	/**
	 * 商场预约产品数据
	 */
	private List<YBRPreProductData> mMallPreProductData;
	
	 /**
	  * Single shared instance; it is null until the first getInstance() and again after
	  * clearInstance().
	  */
	 private static YBRMallManager m_sInstance;
	 
	/**
	 * 商场各项产品的分类名字
	 */
	private List<String> mCategoryTypeList;
    
    private YBRMallManager() {
      
    	// Loading happens in the constructor, so the first getInstance() call reads and decodes
    	// preferences synchronously on whichever thread makes it.
    	init();
        
    }
    
    /**
     * Creates the instance on first use and returns that same object on later calls until
     * clearInstance() is called.
     */
    public static YBRMallManager getInstance() {
        if(null == m_sInstance) {
    	    m_sInstance = new YBRMallManager();
        }

        return m_sInstance;
    }
    
    /**
     * Drops the cached instance without saving it; the next getInstance() builds a new one from
     * preferences, so changes not yet saved are lost.
     */
    public static void clearInstance() {
        m_sInstance = null;
    }
    
    /**
     * Loads all ten lists from preferences and leaves each one non-null. A missing key, meaning
     * the list was never saved, gives an empty list. Any exception while decoding or casting also
     * gives an empty list, with the stack trace printed only in debug builds. Because the method
     * is public, calling it again replaces every list object, so references handed out earlier
     * stop reflecting the manager's state.
     */
    public void init(){

    	// Uses the same preferences file and key names that AsyncTaskMallData writes, because
    	// getClass() is this class here; renaming a key on only one side leaves the stored data
    	// unread.
    	SharedPreferences sPrefences = SysApplicationImpl.getInstance().getApplicationContext().getSharedPreferences(getClass().getName(), Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
    	//缓存数据
    	String todayListStr = sPrefences.getString("mTodayData", null);
    	String todayWearListStr = sPrefences.getString("mTodayWearData", null);
    	String todayWearLikeListStr = sPrefences.getString("mTodayWearLikeData", null);
    	String categoryListStr = sPrefences.getString("mMallData", null);
    	String shopCategoryListStr = sPrefences.getString("mShopCategoryData", null);
    	String mallCategoryListStr = sPrefences.getString("mMallFirstCategoryData", null);
    	String mallBrandListStr = sPrefences.getString("mMallBrandData", null);
    	String preProductListStr = sPrefences.getString("mPreProductData", null);
    	String mallPreProductListStr = sPrefences.getString("mMallPreProductData", null);
    	String categoryTypeListStr = sPrefences.getString("mCategoryTypeList", null);
    	
    	if(todayListStr != null){
    		try {
				// The cast is checked at runtime only against List; element types are not checked,
				// so a stored list of another element type passes here and fails later where an
				// element is used. A stored object that is not a List throws ClassCastException,
				// which the catch below turns into an empty list.
				mTodayData = (List<YBRTodayData>) Util.String2SceneList(todayListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mTodayData = new ArrayList<YBRTodayData>();
			}
    	}else
    	{
    		mTodayData = new ArrayList<YBRTodayData>();
    	}
    	
    	if(todayWearListStr != null){
    		try {
				mTodayWearData = (List<YBRTodayWearData>) Util.String2SceneList(todayWearListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mTodayWearData = new ArrayList<YBRTodayWearData>();
			}
    	}else
    	{
    		mTodayWearData = new ArrayList<YBRTodayWearData>();
    	}
    	
    	if(todayWearLikeListStr != null){
    		try {
				mTodayWearLikeData = (List<YBRTodayWearData>) Util.String2SceneList(todayWearLikeListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mTodayWearLikeData = new ArrayList<YBRTodayWearData>();
			}
    	}else
    	{
    		mTodayWearLikeData = new ArrayList<YBRTodayWearData>();
    	}
    	
    	if(categoryListStr != null){
    		try {
				mMallData = (List<YBRMallData>) Util.String2SceneList(categoryListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mMallData = new ArrayList<YBRMallData>();
			}
    	}else
    	{
    		mMallData = new ArrayList<YBRMallData>();
    	}
    	
    	if(shopCategoryListStr != null){
    		try {
				mShopCategoryData = (List<YBRShopCategoryData>) Util.String2SceneList(shopCategoryListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mShopCategoryData = new ArrayList<YBRShopCategoryData>();
			}
    	}else
    	{
    		mShopCategoryData = new ArrayList<YBRShopCategoryData>();
    	}
    	
    	if(mallCategoryListStr != null){
    		try {
				mMallFirstCategoryData = (List<YBRMallCategoryData>) Util.String2SceneList(mallCategoryListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mMallFirstCategoryData = new ArrayList<YBRMallCategoryData>();
			}
    	}else
    	{
    		mMallFirstCategoryData = new ArrayList<YBRMallCategoryData>();
    	}
    	
    	if(preProductListStr != null){
    		try {
				mPreProductData = (List<YBRPreProductData>) Util.String2SceneList(preProductListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mPreProductData = new ArrayList<YBRPreProductData>();
			}
    	}else
    	{
    		mPreProductData = new ArrayList<YBRPreProductData>();
    	}
    	
    	if(mallPreProductListStr != null){
    		try {
				mMallPreProductData = (List<YBRPreProductData>) Util.String2SceneList(mallPreProductListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mMallPreProductData = new ArrayList<YBRPreProductData>();
			}
    	}else
    	{
    		mMallPreProductData = new ArrayList<YBRPreProductData>();
    	}
    	
    	if(mallBrandListStr != null){
    		try {
    			mMallBrandData = (List<YBRMallBrandData>) Util.String2SceneList(mallBrandListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mMallBrandData = new ArrayList<YBRMallBrandData>();
			}
    	}else
    	{
    		mMallBrandData = new ArrayList<YBRMallBrandData>();
    	}
    	
    	// Each key is handled on its own, so one unreadable entry empties only its own list and
    	// leaves the others as loaded.
    	if(categoryTypeListStr != null){
    		try {
    			mCategoryTypeList = (List<String>) Util.String2SceneList(categoryTypeListStr);
			} catch (Exception e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
				mCategoryTypeList = new ArrayList<String>();
			}
    	}else
    	{
    		mCategoryTypeList = new ArrayList<String>();
    	}
    }
    
    /**
     * Writing happens on an AsyncTask that copies the lists when save() is called, so changes
     * made after save() are written by the next save().
     */
    public void save(){
    	// A new task is needed on every call because an AsyncTask instance can be executed only
    	// once; the string argument is ignored by doInBackground.
    	AsyncTaskMallData data=new AsyncTaskMallData();
		data.execute("");
    }
    
    /**
     * Snapshot-and-write task used by save(). onPreExecute runs on the thread that calls execute()
     * and takes the copies before any later change to the manager's lists; doInBackground then
     * serialises only those copies off that thread.
     */
    public class AsyncTaskMallData extends AsyncTask<String, Void, Void>{

		private List<YBRTodayData> todayData;
		private List<YBRTodayWearData> todayWearData;
		private List<YBRTodayWearData> todayWearLikeData;
		private List<YBRMallData> mallData;
		private List<YBRShopCategoryData> shopCategoryData;
		private List<YBRMallCategoryData> mallFirstCategoryData;
		private List<YBRMallBrandData> mallBrandData;
		private List<YBRPreProductData> preProductData;
		private List<YBRPreProductData> mallPreProductData;
		private List<String> categoryTypeList;

		@Override
		protected void onPreExecute() {
			// The copies are shallow: the element objects are shared with the live lists, so
			// changing an element after save() can still show up in what is written.
			todayData = copyList(mTodayData);
			todayWearData = copyList(mTodayWearData);
			todayWearLikeData = copyList(mTodayWearLikeData);
			mallData = copyList(mMallData);
			shopCategoryData = copyList(mShopCategoryData);
			mallFirstCategoryData = copyList(mMallFirstCategoryData);
			mallBrandData = copyList(mMallBrandData);
			preProductData = copyList(mPreProductData);
			mallPreProductData = copyList(mMallPreProductData);
			categoryTypeList = copyList(mCategoryTypeList);
		}

		@Override
		protected Void doInBackground(String... params) {
			SharedPreferences.Editor editor = SysApplicationImpl.getInstance().getApplicationContext().getSharedPreferences(YBRMallManager.class.getName(), Context.MODE_ENABLE_WRITE_AHEAD_LOGGING).edit();
			try {
				// Keys are written in this order, and an IOException from any SceneList2String
				// skips every later put. For example, a failure on mallData leaves todayData,
				// todayWearData and todayWearLikeData updated, while the remaining six keys keep
				// their previous stored values.
				editor.putString("mTodayData", Util.SceneList2String(todayData));
				editor.putString("mTodayWearData", Util.SceneList2String(todayWearData));
				editor.putString("mTodayWearLikeData", Util.SceneList2String(todayWearLikeData));
				editor.putString("mMallData", Util.SceneList2String(mallData));
				editor.putString("mShopCategoryData", Util.SceneList2String(shopCategoryData));
				editor.putString("mMallFirstCategoryData", Util.SceneList2String(mallFirstCategoryData));
				editor.putString("mMallBrandData", Util.SceneList2String(mallBrandData));
				editor.putString("mPreProductData", Util.SceneList2String(preProductData));
				editor.putString("mMallPreProductData", Util.SceneList2String(mallPreProductData));
				editor.putString("mCategoryTypeList", Util.SceneList2String(categoryTypeList));
			} catch (IOException e) {
				if (DebugFlags.isDebug()) {
					e.printStackTrace();
				}
			}
			// Commits whichever puts succeeded, even after an IOException; commit() is
			// synchronous, which runs here on the background thread rather than the caller's.
			editor.commit();
			return null;
		}
	}
    
    /**
     * Makes a shallow copy into a new ArrayList, so the task's snapshot is not resized by later
     * adds or clears on the manager's list; a null list, possible only through a setter, stays
     * null.
     */
    private static <T> List<T> copyList(List<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }

    /**
     * Returns the live list, so adding to it or clearing it changes the manager's state directly;
     * the change reaches preferences only on the next save().
     */
    public List<YBRTodayData> getmTodayData() {
		return mTodayData;
	}

	/**
	 * Replaces the list reference; null is accepted, in which case cleanData() skips the list and
	 * the save task copies it as null.
	 */
	public void setmTodayData(List<YBRTodayData> mTodayData) {
		this.mTodayData = mTodayData;
	}
	
	public List<YBRMallData> getmMallData() {
		return mMallData;
	}

	public void setmMallData(List<YBRMallData> mMallData) {
		this.mMallData = mMallData;
	}
	
	public List<YBRShopCategoryData> getmShopCategoryData() {
		return mShopCategoryData;
	}

	public void setmShopCategoryData(List<YBRShopCategoryData> mShopCategoryData) {
		this.mShopCategoryData = mShopCategoryData;
	}
	
	public List<YBRMallBrandData> getmMallBrandData() {
		return mMallBrandData;
	}

	public void setmMallBrandData(List<YBRMallBrandData> mMallBrandData) {
		this.mMallBrandData = mMallBrandData;
	}
	
	public List<YBRPreProductData> getmPreProductData() {
		return mPreProductData;
	}

	public void setmPreProductData(List<YBRPreProductData> mPreProductData) {
		this.mPreProductData = mPreProductData;
	}
	
	/**
	 * Returns the current instance without creating one, so unlike getInstance() it can return
	 * null.
	 */
	public static YBRMallManager getM_sInstance() {
		return m_sInstance;
	}

	/**
	 * Replaces the shared instance without going through getInstance(); passing null has the same
	 * effect as clearInstance().
	 */
	public static void setM_sInstance(YBRMallManager m_sInstance) {
		YBRMallManager.m_sInstance = m_sInstance;
	}

	public List<String> getmCategoryTypeList() {
		return mCategoryTypeList;
	}

	public void setmCategoryTypeList(List<String> mCategoryTypeList) {
		this.mCategoryTypeList = mCategoryTypeList;
	}
	
	/**
	 * Empties each non-null list in place, keeping the same list objects, and does not call
	 * save(). The preferences therefore still hold the old data until save() runs, and a reload
	 * after clearInstance() would bring it back.
	 */
	public void cleanData(){
		if(mTodayData != null)
			mTodayData.clear();
		if(mTodayWearData != null)
			mTodayWearData.clear();
		if(mTodayWearLikeData != null)
			mTodayWearLikeData.clear();
		if(mMallData != null)
			mMallData.clear();
		if(mShopCategoryData != null)
			mShopCategoryData.clear();
		if(mMallFirstCategoryData != null)
			mMallFirstCategoryData.clear();
		if(mMallBrandData != null)
			mMallBrandData.clear();
		if(mPreProductData != null)
			mPreProductData.clear();
		if(mMallPreProductData != null)
			mMallPreProductData.clear();
		if(mCategoryTypeList != null)
			mCategoryTypeList.clear();
	}

	public List<YBRPreProductData> getmMallPreProductData() {
		return mMallPreProductData;
	}

	public void setmMallPreProductData(List<YBRPreProductData> mMallPreProductData) {
		this.mMallPreProductData = mMallPreProductData;
	}
	
	public List<YBRMallCategoryData> getmMallFirstCategoryData() {
		return mMallFirstCategoryData;
	}

	public void setmMallFirstCategoryData(List<YBRMallCategoryData> mMallFirstCategoryData) {
		this.mMallFirstCategoryData = mMallFirstCategoryData;
	}

	public List<YBRTodayWearData> getmTodayWearData() {
		return mTodayWearData;
	}

	public void setmTodayWearData(List<YBRTodayWearData> mTodayWearData) {
		this.mTodayWearData = mTodayWearData;
	}

	public List<YBRTodayWearData> getmTodayWearLikeData() {
		return mTodayWearLikeData;
	}

	public void setmTodayWearLikeData(List<YBRTodayWearData> mTodayWearLikeData) {
		this.mTodayWearLikeData = mTodayWearLikeData;
	}

}
