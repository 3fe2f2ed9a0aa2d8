/*
 * Keeps a NumberPicker's range and labels in step with a WheelAdapter. setViewAdapter copies the
 * adapter's texts into the picker. The picker value doubles as the item index for getCurrentItem
 * and setCurrentItem. User changes reach the listeners through the value listener set in the
 * constructor.
 */
package com.zendador.ybrenstore.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of the adapter's items, on the platform's NumberPicker. Each change of the
 * current item, by the user or by setCurrentItem, tells the changing listeners.
 */
public class WheelView extends NumberPicker {
    private WheelAdapter<?> viewAdapter;
    private int visibleItems = 3;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the picker's text field from gaining focus and being
        // typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifyChangingListeners());
    }

    public WheelAdapter<?> getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Shows the adapter's items and puts the wheel back on the first one.
     */
    public void setViewAdapter(WheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // The labels are cleared first, so that widening the range never indexes past an older,
        // shorter label array.
        setDisplayedValues(null);
        setMinValue(0);
        // The picker needs min ≤ max, so an empty adapter leaves one unlabeled slot (0..0); four
        // items give 0..3.
        setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = String.valueOf(viewAdapter.getItemText(i));
            }
            setDisplayedValues(texts);
        }
        // NumberPicker.setValue does not fire the value listener, so this reset to the first item
        // notifies nobody.
        setValue(0);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        // setValue clamps to the range and does not notify, so only a real change is reported. For
        // example, setting 9 on a 0..3 wheel that already shows 3 tells nobody.
        int old = getValue();
        setValue(index);
        if (old != getValue()) {
            notifyChangingListeners();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Adds to the same list as addChangingListener, so both names hear every change.
     */
    public void addChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    private void notifyChangingListeners() {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this);
        }
    }
}
