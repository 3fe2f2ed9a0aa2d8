/*
 * Extensions that forward looping and page-listener calls to the RecyclerView's LoopLayoutManager.
 * With any other layout manager they do nothing, and getCurrentPosition returns NO_POSITION.
 */
package com.zendador.ybrenstore.LoopPager

import androidx.recyclerview.widget.RecyclerView

//------------------------------------------------
//扩展功能
//------------------------------------------------
fun RecyclerView.setLooping(looping: Boolean) {
    (layoutManager as? LoopLayoutManager)?.setLooping(looping)
}

fun RecyclerView.removeOnPageChangeListener(listener: PageChangeListener) {
    (layoutManager as? LoopLayoutManager)?.removeOnPageChangeListener(listener)
}

/**
 * Can already hold a smooth-scroll target before that scroll has finished.
 */
fun RecyclerView.getCurrentPosition(): Int {
    return (layoutManager as? LoopLayoutManager)?.currentPosition ?: RecyclerView.NO_POSITION
}

fun RecyclerView.addOnPageChangeListener(listener: PageChangeListener) {
    (layoutManager as? LoopLayoutManager)?.addOnPageChangeListener(listener)
}
