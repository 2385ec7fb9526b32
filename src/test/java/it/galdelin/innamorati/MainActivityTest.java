/*
 * Checks that the two slots show the saved photo paths only once the write permission is granted,
 * and that launching creates the Innamorati folder on external storage.
 */
package it.galdelin.innamorati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    static final int GIALLO = 0xFFFFD600;

    @Test
    public void slotsShowTheCatsWithoutWritePermissionAndTheSavedPhotosWithIt() throws Exception {
        // commit writes the paths synchronously, so they are in place before the activity reads
        // them.
        prefs().edit()
                .putString("image_1", photo("io.png", VERDE).getPath())
                .putString("image_2", photo("amore.png", GIALLO).getPath())
                .commit();

        MainActivity activity = launch().get();
        // Without the permission the saved paths are not shown: the slots keep the colours they
        // have when nothing is saved.
        assertEquals(AZZURRO, centre(activity, R.id.image_1));
        assertEquals(ROSA, centre(activity, R.id.image_2));

        grantWritePermission();
        // A new launch reads the same preferences, this time with the permission in place.
        activity = launch().get();
        assertEquals(VERDE, centre(activity, R.id.image_1));
        assertEquals(GIALLO, centre(activity, R.id.image_2));
    }

    @Test
    public void startMakesTheInnamoratiFolder() throws Exception {
        launch();
        assertTrue(new File(Host.SDCARD, "Innamorati").isDirectory());
    }
}
