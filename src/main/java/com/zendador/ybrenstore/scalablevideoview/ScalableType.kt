package com.zendador.ybrenstore.scalablevideoview

/**
 * How a video is fitted into its view; the order matches the `scalableType` attribute's values.
 */
enum class ScalableType {
    NONE,//原始大小，左上对齐
    CENTER_CROP//等比铺满，居中裁剪
}
