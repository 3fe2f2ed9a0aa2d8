package com.zendador.ybrenstore.ybrenum;

/**
 * umeng统计事件的集合
 */
public enum  EnumUmengEvent {
    /**
     * 埋点
     */
    YBRAndroid,

}
