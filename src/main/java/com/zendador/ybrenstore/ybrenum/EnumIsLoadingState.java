package com.zendador.ybrenstore.ybrenum;

/**
 * 加载状态枚举
 */
public enum EnumIsLoadingState {
    /**
     * 正在加载
     */
    true_isLoading,
    /**
     * 加载结束
     */
    false_load_end
}
