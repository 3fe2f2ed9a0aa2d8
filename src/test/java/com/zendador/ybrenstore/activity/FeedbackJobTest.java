/*
 * Drives the feedback screen opened with the extras Mine sends. Text is typed, and the photo cell
 * leads through PhotoSelectActivity and SelectedActivity back to a new OrderServeFeedBackActivity.
 * Each next screen is built from the intent the previous one started, since Robolectric only
 * records started intents. setUp writes one PNG to a temporary folder and registers a stub media
 * provider serving it, and grants camera and storage permissions. The tests check the server's
 * Feedbacks list, the image count, text kept over a stop and restart, and the dialog for text that
 * is too short.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Mine's feedback: type the text, pick a photo from the gallery, submit; text and photo reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class FeedbackJobTest {
    /**
     * The user whose Feedbacks list the assertions read from the server.
     */
    private static final String PHONE = "13900000002";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /** The phone's gallery: one PNG picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; setUp sets it before the
         * picker queries.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and sort are ignored: every query returns one row with
         * the file path under DATA and the PNG MIME type.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            c.addRow(new Object[]{path, "image/png"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        File photo = folder.newFile("suit.png");
        // A 60 by 80 RGB image with default zero pixels, written as PNG so the picker has a real
        // file to read.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        Gallery.path = photo.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY so media queries from the picker reach the stub.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
        // Granted up front so the screens find the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen with the intent Mine's #feedback_comment builds and types the text. */
    private OrderServeFeedBackActivity open(String text) {
        // The extras the Mine tab passes; the title extra is the screen's heading.
        Intent intent = new Intent().putExtra("IntentTitleFlag", "意见反馈").putExtra("IntentBooleanFlag", false)
                .putExtra("IntentTrueFormOrder", false);
        OrderServeFeedBackActivity feedback = Robolectric.buildActivity(OrderServeFeedBackActivity.class, intent).setup().get();
        ((TextView) feedback.findViewById(R.id.content)).setText(text);
        return feedback;
    }

    /**
     * Asserts the class of the next started intent, consumes it and builds that activity through
     * create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The cell view comes straight from the adapter's getView and is not attached; the position
     * doubles as the row id.
     */
    private static void clickCell(GridView grid, int i) { grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i); }

    /** The photo cell opens the picker; one photo chosen and confirmed, the selected screen's 下一步 is tapped. */
    private static SelectedActivity pickOnePhoto(OrderServeFeedBackActivity feedback) throws Exception {
        // Cell 0 of the feedback grid is the add-photo cell.
        clickCell(feedback.findViewById(R.id.gridview), 0);
        PhotoSelectActivity select = next(feedback, PhotoSelectActivity.class);
        GridView gallery = select.findViewById(R.id.gridGallery);
        // With the provider's single picture the gallery counts 2 cells, and cell 1 is then picked
        // as the picture.
        JobSupport.settle(() -> gallery.getAdapter().getCount() == 2);
        clickCell(gallery, 1);
        // pastThrottle separates the pick from the confirm click.
        JobSupport.pastThrottle();
        select.findViewById(R.id.btnGalleryOk).performClick();
        SelectedActivity selected = next(select, SelectedActivity.class);
        // The caller reads the intent this 下一步 tap starts.
        JobSupport.tap(selected.findViewById(R.id.menu_next));
        return selected;
    }

    @Test
    public void textAndPhotoReachTheServer() throws Exception {
        OrderServeFeedBackActivity feedback = open("西服袖长偏短，希望能够改进。");
        SelectedActivity selected = pickOnePhoto(feedback);

        // The new feedback screen is built from SelectedActivity's intent and must count the one
        // picked photo.
        feedback = next(selected, OrderServeFeedBackActivity.class);
        assertEquals("1", ((TextView) feedback.findViewById(R.id.imageCount)).getText().toString());
        JobSupport.pastThrottle();
        feedback.findViewById(R.id.submit_arrange).performClick();
        // getOrDefault keeps the wait from failing before the server has any Feedbacks entry.
        JobSupport.settle(() -> !((List<?>) server.api().user(PHONE).getOrDefault("Feedbacks", List.of())).isEmpty());
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) server.api().user(PHONE).get("Feedbacks")).get(0);
        assertEquals("西服袖长偏短，希望能够改进。", sent.get("Content"));
        // The server stores the photos as a list under "Imgs"; exactly one must arrive.
        assertEquals(1, ((List<?>) sent.get("Imgs")).size());
        assertEquals("已收到您的意见，十分感谢！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    /** Text edited after the photo pick stays when the user leaves the app and comes back. */
    @Test
    public void anEditAfterThePhotoPickSurvivesLeavingAndComingBack() throws Exception {
        OrderServeFeedBackActivity feedback = open("西服袖长偏短，希望能够改进。");
        SelectedActivity selected = pickOnePhoto(feedback);

        // Kept as a controller so the same screen can be stopped and brought back.
        ActivityController<OrderServeFeedBackActivity> back = Robolectric.buildActivity(OrderServeFeedBackActivity.class,
                shadowOf(selected).getNextStartedActivity()).setup();
        ((TextView) back.get().findViewById(R.id.content)).setText("西服袖长和裤长都偏短，希望能够改进。");
        // Takes the screen through pause, stop, restart, start and resume, as leaving the app and
        // returning does; the edited text and the photo count must both remain.
        back.pause().stop().restart().start().resume();
        assertEquals("西服袖长和裤长都偏短，希望能够改进。", ((TextView) back.get().findViewById(R.id.content)).getText().toString());
        assertEquals("1", ((TextView) back.get().findViewById(R.id.imageCount)).getText().toString());
    }

    @Test
    public void textUnderTenCharactersShowsTheCodesMessage() throws Exception {
        // Three characters, under the ten the screen requires.
        OrderServeFeedBackActivity feedback = open("太短了");
        JobSupport.pastThrottle();
        feedback.findViewById(R.id.submit_arrange).performClick();
        JobSupport.settle(() -> true);
        assertEquals("请完善您的反馈信息，输入不少于10个字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // No "Feedbacks" key exists on the server, so nothing was sent.
        assertEquals(null, server.api().user(PHONE).get("Feedbacks"));
    }
}
