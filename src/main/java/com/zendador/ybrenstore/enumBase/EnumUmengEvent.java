/*
 * Holds one constant naming the Android event source for Umeng statistics.
 */
package com.zendador.ybrenstore.enumBase;

/**
 * 友盟枚举
 */

public enum EnumUmengEvent {
    YBRAndroid,        //友盟安卓
}
