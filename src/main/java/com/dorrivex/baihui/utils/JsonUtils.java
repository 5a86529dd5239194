/*
 * Turns server JSON response strings into the app's model objects. Each static method tokenizes
 * the text and casts the top-level value to an object. It then copies fields from that object, or
 * from each element of its "data" array, into new model instances. All parsing for a call sits in
 * one try block, so any missing or mistyped required field prints the stack trace and makes the
 * method return null instead of a partial result. The methods share no state and can be called in
 * any order.
 */
package com.dorrivex.baihui.utils;

import com.dorrivex.baihui.dao.AddressInfo;
import com.dorrivex.baihui.dao.CommodityInfo;
import com.dorrivex.baihui.dao.DaiJinJuanInfo;
import com.dorrivex.baihui.dao.StoreClassInfo;
import com.dorrivex.baihui.dao.StoreFilterInfo;
import com.dorrivex.baihui.dao.StoreInfo;
import com.dorrivex.baihui.dao.StoreSortInfo;
import com.dorrivex.baihui.dao.UserInfo;
import com.dorrivex.baihui.dao.VerifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    /**
     * Reads status, errorCode and errorMsg from the top level and the profile from the nested
     * "data" object. The JSON key header_img is stored in header_pic, and paypassword is read as
     * an int.
     */
    public static UserInfo getUserInfo(String json) {
        UserInfo userInfo = new UserInfo();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            // The cast assumes the response's top-level value is a JSON object; the tokenizer
            // reads only that first value.
            JSONObject person = (JSONObject) jsonParser.nextValue();
            userInfo.status = person.getInt("status");
            userInfo.errorCode = person.getString("errorCode");
            userInfo.errorMsg = person.getString("errorMsg");
            JSONObject data = person.getJSONObject("data");
            userInfo.first_login = data.getInt("first_login");
            userInfo.id = data.getInt("id");
            userInfo.header_pic = data.getString("header_img");
            userInfo.phone = data.getString("phone");
            userInfo.name = data.getString("name");
            userInfo.nickname = data.getString("nickname");
            userInfo.sex = data.getInt("sex");
            userInfo.paypassword = data.getInt("paypassword");
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the partly filled object so callers get null rather than a mix of parsed
            // and default fields; a response without a data object ends up here too.
            userInfo = null;
        }

        return userInfo;
    }

    /**
     * Uses the same status/errorCode/errorMsg envelope as the user response, but data is read as a
     * single string value.
     */
    public static VerifyInfo getVerifyInfo(String json) {
        VerifyInfo verifyInfo = new VerifyInfo();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            verifyInfo.status = result.getInt("status");
            verifyInfo.errorCode = result.getString("errorCode");
            verifyInfo.errorMsg = result.getString("errorMsg");
            verifyInfo.data = result.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            verifyInfo = null;
        }

        return verifyInfo;
    }


    /**
     * Only the "data" array is read; the top-level status and error fields are ignored, so a
     * response without a data array returns null.
     */
    public static List<AddressInfo> getAddressInfoList(String json) {
        List<AddressInfo> list = new ArrayList<>();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            // An empty data array yields an empty, non-null list.
            for(int i=0;i<data.length();i++){
                AddressInfo info = new AddressInfo();
                JSONObject obj = data.getJSONObject(i);
                info.id = obj.getInt("id");
                info.name = obj.getString("name");
                info.address = obj.getString("address");
                info.house_number = obj.getString("house_number");
                info.sex = obj.getInt("sex");
                info.phone = obj.getString("phone");
                info.status = obj.getInt("status");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad element discards the whole list, including entries already added before it.
            list = null;
        }

        return list;
    }


    /**
     * Builds one DaiJinJuanInfo per data element; all ten fields are required, and btime, etime
     * and value are read as ints.
     */
    public static List<DaiJinJuanInfo> getDaiJinJuanInfoList(String json) {
        List<DaiJinJuanInfo> list = new ArrayList<>();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                DaiJinJuanInfo info = new DaiJinJuanInfo();
                JSONObject obj = data.getJSONObject(i);
                info.name = obj.getString("name");
                info.id = obj.getInt("id");
                info.shopid = obj.getInt("shopid");
                info.pic = obj.getString("pic");
                info.desc = obj.getString("desc");
                info.shopname = obj.getString("shopname");
                info.status = obj.getInt("status");
                info.btime = obj.getInt("btime");
                info.etime = obj.getInt("etime");
                info.value = obj.getInt("value");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }


    /**
     * Puts a fixed entry with id 0 ahead of the server's entries, so server item i lands at list
     * index i+1; a data array of 3 gives a list of 4.
     */
    public static List<StoreClassInfo> getStoreClassInfoList(String json) {
        List<StoreClassInfo> list = new ArrayList<>();
        StoreClassInfo temp = new StoreClassInfo();
        temp.id = 0;
        temp.name = "全部";
        list.add(temp);
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                StoreClassInfo info = new StoreClassInfo();
                JSONObject obj = data.getJSONObject(i);
                info.id = obj.getInt("id");
                info.name = obj.getString("name");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the prepended entry is lost as well, because the whole list is
            // replaced by null.
            list = null;
        }

        return list;
    }



    /**
     * Uses the same pattern as the class list, with a leading entry whose code is the empty
     * string, so server codes start at index 1.
     */
    public static List<StoreSortInfo> getStoreSortInfoList(String json) {
        List<StoreSortInfo> list = new ArrayList<>();
        StoreSortInfo temp = new StoreSortInfo();
        temp.code = "";
        temp.name = "默认排序";
        list.add(temp);
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                StoreSortInfo info = new StoreSortInfo();
                JSONObject obj = data.getJSONObject(i);
                info.code = obj.getString("code");
                info.name = obj.getString("name");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }


    /**
     * Uses the same pattern as the class list, with a leading entry whose id is 0.
     */
    public static List<StoreFilterInfo> getStoreFilterInfoList(String json) {
        List<StoreFilterInfo> list = new ArrayList<>();
        StoreFilterInfo temp = new StoreFilterInfo();
        temp.id = 0;
        temp.name = "默认筛选";
        list.add(temp);
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                StoreFilterInfo info = new StoreFilterInfo();
                JSONObject obj = data.getJSONObject(i);
                info.id = obj.getInt("id");
                info.name = obj.getString("name");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Parses each store together with its nested act array. The act list is built first, so a
     * store without an act key fails the whole call before any of its scalar fields are read.
     */
    public static List<StoreInfo> getStoreInfoList(String json) {
        List<StoreInfo> list = new ArrayList<>();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                StoreInfo info = new StoreInfo();
                JSONObject obj = data.getJSONObject(i);
                // A fresh list per store keeps activities from carrying over between stores; an
                // empty act array leaves it empty.
                info.act = new ArrayList<>();
                JSONArray act = obj.getJSONArray("act");
                for(int j=0;j<act.length();j++){
                     JSONObject object = act.getJSONObject(j);
                     StoreInfo.Act storeInfo_act = new StoreInfo.Act();
                     storeInfo_act.remark = object.getString("remark");
                     storeInfo_act.type = object.getInt("type");
                     info.act.add(storeInfo_act);
                }
                info.id = obj.getInt("id");
                info.name = obj.getString("name");
                info.distance = obj.getString("distance");
                info.reduction = obj.getInt("reduction");
                info.shopimage = obj.getString("shopimage");
                info.area = obj.getInt("area");
                info.price = obj.getDouble("price");
                info.errand = obj.getDouble("errand");
                info.box_fee = obj.getDouble("box_fee");
                info.total = obj.getInt("total");
                info.envir = obj.getDouble("envir");
                info.tatest = obj.getDouble("tatest");
                info.serve = obj.getDouble("serve");
                info.latitude = obj.getString("latitude");
                info.longitude = obj.getString("longitude");
                // These five ratings are optional: a missing or non-numeric value becomes 0
                // instead of failing the parse, unlike the required fields above.
                info.outside = obj.optDouble("outside",0);
                info.whole = obj.optDouble("whole",0);
                info.quality = obj.optDouble("quality",0);
                info.payment = obj.optDouble("payment",0);
                info.room_serve = obj.optDouble("room_serve",0);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }


    /**
     * Each element needs goodsimage and relish arrays as well as the scalar fields; month_total is
     * the only optional field and defaults to 0.
     */
    public static List<CommodityInfo> getCommodityInfoList(String json) {
        List<CommodityInfo> list = new ArrayList<>();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray data = result.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                CommodityInfo info = new CommodityInfo();
                JSONObject obj = data.getJSONObject(i);
                info.id = obj.getInt("id");
                info.goods_name = obj.getString("goods_name");
                info.classify = obj.getString("classify");
                info.desc = obj.getString("desc");
                info.goods_number = obj.getInt("goods_number");
                info.sell_number = obj.getInt("sell_number");
                info.classify_id = obj.getInt("classify_id");
                info.price = obj.getDouble("price");
                // An exact zero base price sets isOptional to false; for any other price the flag
                // keeps whatever value CommodityInfo starts with.
                if(info.price == 0){
                    info.isOptional = false;
                }
                info.tiny_price = obj.getDouble("tiny_price");
                info.middle_price = obj.getDouble("middle_price");
                info.much_price = obj.getDouble("much_price");
                info.month_total = obj.optInt("month_total",0);
                info.recommend = obj.getInt("recommend");
                info.shop_id = obj.getInt("shop_id");
                JSONArray arrImage = obj.getJSONArray("goodsimage");
                // The image list is created only when at least one image exists. With an empty
                // array the loop below runs zero times, so goodsimage keeps its initial value.
                if(arrImage.length() > 0){
                    info.goodsimage = new ArrayList<>();
                }
                for(int j=0;j<arrImage.length();j++){
                    info.goodsimage.add(arrImage.getString(j));
                }
                // Relish entries are appended to the list the CommodityInfo instance already
                // holds, not to a list created here.
                JSONArray arr = obj.getJSONArray("relish");
                for (int x = 0; x < arr.length(); x++) {
                    JSONObject object = arr.getJSONObject(x);
                    CommodityInfo.RelishInfo relishInfo = new CommodityInfo.RelishInfo();
                    relishInfo.id = object.getInt("id");
                    relishInfo.name = object.getString("name");
                    relishInfo.price = object.getDouble("price");
                    info.relish.add(relishInfo);
                }
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
