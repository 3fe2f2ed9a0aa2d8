/*
 * Where a share starts: a recommendation or a product.
 */
package com.zendador.ybrenstore.enumBase;

/**
 * 分享来源
 */

public enum EnumShareFrom {
	Recommend,         //推荐
	product            //商品
}
