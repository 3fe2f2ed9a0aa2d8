package com.zendador.base.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bound clicks are throttled: a second tap within 500 ms of the accepted one is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ViewClickBinderTest {

    @Test
    public void secondClickWithinThrottleWindowIsDropped() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        ViewClickBinder.bind(view, v -> clicks[0]++);

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        Thread.sleep(600);
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
