/*
 * Names the two origins of a share: an expert recommendation or a product.
 */
package com.zendador.ybrenstore.ybrenum;

public enum EnumShareFrom {

    /**
     * 达人推荐
     */
    Recommend,
    /**
     * 商品
     */
    product
}
