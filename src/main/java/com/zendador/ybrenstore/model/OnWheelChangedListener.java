package com.zendador.ybrenstore.model;

/**
 * Told when a wheel's current item changes; the listener reads the new item from the wheel.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel);
}
