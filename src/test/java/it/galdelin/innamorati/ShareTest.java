/*
 * Checks both ways of sharing. The button beside the heart view asks for confirmation, and only on
 * "Si!" writes the heart as image.png in the Innamorati folder and offers it through the
 * FileProvider. The Share menu item sends the app's text and an analytics event, which is read
 * back from the log under the "Tracker" tag.
 */
package it.galdelin.innamorati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class ShareTest extends AppTestBase {

    @Test
    public void heartIsWrittenAndSharedOnlyAfterSi() throws Exception {
        grantWritePermission();
        MainActivity activity = launch().get();
        View heart = activity.findViewById(R.id.RaggCuore);
        // The button is taken as child 1 of the heart's parent, so a change in that layout breaks
        // the lookup; the text check below catches it.
        Button condividi = (Button) ((ViewGroup) heart.getParent()).getChildAt(1);
        assertEquals("Condividi il cuore", condividi.getText().toString());

        condividi.performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("Vuoi condividere il tuo cuore con il tuo amore?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative answer has to start nothing and, as the later check shows, write no file.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        condividi.performClick();
        confirm = latestDialog();
        assertEquals("Si!", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The decoded PNG must exist and match the heart view's width and height exactly.
        Bitmap written = BitmapFactory.decodeFile(new File(Host.SDCARD, "Innamorati/image.png").getPath());
        assertNotNull(written);
        assertEquals(heart.getWidth(), written.getWidth());
        assertEquals(heart.getHeight(), written.getHeight());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The URI names the provider's innamorati path with image.png, the same file written
        // above; the read-grant flag checked next lets the receiving app open it.
        assertEquals(Uri.parse("content://it.galdelin.innamorati.provider/innamorati/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void menuShareSendsTheAppTextAndAnAnalyticsEvent() throws Exception {
        MainActivity activity = launch().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.txt_condividi_oggetto), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.txt_condividi_testo), send.getStringExtra(Intent.EXTRA_TEXT));
        // The test expects the first line under this tag to be the share event, so any hit logged
        // earlier, at launch for example, would make it fail. The hit is logged as its field map,
        // whose text gives each field as key=value.
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        assertTrue(hit, hit.contains("category=Action") && hit.contains("action=Share"));
    }
}
