package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.model.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** J12: booking a tailor's visit with an empty name shows the code's message and books nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ArrangementJobTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
        JobSupport.logIn(server, PHONE);
    }

    @After
    public void tearDown() {
        JobSupport.stopServer(server);
    }

    /** The booking screen as BaseActivity.jumpToArrangement opens it, with the name and address typed. */
    private ArrangementNewActivity open(String name) throws Exception {
        ArrangementNewActivity screen = Robolectric.buildActivity(ArrangementNewActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> ((android.view.ViewGroup) screen.findViewById(R.id.num_layout)).getChildCount() > 0);
        ((EditText) screen.findViewById(R.id.arrang_name)).setText(name);
        ((EditText) screen.findViewById(R.id.arrang_address)).setText("天河路1号");
        return screen;
    }

    @Test
    public void emptyNameShowsTheCodesMessage() throws Exception {
        ArrangementNewActivity screen = open("");
        screen.findViewById(R.id.submit_arrange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请填写名称", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((List<Object>) server.user(PHONE).get("Orders")).size());
    }
}
