/*
 * Shared set-up for the Robolectric tests: each test starts with empty external storage and the
 * providers that Host creates, then uses these helpers to grant the write permission, read the
 * default preferences, launch MainActivity, write one-colour photos into the Innamorati folder and
 * read the colour a slot shows. NATIVE graphics mode runs Android's own graphics code, which the
 * pixel writes and reads here rely on.
 */
package it.galdelin.innamorati;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts each test, and the start, on a new device with the app's providers created as Android would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Full-alpha ARGB values compared exactly with the result of centre, so the 0xFF top byte has
     * to stay.
     */
    static final int AZZURRO = 0xFF64B5F6;
    static final int ROSA = 0xFFF06292;
    static final int VERDE = 0xFF00C853;

    Application app;

    /**
     * Runs before every test in each subclass, so no test sees files or providers left by another.
     */
    @Before
    public void prepareHost() throws IOException {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    void grantWritePermission() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    ActivityController<MainActivity> launch() throws InterruptedException {
        // setup takes the activity through create, start and resume, but Picasso's loads still
        // need the main looper run before the slots hold their images.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.letPicassoFinish();
        return controller;
    }

    /** A one-colour photo in the Innamorati folder, as a camera or the gallery would leave it. */
    static File photo(String name, int colour) throws IOException {
        // Host.SDCARD is the external storage root, so the file lands in the app's Innamorati
        // folder; mkdirs lets this run before the app has made that folder.
        File file = new File(Host.SDCARD, "Innamorati/" + name);
        file.getParentFile().mkdirs();
        // PNG is lossless, so each pixel read back keeps the exact colour; 40 by 40 gives a middle
        // pixel at (20, 20).
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colour at the middle of what a slot shows. */
    static int centre(MainActivity activity, int slotId) {
        // Fails if the slot has no BitmapDrawable yet, for example when its image has not loaded.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(slotId)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    static AlertDialog latestDialog() {
        // Returns the most recent dialog of any kind, so call it right after the action that
        // should open the one wanted.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
