package com.zendador.ybrenstore.LoopPager

/**
 * Callbacks from LoopLayoutManager; onPageSelected can fire several times for one gesture, at
 * scroll start and again when the scroll settles.
 */
interface PageChangeListener {

    /**
     * 焦点在某一页调用
     * @param position 索引值
     */
    fun onPageSelected(position: Int)

    /**
     * 回传不同状态下 滚动的状态
     * @param state 滚动状态 [SCROLL_STATE_IDLE] [SCROLL_STATE_DRAGGING] [SCROLL_STATE_SETTLING]
     */
    fun onPageScrollState(state: Int)
}
