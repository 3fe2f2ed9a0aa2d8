/*
 * Opens a btn_text2sub CustomDialog on a Robolectric activity, clicks its positive button and
 * checks that the listener ran once while the dialog stays open. It then clicks the negative
 * button and checks that the dialog is dismissed.
 */
package com.zendador.ybrenstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.enumBase.EnumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A two-button dialog runs the caller's confirm listener; its cancel button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void confirmRunsListenerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = CustomDialog.create(activity, EnumDialog.btn_text2sub, false);
        // A one-element array lets the lambda change the count.
        int[] confirmed = {0};
        dialog.setPositiveListener(v -> confirmed[0]++);
        dialog.show();

        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(1, confirmed[0]);
        // A positive click alone must not dismiss the dialog.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
