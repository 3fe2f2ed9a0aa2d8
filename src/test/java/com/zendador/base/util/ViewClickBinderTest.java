package com.zendador.base.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Throttled clicks: a click within 500 ms of the last accepted one is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ViewClickBinderTest {

    @Test
    public void dropsASecondClickWithinHalfASecond() throws InterruptedException {
        // The last accepted click is shared by every view (and reads the wall clock): start past any earlier one.
        Thread.sleep(600);
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        ViewClickBinder.bind(view, v -> clicks[0]++);

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        Thread.sleep(600);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
