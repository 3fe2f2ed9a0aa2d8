package com.zendador.ybrenstore.model;

/**
 * One province, city or district entry of the area wheels; its text on a wheel is its name.
 */
public class AreaItem {
    private String name;
    private String code;
    private String flag;

    public AreaItem() {
    }

    public AreaItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public AreaItem(String name, String code, String flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return name;
    }
}
