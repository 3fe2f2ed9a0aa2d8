/*
 * A GravitySnapHelper preset. Every instance gets the same settings: false passed to the
 * superclass constructor, a maximum fling-size fraction of 1.0, and 50 ms per inch.
 */
package com.zendador.ybrenstore.gravitysnaphelper;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

/**
 * 使用固定滑动参数的 GravitySnapHelper
 */

@Deprecated
public class SimpleGravitySnapHelper extends GravitySnapHelper {

    public SimpleGravitySnapHelper(int gravity) {
        this(gravity, null);
    }

    public SimpleGravitySnapHelper(int gravity, GravitySnapHelper.SnapListener onSnapListener) {
        super(gravity, false, onSnapListener);
        setMaxFlingSizeFraction(1.0F);
        setScrollMsPerInch(50.0F);
    }
}
