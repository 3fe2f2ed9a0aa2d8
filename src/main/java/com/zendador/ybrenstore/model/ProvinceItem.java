package com.zendador.ybrenstore.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities. The server sends the cities keyed by province code and the
 * districts keyed by city code ({"code": [{"name", "code"[, "flag"]}, ...]}); this province takes
 * its own cities, and their districts, from those two tables.
 */
public class ProvinceItem extends AreaItem {
    private final List<CityItem> cities = new ArrayList<>();

    public ProvinceItem(String name, String code, JSONObject cityTable, JSONObject districtTable) {
        super(name, code);
        JSONArray cityArray = cityTable == null ? null : cityTable.optJSONArray(code);
        if (cityArray == null) {
            return;
        }
        for (int i = 0; i < cityArray.length(); i++) {
            JSONObject city = cityArray.optJSONObject(i);
            if (city == null) {
                continue;
            }
            String cityCode = city.optString("code");
            List<AreaItem> districts = new ArrayList<>();
            JSONArray districtArray = districtTable == null ? null : districtTable.optJSONArray(cityCode);
            if (districtArray != null) {
                for (int j = 0; j < districtArray.length(); j++) {
                    JSONObject district = districtArray.optJSONObject(j);
                    if (district != null) {
                        districts.add(new AreaItem(district.optString("name"), district.optString("code"),
                                district.optString("flag")));
                    }
                }
            }
            cities.add(new CityItem(city.optString("name"), cityCode, districts));
        }
    }

    public List<CityItem> getCities() {
        return cities;
    }

    public List<CityItem> getCityList() {
        return cities;
    }
}
