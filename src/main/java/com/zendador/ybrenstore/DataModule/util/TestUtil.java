/*
 * Builds canned JSON responses keyed by request name. genResponse picks one private builder by
 * exact name and hands it a fresh list and a fresh response object, then adds Status 1 to whatever
 * the builder produced. Each builder fills model objects through their setters, serializes them
 * with toJson, and puts an ErrorMsg string plus Data. Data is either a JSONArray made from the
 * list or a single JSON object. Nothing is kept between calls, because the list and response are
 * created anew inside genResponse.
 */
package com.zendador.ybrenstore.DataModule.util;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData;
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallData;
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessOptionData;
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricData;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.config.DebugFlags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request的假数据生成测试工具
 */
public class TestUtil {
    /**
     * requestName must not be null, since equals is called on it. Names match exactly and
     * case-sensitively, so "Login" would not reach the login builder. Any name not listed falls
     * through to the requestToCheckPhoto builder, giving ErrorMsg plus an empty Data object. For
     * example, "GetOrderData" returns an array of eight order entries with Status 1.
     */
    public static JSONObject genResponse(String requestName){
        // The response is created here and filled in place by the chosen builder, so builders
        // return nothing and write their keys straight into it.
        JSONObject response = new JSONObject() ;
        // This one list is shared with whichever builder runs. Builders that reply with an array
        // build Data from it at their end, so every entry must be added before that put; builders
        // replying with one object ignore it.
        List<JSONObject> responseArray = new ArrayList<JSONObject>() ;
        //具体请求生成假数据
        if (requestName.equals("GetMallData")) genMallData(responseArray, response);
        else if (requestName.equals("GetTodayData")) genTodayData(responseArray, response);
        else if (requestName.equals("GetPreProductDataByIds")) getPreProductDataByIds(responseArray, response);
        else if (requestName.equals("GetPreProductsByCategoryId")) getPreProductsByCategoryId(responseArray, response);
        else if (requestName.equals("GetOrderData")) getOrderData(responseArray, response);
        else if (requestName.equals("GetOrderProducts")) getOrderProductData(responseArray, response);
        else if (requestName.equals("GetAddressData")) getAddressData(responseArray, response);
        else if (requestName.equals("GetOrderAddress")) getOrderAddress(responseArray, response);
        else if (requestName.equals("login")) login(responseArray, response);
        else if (requestName.equals("GetMeasureDataById")) getMeasureDataById(responseArray, response);
        else if (requestName.equals("getitemsetting")) getProductProcessesByProductId(responseArray, response);
        else if (requestName.equals("GetProductFabricByProductId")) getProductFabricByProductId(responseArray, response);
        else if (requestName.equals("requestToCheckPhoto")) requestToCheckPhoto(responseArray, response);
        else if (requestName.equals("register")) register(responseArray, response);
        else if (requestName.equals("GetAllCouponData")) getAllCouponData(responseArray, response);
        else requestToCheckPhoto(responseArray, response);
        try {
            // Set after the builder runs and for every request name, so even a builder that puts
            // nothing still yields a response with Status 1.
            response.put("Status", 1);
        } catch (JSONException e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
        return response ;
    }

    /**
     * Three coupon entries, all serialized from the same default-constructed coupon object with no
     * fields set here.
     */
    private static void getAllCouponData(List<JSONObject> responseArray, JSONObject response) {
        YBRCouponData couponData = new YBRCouponData();
        responseArray.add(couponData.toJson());
        responseArray.add(couponData.toJson());
        responseArray.add(couponData.toJson());
        try {
            response.put("ErrorMsg", "without error");
            // Data is built from the list only now, after all three adds, so the array holds three
            // entries.
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Replies with an empty JSON object as Data rather than an array; the shared list is ignored.
     */
    private static void register(List<JSONObject> responseArray, JSONObject response) {
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONObject());
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Same reply shape as register. It also serves as the fallback for any unmatched request name
     * in genResponse.
     */
    private static void requestToCheckPhoto(List<JSONObject> responseArray, JSONObject response) {
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONObject());
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * One key/value measure pair is set once and then serialized 26 times, so Data is an array of
     * 26 entries that all carry the same key and value.
     */
    private static void getMeasureDataById(List<JSONObject> responseArray, JSONObject response) {
        YBRMeasureData mData = new YBRMeasureData();
        mData.setmMeasureDataKey("身高");
        mData.setmMeasureDataValue("160CM");
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        responseArray.add(mData.toJson());
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Login replies with a single user JSON object as Data, not an array. Every field is set
     * before toJson so the serialized object reflects them, and the shared list stays unused.
     */
    private static void login(List<JSONObject> responseArray, JSONObject response) {
        YBRUserData userData = new YBRUserData();
        userData.setmCode("10010");
        userData.setmGender("男");
        userData.setmUserId("终身白金卡");
        userData.setmLoginToken("t4tr9rk4ld93p5jfnddjtg943jfjfnbkf");
        userData.setmName("张三");
        userData.setmCellphone("");
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", userData.toJson());
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Builds two process items from one reused YBRProcessItemData. Collar (process 101) has three
     * options with ids 10001 to 10003, and sleeve (process 102) has two with ids 20001 and 20002.
     * Each item's ValueId names its first option, and each option has the same extra-price string.
     */
    private static void getProductProcessesByProductId(List<JSONObject> responseArray, JSONObject response) {
        YBRProcessItemData processItemData = new YBRProcessItemData() ;
        // Two separate option lists, so the collar and sleeve items do not share options. Options
        // 1xxxx go into list 1 and 2xxxx into list 2.
        List<YBRProcessOptionData> ybrOptoinsList1 = new ArrayList<>();
        List<YBRProcessOptionData> ybrOptoinsList2 = new ArrayList<>();

        YBRProcessOptionData optionDataJF = new YBRProcessOptionData() ;
        optionDataJF.setmProcesOptiontExtraPrice("123");
        optionDataJF.setmOptionImgUrl("http://imgtest-lx.meilishuo.net/pic/_o/73/0d/175dc27d03602678010b2514f7bf_800_800.jpg");
        optionDataJF.setmOptionName("尖领");
        optionDataJF.setmOptionId("10001");
        ybrOptoinsList1.add(optionDataJF);

        YBRProcessOptionData optionDataYL = new YBRProcessOptionData() ;
        optionDataYL.setmProcesOptiontExtraPrice("123");
        optionDataYL.setmOptionImgUrl("http://d06.res.meilishuo.net/pic/_o/a4/7f/5141b83a6ae22ebfa4b0c3ea0591_640_426.jpeg");
        optionDataYL.setmOptionName("圆领");
        optionDataYL.setmOptionId("10002");
        ybrOptoinsList1.add(optionDataYL);

        YBRProcessOptionData optionDataNSYL = new YBRProcessOptionData() ;
        optionDataNSYL.setmProcesOptiontExtraPrice("123");
        optionDataNSYL.setmOptionImgUrl("http://d06.res.meilishuo.net/pic/l/7e/1e/91081824a0324db2e60e8830bb69_501_497.jpeg");
        optionDataNSYL.setmOptionName("女士领");
        optionDataNSYL.setmOptionId("10003");
        ybrOptoinsList1.add(optionDataNSYL);

        // 袖子的选项
        YBRProcessOptionData optionDataWX = new YBRProcessOptionData() ;
        optionDataWX.setmProcesOptiontExtraPrice("123");
        optionDataWX.setmOptionImgUrl("http://img1.imgtn.bdimg.com/it/u=1724715104,1560911327&fm=21&gp=0.jpg");
        optionDataWX.setmOptionName("无袖");
        optionDataWX.setmOptionId("20001");
        ybrOptoinsList2.add(optionDataWX);

        YBRProcessOptionData optionDataCX = new YBRProcessOptionData() ;
        optionDataCX.setmProcesOptiontExtraPrice("123");
        optionDataCX.setmOptionImgUrl("http://s.handu.com/images/201203/body/2012031411034128.jpg");
        optionDataCX.setmOptionName("长袖");
        optionDataCX.setmOptionId("20002");
        ybrOptoinsList2.add(optionDataCX);

        // If any call in this block throws, the later item and both the ErrorMsg and Data puts are
        // skipped, so the response then carries only the Status added by genResponse.
        try {
            processItemData.setmProcessId("101");
            processItemData.setmProcessName("领形");
            processItemData.setmProcessType("1");
            processItemData.setmValueId("10001");
            processItemData.setmYBROptions(ybrOptoinsList1);
            // toJson is called right after this item's fields are set, because the same object is
            // overwritten with the sleeve item's values in the next steps.
            responseArray.add(processItemData.toJson());

            processItemData.setmProcessId("102");
            processItemData.setmProcessName("袖子");
            processItemData.setmProcessType("1");
            processItemData.setmValueId("20001");
            processItemData.setmYBROptions(ybrOptoinsList2);
            // Second serialization, after every field has been replaced with the sleeve values and
            // list 2.
            responseArray.add(processItemData.toJson());

            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Only the brand id is set on one fabric object, which is then serialized eight times into an
     * eight-entry Data array.
     */
    private static void getProductFabricByProductId(List<JSONObject> responseArray, JSONObject response) {
        YBRProductFabricData fabricData = new YBRProductFabricData() ;
        try {
            fabricData.setmBrandId("12388949497637");
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());
            responseArray.add(fabricData.toJson());

            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Five mall banners share an event id and display name but differ in image. They are added in
     * order 0 to 4 and then again 0 to 4, giving a Data array of 10.
     */
    private static void genMallData(List<JSONObject> responseArray, JSONObject response) {
        try {
            YBRMallData mallData = new YBRMallData();
            mallData.setmEventId("12388949497637");
            mallData.setmImgUrl("http://img4.duitang.com/uploads/blog/201311/06/20131106160207_k8e3V.jpeg");
            mallData.setmName("追路");
            mallData.setmHtmlUrl("12388949497637");

            YBRMallData mallData1 = new YBRMallData();
            mallData1.setmEventId("12388949497637");
            mallData1.setmImgUrl("http://pic.nipic.com/2008-07-04/200874183626296_2.jpg");
            mallData1.setmName("追路");
            mallData1.setmHtmlUrl("http://img5q.duitang.com/uploads/item/201503/20/20150320124026_EuQdu.jpeg");

            YBRMallData mallData2 = new YBRMallData();
            mallData2.setmEventId("12388949497637");
            mallData2.setmImgUrl("http://pic9.nipic.com/20100913/4791346_175454159314_2.jpg");
            mallData2.setmName("追路");
            mallData2.setmHtmlUrl("http://img5q.duitang.com/uploads/item/201503/20/20150320124026_EuQdu.jpeg");

            YBRMallData mallData3 = new YBRMallData();
            mallData3.setmEventId("12388949497637");
            mallData3.setmImgUrl("http://img2.duitang.com/uploads/item/201112/23/20111223123320_uN3KE.jpg");
            mallData3.setmName("追路");
            mallData3.setmHtmlUrl("http://img5q.duitang.com/uploads/item/201503/20/20150320124026_EuQdu.jpeg");

            YBRMallData mallData4 = new YBRMallData();
            mallData4.setmEventId("12388949497637");
            mallData4.setmImgUrl("http://pic9.nipic.com/20100916/3190522_085117072697_2.jpg");
            mallData4.setmName("追路");
            mallData4.setmHtmlUrl("http://img5q.duitang.com/uploads/item/201503/20/20150320124026_EuQdu.jpeg");

            // The add order decides the array order: index 5 repeats index 0, index 9 repeats
            // index 4.
            responseArray.add(mallData.toJson());
            responseArray.add(mallData1.toJson());
            responseArray.add(mallData2.toJson());
            responseArray.add(mallData3.toJson());
            responseArray.add(mallData4.toJson());
            responseArray.add(mallData.toJson());
            responseArray.add(mallData1.toJson());
            responseArray.add(mallData2.toJson());
            responseArray.add(mallData3.toJson());
            responseArray.add(mallData4.toJson());

            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Puts nothing into the response, so genResponse returns only Status 1, with no ErrorMsg or
     * Data keys for this name.
     */
    private static void getPreProductsByCategoryId(List<JSONObject> responseArray, JSONObject response) {
    }

    /**
     * Nothing is added to the list before the put, so Data here is an empty JSONArray while
     * ErrorMsg still reports no error.
     */
    private static void getPreProductDataByIds(List<JSONObject> responseArray, JSONObject response) {
        YBRPreProductData preProductData = new YBRPreProductData() ;
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Two daily items with consecutive ids, the same description text and different titles, images
     * and pages.
     */
    private static void genTodayData(List<JSONObject> responseArray, JSONObject response) {
        YBRTodayData todayData = new YBRTodayData() ;
        todayData.setmDailyId("12388949497637");
        todayData.setmImgUrl("http://img5q.duitang.com/uploads/item/201503/20/20150320124026_EuQdu.jpeg");
        todayData.setmTodayDataDescription("免费预约美女着装顾问上门量体,同等品质价格仅为实体店30%-50%,7个工作日即可发货,任何不满意30天内免费返修/重做/退款");
        todayData.setmHtmlUrl("http://wap.koudaitong.com/v2/feature/9ctla0az");
        todayData.setmTitle("时尚男装");

        YBRTodayData todayData2 = new YBRTodayData() ;
        todayData2.setmDailyId("12388949497638");
        todayData2.setmImgUrl("http://images.rutisher.com/ProductImg/HUGE/0740103230H01.jpg");
        todayData2.setmTodayDataDescription("免费预约美女着装顾问上门量体,同等品质价格仅为实体店30%-50%,7个工作日即可发货,任何不满意30天内免费返修/重做/退款");
        todayData2.setmHtmlUrl("http://wap.koudaitong.com/v2/feature/jo60zmmc");
        todayData2.setmTitle("女士正装");

        // The two items alternate, first then second, four times, so Data has eight entries: even
        // indexes come from the first and odd indexes from the second.
        responseArray.add(todayData.toJson());
        responseArray.add(todayData2.toJson());
        responseArray.add(todayData.toJson());
        responseArray.add(todayData2.toJson());
        responseArray.add(todayData.toJson());
        responseArray.add(todayData2.toJson());
        responseArray.add(todayData.toJson());
        responseArray.add(todayData2.toJson());
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * One order with a price string that already includes the currency sign, and dates stored as
     * plain yyyy-MM-dd strings.
     */
    private static void getOrderData(List<JSONObject> responseArray, JSONObject response) {
        YBROrderData orderData = new YBROrderData() ;
        orderData.setmFinalPrice("￥1234");
        orderData.setmOrderId("orderid_10000012");
        orderData.setmOrderStatus("已派单");
        orderData.setmOrderDate("2015-08-04");
        orderData.setmPaymentDate("2015-08-04");
        orderData.setmOrderPicUrl("http://imgst-dl.meilishuo.net/pic/_o/14/76/61ad511790de88fdc65339213885_579_581.jpg");

        // The same order is serialized eight times, so every Data entry carries the same order id.
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        responseArray.add(orderData.toJson());
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * One order-product entry whose price and count are strings, "￥4488" and "3", serialized eight
     * times into Data.
     */
    private static void getOrderProductData(List<JSONObject> responseArray, JSONObject response) {
        YBROrderProductData productData = new YBROrderProductData() ;
        productData.setmBrandId("101");
        productData.setmProductName("凯莱");
        productData.setmCategoryId("10101");
        productData.setmFabricCode("品类");
        productData.setmProductPrice("￥4488");
        productData.setmProductCount("3");
        productData.setmProductDetail("夏装新欢 连理枝 全球独家 真丝旗袍");
        productData.setmProductPicUrl("http://imgst-dl.meilishuo.net/pic/_o/14/76/61ad511790de88fdc65339213885_579_581.jpg");

        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        responseArray.add(productData.toJson());
        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Address fields are filled once, and the object is serialized four times, giving a four-entry
     * Data array of identical addresses with address id 10001.
     */
    private static void getAddressData(List<JSONObject> responseArray, JSONObject response) {
        YBRAddressData addressData = new YBRAddressData() ;
        addressData.setmProvince("浙江省");
        addressData.setmName("张三");
        addressData.setmCellphone("");
        addressData.setmCity("杭州");
        addressData.setmAddressId("10001");
        addressData.setmDistrict("江干区");
        addressData.setmAddress("浙江省杭州市江干区示例路1号");

        responseArray.add(addressData.toJson());
        responseArray.add(addressData.toJson());
        responseArray.add(addressData.toJson());
        responseArray.add(addressData.toJson());

        try {
            response.put("ErrorMsg", "without error");
            response.put("Data", new JSONArray(responseArray));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }

    /**
     * Same address fields as getAddressData, but returned as a single object under Data rather
     * than an array, and the shared list is left empty.
     */
    private static void getOrderAddress(List<JSONObject> responseArray, JSONObject response) {
        YBRAddressData addressData = new YBRAddressData() ;
        addressData.setmProvince("浙江省");
        addressData.setmName("张三");
        addressData.setmCellphone("");
        addressData.setmCity("杭州");
        addressData.setmAddressId("10001");
        addressData.setmDistrict("江干区");
        addressData.setmAddress("浙江省杭州市江干区示例路1号");

        try {
            response.put("ErrorMsg", "without error");
            // Data holds the object itself, so a reader of this response must read Data as an
            // object, not index into it.
            response.put("Data", addressData.toJson());

        } catch (Exception e) {
            if (!DebugFlags.isDebug()) e.printStackTrace();
        }
    }
}
