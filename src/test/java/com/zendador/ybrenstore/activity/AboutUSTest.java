/*
 * Drives the about-us screen under Robolectric against the rule's local server. One click must
 * start WebViewActivity with a serialized page whose title and URL are checked. A second click
 * must start SimpleFragmentActivity, which the test builds from the captured intent and expects to
 * host BrandCooperationFragment, with its web view loading a URL under the same root. Both clicks
 * share one activity, so each getNextStartedActivity call takes the intent that its own click
 * produced.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.fragment.BrandCooperationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About us opens its H5 pages and the brand cooperation page, all from the server's root. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AboutUSTest {
    /**
     * JUnit runs this rule around the test; here it gets null instead of the phone number the
     * other tests pass.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    @Test
    public void linksOpenTheServersPages() throws Exception {
        Activity about = Robolectric.buildActivity(AboutUSActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUSActivity.class)).setup().get();
        // The page addresses are fixed when AppConfig loads, from the server of the first test that runs.
        String root = "http://127.0.0.1:";

        about.findViewById(R.id.aboutData).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page travels as a serializable extra under IntentSerialObject, so the cast fails the
        // test if the screen sends another type.
        YBRImageDataWithHtml page = (YBRImageDataWithHtml) web.getSerializableExtra("IntentSerialObject");
        assertEquals("星禾简介", page.getmHtmlTitle());
        // The URL doubles as the assertion message, so a failure prints the address that did not
        // match.
        assertTrue(page.getmHtmlUrl(), page.getmHtmlUrl().startsWith(root));
        JobSupport.settle(() -> true);

        about.findViewById(R.id.brand_layout).performClick();
        Intent brand = shadowOf(about).getNextStartedActivity();
        // Robolectric only records started intents, so the test builds and sets up the next
        // activity itself from the captured one.
        SimpleFragmentActivity simple = Robolectric.buildActivity(SimpleFragmentActivity.class, brand).setup().get();
        // The wait ends only once the manager lists a fragment, so get(0) below cannot hit an
        // empty list.
        JobSupport.settle(() -> !simple.getSupportFragmentManager().getFragments().isEmpty());
        Fragment shown = simple.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof BrandCooperationFragment);
        assertEquals("品牌合作", ((TextView) simple.findViewById(R.id.title)).getText().toString());
        // getLastLoadedUrl comes from Robolectric's WebView shadow and reports the last URL handed
        // to that web view.
        String url = shadowOf((WebView) shown.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(root));
    }
}
