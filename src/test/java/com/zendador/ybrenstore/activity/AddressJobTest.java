/*
 * Exercises the address screens end to end against the rule's local server, which holds the PHONE
 * user; its stored Addresses list is read back to check what the screens sent. Small helpers chain
 * the flow. next captures and builds the activity a click started, and tap clicks past the
 * throttle and settles. add walks the add screen through name, phone, street, the area popup and
 * save. The main test adds two addresses, cycles the list to reload it, then edits the first row
 * and deletes the second. The other tests check the back path from an order and the save checks'
 * toasts.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The profile's address list; add two addresses (one default), edit one, delete one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AddressJobTest {
    /**
     * Both the server rule and addresses() key the stored user by this number.
     */
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Reads the server's copy, not the screen's, so the assertions see what was actually saved;
     * the cast expects the Addresses entry to be a list.
     */
    private List<?> addresses() { return (List<?>) server.api().user(PHONE).get("Addresses"); }

    /**
     * Takes the intent the last click started, fails unless it targets type, then builds and sets
     * up that activity, since Robolectric only records started intents.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap past the click binders' 500 ms throttle (it reads the wall clock). */
    private static void tap(View v) throws InterruptedException {
        JobSupport.pastThrottle();
        v.performClick();
        JobSupport.settle(() -> true);
    }

    private static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * Reads the text at itemValue inside the latest toast's custom view, so it only works for
     * toasts built with that layout.
     */
    private static String toast() { return text(ShadowToast.getLatestToast().getView(), R.id.itemValue); }

    /** Fills the add screen, picks the area the wheels show first, and saves. */
    private void add(Activity list, String name, boolean asDefault) throws Exception {
        tap(list.findViewById(R.id.add));
        AddressAddActivity add = next(list, AddressAddActivity.class);
        type(add, R.id.name, name);
        type(add, R.id.photo, "13912345678");
        type(add, R.id.detailaddress, "幸福路1号");
        tap(add.findViewById(R.id.city_select));
        PopupWindow[] popup = new PopupWindow[1];
        // The one-element array lets the lambda hand the popup out of the wait; the wait also
        // requires the popup to be showing before its confirm button is tapped.
        JobSupport.settle(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing());
        // Confirming without turning the wheels accepts their first entries, which is why the main
        // test expects 北京市北京市朝阳区 before the typed street.
        tap(popup[0].getContentView().findViewById(R.id.btn_confirm));
        // Only the second address taps this view, so only row 1 should show the default badge
        // later.
        if (asDefault) tap(add.findViewById(R.id.sendCloseDor_desc));
        tap(add.findViewById(R.id.save));
        // Waits for the add screen to finish after save, so the next add starts again from the
        // list.
        JobSupport.settle(add::isFinishing);
    }

    /**
     * Passing null as the recycled view asks the adapter for a fresh row view each time, built
     * from its current data.
     */
    private static View row(ListView listView, int i) { return listView.getAdapter().getView(i, null, listView); }

    @Test
    public void addEditAndDeleteAddresses() throws Exception {
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, new Intent()).setup();
        AddressListActivity list = controller.get();
        // The server has no addresses yet, so the list must first show its empty layout.
        JobSupport.settle(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        add(list, "王五", false);
        add(list, "赵六", true);
        // The list goes through pause and resume before a count of 2 is awaited, so it must pick
        // up the new addresses on resume.
        controller.pause().resume();
        ListView listView = list.findViewById(R.id.id_listview);
        JobSupport.settle(() -> listView.getAdapter().getCount() == 2);
        assertEquals(2, addresses().size());
        assertEquals("王五", text(row(listView, 0), R.id.name));
        assertEquals("北京市北京市朝阳区幸福路1号", text(row(listView, 0), R.id.address));
        // Rows follow the order of adding: row 0 is the non-default 王五, row 1 the default one, so
        // only row 1 shows the badge.
        assertEquals(View.GONE, row(listView, 0).findViewById(R.id.isDefault).getVisibility());
        assertEquals(View.VISIBLE, row(listView, 1).findViewById(R.id.isDefault).getVisibility());

        tap(row(listView, 0).findViewById(R.id.update));
        AddressUpdateActivity update = next(list, AddressUpdateActivity.class);
        type(update, R.id.name, "王小五");
        tap(update.findViewById(R.id.save));
        JobSupport.settle(update::isFinishing);
        // The update screen reports success by a toast, read through the helper's itemValue view.
        assertEquals("修改成功", toast());
        // Editing row 0 must change the first stored address, whose map keeps the name under Name.
        assertEquals("王小五", ((Map<?, ?>) addresses().get(0)).get("Name"));

        controller.pause().resume();
        JobSupport.settle(() -> true);
        tap(row(listView, 1).findViewById(R.id.delete));
        // Row 1's delete opens a confirm dialog, and the removal happens only after its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        JobSupport.settle(() -> listView.getAdapter().getCount() == 1);
        assertEquals(1, addresses().size());
    }

    /** Back from the add screen that an order opened, with nothing saved, hands the order no address. */
    @Test
    public void backWithoutSavingGivesTheOrderNoAddress() throws Exception {
        // An empty YBROrderResultData plus the select flag set to true puts the add screen in the
        // state an order opens it in.
        Intent intent = new Intent().putExtra("OrderData", new YBROrderResultData()).putExtra("trueForAddressSelect", true);
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, intent).setup().get();
        tap(add.findViewById(R.id.back));
        assertEquals(true, add.isFinishing());
        // RESULT_CANCELED is the default result of an activity that never set one, so this checks
        // that nothing was handed back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }

    @Test
    public void missingNameBadPhoneOrNoAreaShowTheCodesMessages() throws Exception {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, new Intent()).setup().get();
        // Each save below fills one more field, so the toasts follow the order of the checks:
        // name, then phone, then area.
        tap(add.findViewById(R.id.save));
        assertEquals("请输入姓名", toast());
        type(add, R.id.name, "王五");
        // Five digits is not a valid mobile number, so the phone check fails even though a name is
        // now set.
        type(add, R.id.photo, "12345");
        tap(add.findViewById(R.id.save));
        assertEquals("请输入正确的手机号", toast());
        type(add, R.id.photo, "13912345678");
        tap(add.findViewById(R.id.save));
        assertEquals("请选择省市区", toast());
        // None of the rejected saves may reach the server.
        assertEquals(0, addresses().size());
    }
}
