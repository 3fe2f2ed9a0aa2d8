/*
 * Holds a city's name and code along with the district list it was built with. Both getters return
 * that same list object.
 */
package com.zendador.ybrenstore.model;

import java.util.List;

/**
 * A city with its districts.
 */
public class CityItem extends AreaItem {
    private final List<AreaItem> districts;

    public CityItem(String name, String code, List<AreaItem> districts) {
        super(name, code);
        this.districts = districts;
    }

    public List<AreaItem> getDistricts() {
        return districts;
    }

    public List<AreaItem> getDistrictList() {
        return districts;
    }
}
