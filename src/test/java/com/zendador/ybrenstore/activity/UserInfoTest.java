/*
 * Edits the profile screen's fields through the screens, wheels and date picker it opens, then
 * reopens the screen to check that the server's stored values come back. open() builds a fresh
 * UserInfoActivity each time and waits until its cellphone field is filled, which the test takes
 * as a sign that the user's data has arrived. The second test checks that the rename screen
 * refuses an empty name.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The profile screen Settings opens; name, profession, style and birthday are stored and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class UserInfoTest {
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /** Opens UserInfoActivity as Settings #userinfo_layout does and waits for the user's data. */
    private static Activity open() throws InterruptedException {
        // Each call builds a new activity, so the second call in the first test reads every field
        // back from the server.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
        Activity activity = c.get();
        JobSupport.settle(() -> shown(activity, R.id.userinfo_cellphone).length() > 0);
        return activity;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        JobSupport.settle(() -> true);
    }

    @Test
    public void changesAreStoredAndShownAfterReopening() throws Exception {
        Activity info = open();
        JobSupport.tap(info.findViewById(R.id.userinfo_portrait)); // the portrait, by touch, opens the photo choice
        // The photo choice is only checked as started, not followed further.
        assertEquals(PhotoSelectActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info.findViewById(R.id.userinfo_name_layout));
        Intent next = shadowOf(info).getNextStartedActivity();
        Activity rename = Robolectric.buildActivity(UpdateUserNameActivity.class, next).setup().get();
        ((EditText) rename.findViewById(R.id.userinfo_name)).setText("王小明");
        click(rename.findViewById(R.id.register_commit));
        // The rename screen finishing marks the new name as accepted.
        JobSupport.settle(rename::isFinishing);

        click(info.findViewById(R.id.userinfo_professional_layout));
        JobSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The wheel is confirmed without scrolling, so its default choice is stored; the
        // profession asserted later is that default.
        click(wheel.getContentView().findViewById(R.id.btn_confirm));
        // The server's profession is waited on until it is no longer empty, which marks the
        // wheel's choice as saved.
        JobSupport.settle(() -> !"".equals(server.api().user(PHONE).get("Profession")));
        click(info.findViewById(R.id.userinfo_style_layout1));
        // The latest popup is still the profession wheel until the style wheel opens, so the wait
        // is for a different popup object.
        JobSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != wheel);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm));
        JobSupport.settle(() -> !"".equals(server.api().user(PHONE).get("UserStyle")));

        click(info.findViewById(R.id.userinfo_birthday_layout));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the stored date is 1990-05-12.
        date.updateDate(1990, 4, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.settle(() -> "1990-05-12".equals(server.api().user(PHONE).get("Birthday")));

        Map<String, Object> user = server.api().user(PHONE);
        assertEquals("王小明", user.get("Name"));
        assertEquals("金融", user.get("Profession"));
        assertEquals("1990-05-12", user.get("Birthday"));
        assertEquals("商务", user.get("UserStyle"));
        Activity again = open();
        assertEquals("王小明", shown(again, R.id.userinfo_name));
        assertEquals("金融", shown(again, R.id.userinfo_professional));
        // The screen shows only month and day of the stored birthday.
        assertEquals("05-12", shown(again, R.id.userinfo_birthday));
        assertEquals("商务", shown(again, R.id.userinfo_style));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        // Built without an intent, unlike open(), since the empty-name check needs no user data.
        Activity rename = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.userinfo_name)).setText("");
        click(rename.findViewById(R.id.register_commit));
        // The expected message comes from the app's resources, not a literal.
        assertEquals(rename.getString(R.string.username_empty), CheckLoginTest.toast());
    }
}
