/*
 * Drives the body-measurement screens against the user data held by the JobSupport.Server rule.
 * addScreen builds the add screen with the extras a product page sends for a user with no sets.
 * The first test saves a set and reads it back from the server through sets(). It then builds the
 * list from the intent the save started, and edits and deletes the set through add screens opened
 * from that list. Each screen is built from the intent its predecessor started, so every step
 * needs the one before to have launched its activity. The second test checks that a nameless save
 * is refused with a toast and stores nothing.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** From a product without measurements, add a set; the list shows it; edit a value; delete the set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class MeasureJobTest {
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Reads the user's "BodyMeasures" entry straight from the server's data and falls back to an
     * empty list when the key is absent, so a user with no sets gives size 0 instead of a null.
     */
    private List<?> sets() { return (List<?>) server.api().user(PHONE).getOrDefault("BodyMeasures", List.of()); }

    /** The add screen as ProductDetail's jumpSelectMeasure opens it for a user with no measurements. */
    private MeasureDataAddActivity addScreen() throws Exception {
        // The product object carries the same shop item id and gender that also go in as plain
        // string extras, so both ways of reading them agree.
        YBRPreProductData product = new YBRPreProductData();
        product.setmShopItemId("1001");
        product.setMGender("男");
        Intent intent = new Intent().putExtra("IntentSerialFlag", "ProductDetail").putExtra("Gender", "男")
                .putExtra("ShopItemId", "1001").putExtra("OneForAdd", "1").putExtra("IntentSerialObject2", product);
        // The screen is set up fully and then held back by loaded until its form rows exist.
        return loaded(Robolectric.buildActivity(MeasureDataAddActivity.class, intent).setup().get());
    }

    private static MeasureDataAddActivity loaded(MeasureDataAddActivity screen) throws Exception {
        // More than five rows is the point where the measurement fields have come back from the
        // server; before that, row 0 or the button row at the end may not be there yet.
        JobSupport.settle(() -> ((RecyclerView) screen.findViewById(R.id.mallLayout)).getAdapter().getItemCount() > 5);
        return screen;
    }

    /** Row i bound through the screen's own adapter. */
    private static View row(Activity screen, int listId, int i) {
        return JobSupport.row((RecyclerView) screen.findViewById(listId), i);
    }

    /** The user taps into row's value field (the adapter keeps typed values only while it has focus) and types. */
    private static void typeValue(View row, String value) {
        EditText field = row.findViewById(R.id.value);
        // The listener is fired by hand because a Robolectric view gets no real focus change, and
        // it must come before setText or the adapter would drop the typed value.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        field.setText(value);
    }

    /** A tap past the click binders' 500 ms throttle (it reads the wall clock). */
    private static void tap(View v) throws InterruptedException {
        // Needed before every click in these tests because several taps follow each other within
        // the throttle window, and a dropped click would leave the next wait hanging.
        JobSupport.pastThrottle();
        v.performClick();
    }

    private static View buttons(Activity screen) {
        // The save and delete buttons live in the adapter's last row, so the index is the item
        // count minus one; with 8 items that is row 7.
        return row(screen, R.id.mallLayout, ((RecyclerView) screen.findViewById(R.id.mallLayout)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void addEditAndDeleteASet() throws Exception {
        MeasureDataAddActivity add = addScreen();
        add.getName().setText("李娜");
        typeValue(row(add, R.id.mallLayout, 0), "168");
        tap(buttons(add).findViewById(R.id.btn_save));
        // The save starts the list screen once it is done, so waiting for that intent is what lets
        // sets() be read after the server has the new set.
        JobSupport.settle(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(1, sets().size());
        Map<?, ?> saved = (Map<?, ?>) sets().get(0);
        assertEquals("李娜", saved.get("Name"));
        // The value typed into row 0 comes back as the first BodyDatas entry, kept as the string
        // "168" and not as a number.
        assertEquals("168", ((Map<?, ?>) ((List<?>) saved.get("BodyDatas")).get(0)).get("MeasureValue"));

        // Built from the intent the save started, so the list opens with whatever extras the add
        // screen passed on.
        MeasureListActivity list = Robolectric.buildActivity(MeasureListActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        JobSupport.settle(() -> ((RecyclerView) list.findViewById(R.id.recycleview_layout)).getAdapter().getItemCount() == 1);
        View set = row(list, R.id.recycleview_layout, 0);
        assertEquals("李娜(本人)", ((TextView) set.findViewById(R.id.item_name)).getText().toString());
        // In the set's inner list the height sits at position 1, shown as a label, the value and
        // "cm".
        assertEquals("身高:168cm", ((TextView) JobSupport.row((RecyclerView) set.findViewById(R.id.recylce_layout), 1).findViewById(R.id.itemBtn)).getText().toString());
        tap(set.findViewById(R.id.item_type));
        MeasureDataAddActivity edit = loaded(Robolectric.buildActivity(MeasureDataAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get());
        typeValue(row(edit, R.id.mallLayout, 0), "170");
        tap(buttons(edit).findViewById(R.id.btn_save));
        // The edit screen finishes itself once the update is done, which is the signal that the
        // server holds the new value.
        JobSupport.settle(edit::isFinishing);
        assertEquals("170", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) sets().get(0)).get("BodyDatas")).get(0)).get("MeasureValue"));

        // The same list activity is reused; its row is bound afresh through JobSupport.row, so the
        // tap opens the edited set.
        tap(row(list, R.id.recycleview_layout, 0).findViewById(R.id.item_type));
        MeasureDataAddActivity again = loaded(Robolectric.buildActivity(MeasureDataAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get());
        tap(buttons(again).findViewById(R.id.btn_delete));
        // A settle whose condition is already true only lets pending work run, so the delete
        // dialog exists before getLatestDialog reads it.
        JobSupport.settle(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        JobSupport.settle(again::isFinishing);
        assertEquals(0, sets().size());
    }

    @Test
    public void savingWithoutANameShowsTheCodesMessage() throws Exception {
        MeasureDataAddActivity add = addScreen();
        tap(buttons(add).findViewById(R.id.btn_save));
        JobSupport.settle(() -> true);
        // The toast uses a custom layout, so its text is read from the itemValue view inside it
        // and not from the toast itself.
        assertEquals("请输入姓名", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        // The refused save must not reach the server at all.
        assertEquals(0, sets().size());
    }
}
