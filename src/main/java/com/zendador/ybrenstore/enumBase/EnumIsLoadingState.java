/*
 * Two states for load-more paging: a load in progress, or loading finished.
 */
package com.zendador.ybrenstore.enumBase;

/**
 * 上拉加载更多的枚举类
 */

public enum EnumIsLoadingState {
    true_isLoading,     //加载中
    false_load_end,     //加载结束
}
