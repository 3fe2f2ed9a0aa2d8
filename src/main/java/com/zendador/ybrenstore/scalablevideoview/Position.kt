/*
 * Nine anchors of a three-by-three grid, named by horizontal side first, then vertical.
 */
package com.zendador.ybrenstore.scalablevideoview

enum class Position {
    LEFT_TOP,//左上
    LEFT_CENTER,//左中
    LEFT_BOTTOM,//左下
    CENTER_TOP,//中上
    CENTER,//中中
    CENTER_BOTTOM,//下中
    RIGHT_TOP,//右上
    RIGHT_CENTER,//右中
    RIGHT_BOTTOM//右下
}
