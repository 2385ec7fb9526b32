/*
 * Checks that the About menu item starts AboutActivity, and that AboutActivity shows a page
 * bundled in the app's assets in a WebView with JavaScript off and zoom on.
 */
package it.galdelin.innamorati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void menuAboutOpensTheBundledPage() throws Exception {
        MainActivity main = launch().get();
        // clickMenuItem returns false when the activity does not handle the item, so this fails if
        // the About entry is absent or ignored.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());

        // The intent taken from MainActivity is passed on, so AboutActivity starts with what it
        // would receive on a device.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();

        WebView page = about.findViewById(R.id.webView);
        String name = about.getString(R.string.about_html);
        assertEquals("file:///android_asset/" + name, shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if no file of that name is bundled, so the URL check above
        // cannot pass on the name alone.
        about.getAssets().open(name).close();
        WebSettings settings = page.getSettings();
        assertFalse(settings.getJavaScriptEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getBuiltInZoomControls());
    }
}
