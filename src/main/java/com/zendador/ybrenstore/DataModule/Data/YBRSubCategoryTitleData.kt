/*
 * Parses one first-level category into a flat list of display rows in mCateList, each wrapped in
 * YBRDataType with a type code: 0 for a group of banner images, 2 for a sub-category title and 3
 * for a sub-category item. jsonToObj first reads the plain fields and adds the top banner group
 * from FirstCategoryNamePicUrl. It then walks CateList and, for each entry, adds its title row,
 * its image group and its items in that order. Title rows are new instances of this class parsed
 * from the same CateList entry, so parsing recurses one level down.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

//多类型的集合,刚开始两个类型（包括底下的主题在内，一共有三种类型）
class YBRSubCategoryTitleData: BaseJsonData() {

    /**
     * Keys for the plain fields only. The nested keys such as Name, CateList and ShopSubCategories
     * are written inline in jsonToObj.
     */
    object Constants{
        //主题
        const val MenuLeftName:String= "MenuLeftName"
        //类型
        const val ShopCategoryId:String= "ShopCategoryId"
        //商品
        const val ShopSubCategoryId:String= "ShopSubCategoryId"
        const val ShopCategoryRankList:String= "ShopCategoryRankList"
    }

    companion object {
        private val serialVersionUID = 1L
    }
    //1.主题，2.类型，3商品
    var mItemType: Int= 0
    var mMenuLeftName: String? = null
    var mShopCategoryId: String = ""
    var mShopSubCategoryId: String = ""
    /**
     * Kept as the raw string from the payload, and "0" when the key is absent.
     */
    var mShopCategoryRankList: String = "0"
    //二级子类型UI,主题和底下的主体采用多类型的集合展示
    var mCateList: ArrayList<YBRDataType> = arrayListOf()
    fun getmCateList(): ArrayList<YBRDataType> {
        return mCateList
    }
    //主题：1
    fun getmItemType(): Int {
        return mItemType
    }
    fun getmMenuLeftName() = mMenuLeftName

    /**
     * mCateList is only appended to and never cleared, so calling this twice adds a second copy of
     * every row.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if(json != null) {
                if (json.has(Constants.MenuLeftName)) {
                    mMenuLeftName = json.getString(Constants.MenuLeftName)
                }
                if (json.has(Constants.ShopCategoryId)) {
                    mShopCategoryId = json.getString(Constants.ShopCategoryId)
                }
                if (json.has(Constants.ShopSubCategoryId)) {
                    mShopSubCategoryId = json.getString(Constants.ShopSubCategoryId)
                }
                if (json.has(Constants.ShopCategoryRankList)) {
                    mShopCategoryRankList = json.getString(Constants.ShopCategoryRankList)
                }
                //主标题
                mItemType=1
                // Name is read after MenuLeftName, so when both keys exist Name wins. For example,
                // MenuLeftName "A" and Name "B" leave "B".
                if(json.has("Name")) {
                    mMenuLeftName = json.getString("Name")
                }
                if(json.has("FirstCategoryNamePicUrl")) {
                    //banner图
                    val dataArray = json.getJSONArray("FirstCategoryNamePicUrl")
                    // An empty array adds no row, so no empty banner group appears.
                    if (dataArray.length() > 0) {
                        var dataList: MutableList<BaseJsonData> = arrayListOf()
                        val count = dataArray.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                val jsonOBJ = dataArray.getJSONObject(i)
                                val image = YBRImageDataWithHtml(jsonOBJ)
                                dataList.add(image)
                            }
                        }
                        mCateList.add(YBRDataType(dataList, 0))
                    }
                }
                //主标题结束,开始放二级子Item
                if(json.has("CateList")) {
                    //二级子类型Item
                    val dataArray = json.getJSONArray("CateList")
                    val count = dataArray.length()
                    if (count > 0) {
                        for (i in 0 until count) {
                            val jsonOBJ = dataArray.getJSONObject(i)
                            //二级子类型的title
                            val title = jsonOBJ.getString("ShopCategoryName")
                            if (title != null && title.length > 0) {
                                // The child gets the title first and then parses the same entry,
                                // so a MenuLeftName or Name key in that entry replaces the title.
                                // A CateList inside the entry fills the child's own mCateList, not
                                // this one.
                                val titleData = YBRSubCategoryTitleData()
                                titleData.setmItemType(1)
                                titleData.setmMenuLeftName(title)
                                titleData.jsonToObj(jsonOBJ)
                                mCateList.add(YBRDataType(titleData, 2))
                            }
                            // getJSONArray throws when this key is absent or not an array, which
                            // ends the parse as described above. The loop below runs only when the
                            // array exists.
                            val itemArray = jsonOBJ.getJSONArray("ShopCategoryNamePicUrl")
                            if (itemArray.length() > 0) {
                                var dataList: MutableList<BaseJsonData> = arrayListOf()
                                val count1 = itemArray.length()
                                if (count1 > 0) {
                                    for (i in 0 until count1) {
                                        val jsonOBJ1 = itemArray.getJSONObject(i)
                                        val itemImage = YBRImageDataWithHtml(jsonOBJ1)
                                        dataList.add(itemImage)
                                    }
                                }
                                mCateList.add(YBRDataType(dataList, 0))
                            }
                            //子主题的len
                            val itemLen = jsonOBJ.getJSONArray("ShopSubCategories")
                            if (itemLen.length() > 0) {
                                val itemLenCount = itemLen.length()
                                if (itemLenCount > 0) {
                                    for (i in 0 until itemLenCount) {
                                        val itemLenOBJ2 = itemLen.getJSONObject(i)
                                        val itemLenData = YBRSbCategoryItemData(itemLenOBJ2)
                                        mCateList.add(YBRDataType(itemLenData, 3))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This value holds only if jsonToObj is not called afterward, since jsonToObj resets mItemType
     * to 1.
     */
    fun setmItemType(mItemType: Int) {
        this.mItemType = mItemType
    }

    fun setmMenuLeftName(mMenuLeftName: String?) {
        this.mMenuLeftName = mMenuLeftName
    }
}
