/*
 * Lays its children out left to right and wraps to a new line when a child no longer fits; lines
 * past maxLines are not shown.
 */
package com.zendador.ybrenstore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Measure and layout walk the children with the same wrap rule, so onLayout depends on the sizes
 * onMeasure just set and on maxLines staying the same between the two passes.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var maxLines = Int.MAX_VALUE

    /**
     * Each change asks for a new layout so the new line limit takes effect.
     */
    fun setMaxLines(lines: Int) {
        maxLines = lines
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var line = 1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                line++
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Children after the break are not measured in this pass, and their lines add nothing
            // to the height.
            if (line > maxLines) break
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // Height is the top of the last kept line plus its tallest child, resolved against the
        // parent's spec; width always takes the spec's full size.
        setMeasuredDimension(width, resolveSize(y + lineHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var line = 1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x + child.measuredWidth > r - l - paddingRight && x > paddingLeft) {
                line++
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            if (line > maxLines) {
                // Children past the limit get an empty frame at the corner, so they take up no
                // space.
                child.layout(0, 0, 0, 0)
                continue
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
