package com.zendador.ybrenstore.scalablevideoview

import android.graphics.Matrix

/**
 * Works out the TextureView transform that shows a video of `videoSize` in a view of `viewSize`
 * as the given ScalableType asks. The texture is stretched to the view by default, so each matrix
 * undoes that stretch and applies the wanted scale about a pivot.
 */
class MatrixScaler(private val viewSize: IntPair, private val videoSize: IntPair) {

    fun calculate(scalableType: ScalableType): Matrix? {
        if (viewSize.first == 0 || viewSize.second == 0) {
            return null
        }
        return when (scalableType) {
            ScalableType.NONE -> getMatrix(videoSize.first / viewSize.first.toFloat(),
                videoSize.second / viewSize.second.toFloat(), Position.LEFT_TOP)
            ScalableType.CENTER_CROP -> {
                val scale = Math.max(viewSize.first / videoSize.first.toFloat(),
                    viewSize.second / videoSize.second.toFloat())
                getMatrix(videoSize.first * scale / viewSize.first,
                    videoSize.second * scale / viewSize.second, Position.CENTER)
            }
        }
    }

    private fun getMatrix(sx: Float, sy: Float, pivot: Position): Matrix {
        val matrix = Matrix()
        when (pivot) {
            Position.CENTER -> matrix.setScale(sx, sy, viewSize.first / 2f, viewSize.second / 2f)
            else -> matrix.setScale(sx, sy, 0f, 0f)
        }
        return matrix
    }
}
