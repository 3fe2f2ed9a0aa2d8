/*
 * A RecyclerView that clamps each fling velocity component to at most 8000 in magnitude, keeping
 * its sign, before handing it to the standard fling.
 */
package com.zendador.ybrenstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {


    private static final int FLING_MAX_VELOCITY=8000;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(solveVelocity(velocityX), solveVelocity(velocityY));
    }

    //限定快速滑动时的最大速度。
    private int solveVelocity(int velocity){
        // For example, 12000 becomes 8000, -12000 becomes -8000, and 3000 passes unchanged. Zero
        // takes the else branch and stays zero.
        if (velocity>0){
            return Math.min(velocity,FLING_MAX_VELOCITY);
        }else {
            return Math.max(velocity,-FLING_MAX_VELOCITY);
        }
    }
}
