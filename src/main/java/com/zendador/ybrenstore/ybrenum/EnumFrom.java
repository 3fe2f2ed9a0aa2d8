/*
 * Maps each source constant to a hyphenated label by overriding toString, so printing APP_chosen
 * gives "APP-chosen" while name() and valueOf keep the underscore form.
 */
package com.zendador.ybrenstore.ybrenum;

/**
 * 来源的枚举
 */
public enum EnumFrom {
    /**
     * 广告
     */
    APP_collocation() {
        // A constant with its own body is an anonymous subclass, so its getClass() is not
        // EnumFrom; use getDeclaringClass() instead.
        @Override
        public String toString() {
            return "APP-collocation";
        }

    },
    /**
     * 每日精选
     */
    APP_chosen() {
        @Override
        public String toString() {
            return "APP-chosen";
        }
    },
    /**
     * 启动图
     */
    APP_general() {
        @Override
        public String toString() {
            return "APP-general";
        }
    },
    APP_show() {
        @Override
        public String toString() {
            return "APP-show";
        }
    },
    /**
     * 商品搜索
     */
    APP_goods() {
        @Override
        public String toString() {
            return "APP-goods";
        }
    },
    /**
     * 打开链接
     */
    APP_limit() {
        @Override
        public String toString() {
            return "APP-limit";
        }
    },

}
