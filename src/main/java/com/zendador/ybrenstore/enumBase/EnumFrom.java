/*
 * Declares no constants. The lone semicolon ends an empty constant list, so values() is always
 * empty.
 */
package com.zendador.ybrenstore.enumBase;

public enum EnumFrom {
    ;
}
