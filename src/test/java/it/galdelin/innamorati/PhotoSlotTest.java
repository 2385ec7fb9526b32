/*
 * Drives the photo slots through their dialogs and through the results of other apps. A tap stores
 * the slot number and offers a three-item chooser; the camera item hands out a FileProvider URI
 * whose path is saved at once; the gallery item saves the path that a MediaStore query returns;
 * cancel saves nothing. Without the write permission a dialog comes first, and the answer to the
 * permission request decides whether the activity finishes. choose and answer replay the taps and
 * the round trip to another app that each test needs.
 */
package it.galdelin.innamorati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class PhotoSlotTest extends AppTestBase {

    /** Taps a slot and picks an item of the "Aggiungi foto" chooser. */
    static void choose(MainActivity activity, int slotId, int item) {
        // Item positions follow the chooser's order, as tapSavesTheSlotAndOffersTheChooser checks:
        // 0 camera, 1 library, 2 cancel.
        activity.findViewById(slotId).performClick();
        ListView items = latestDialog().getListView();
        // A null view still reaches the dialog's item listener with the position.
        items.performItemClick(null, item, item);
        // Runs the posted work, such as a started intent or the dialog's dismissal, before the
        // test checks it.
        ShadowLooper.idleMainLooper();
    }

    /** Another app in front: the activity stops, gets the result, and comes back. */
    static void answer(ActivityController<MainActivity> controller, Intent request, int resultCode, Intent result)
            throws InterruptedException {
        // Pause and stop come first, as when another app is in front; receiveResult then delivers
        // the result to onActivityResult before the activity restarts and resumes.
        controller.pause().stop();
        shadowOf(controller.get()).receiveResult(request, resultCode, result);
        controller.restart().resume();
        // The slot loads its new photo through Picasso, so the looper has to run before pixels are
        // read.
        Host.letPicassoFinish();
    }

    @Test
    public void tapSavesTheSlotAndOffersTheChooser() throws Exception {
        grantWritePermission();
        MainActivity activity = launch().get();

        activity.findViewById(R.id.image_2).performClick();

        // The slot number is kept in preferences under "from", so it outlasts the activity, as the
        // recreate in takenPhotoIsSavedUnderTheSlotAndShown requires.
        assertEquals(2, prefs().getInt("from", 0));
        // Exactly one dialog is shown: with the permission granted, no permission dialog comes
        // first.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog chooser = latestDialog();
        assertEquals("Aggiungi foto", ((TextView) chooser.findViewById(R.id.alertTitle)).getText().toString());
        ListView items = chooser.getListView();
        assertEquals(3, items.getCount());
        assertEquals("Fai una foto", items.getItemAtPosition(0));
        assertEquals("Scegli dalla libreria", items.getItemAtPosition(1));
        assertEquals("Cancella", items.getItemAtPosition(2));
    }

    @Test
    public void withoutWritePermissionAPermissionDialogComesFirst() throws Exception {
        MainActivity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);

        // Asked before: OK requests the permission again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.image_1).performClick();
        // Index 0 is the first dialog shown in this test, the permission dialog from this click.
        AlertDialog permission = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Aggiungi foto", ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString());
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Request code 1 is the code that grantKeepsTheAppAndDenialOrCancelClosesIt passes to
        // onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // "Don't ask again": OK opens this app's page in Settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.findViewById(R.id.image_1).performClick();
        // Two dialogs were shown before this click, so its permission dialog is the third in the
        // list.
        permission = (AlertDialog) ShadowDialog.getShownDialogs().get(2);
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package URI names this app, so Settings opens this app's own details page.
        assertEquals(Uri.parse("package:it.galdelin.innamorati"), settings.getData());
    }

    @Test
    public void takenPhotoIsSavedUnderTheSlotAndShown() throws Exception {
        grantWritePermission();
        ActivityController<MainActivity> controller = launch();

        // Item 0 is "Fai una foto", the camera.
        choose(controller.get(), R.id.image_1, 0);

        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI goes through the app's provider authority and ends in a file named with
        // digits and .jpg, for example .../1234.jpg.
        assertTrue(output.toString(), output.toString().matches("content://it\\.galdelin\\.innamorati\\.provider/.*/\\d+\\.jpg"));
        // The path is saved before the camera returns, so it is still there after the activity is
        // recreated.
        File saved = new File(prefs().getString("image_1", ""));
        // The URI's last segment is the file name, and the saved path puts that file in the
        // Innamorati folder on external storage.
        assertEquals(new File(Host.SDCARD, "Innamorati/" + output.getLastPathSegment()), saved);
        assertFalse(prefs().contains("image_2"));

        // Writing the file here plays the camera's part: the result carries no data, so the app
        // has to read the photo from the saved path.
        photo(saved.getName(), VERDE);
        // Android may destroy and recreate the activity while the camera is in front.
        controller.recreate();
        answer(controller, camera, Activity.RESULT_OK, null);

        // After a good result the file is broadcast to the media scanner, and that broadcast is
        // the first one of the test.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals(VERDE, centre(controller.get(), R.id.image_1));
    }

    /** MediaStore stands in here with the one row a pick returns. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Set by the test before the query; every query returns this one path in the DATA column,
         * whatever URI, projection or selection is given.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoFromTheGalleryIsSavedUnderTheSlotAndShown() throws Exception {
        grantWritePermission();
        MediaStoreStandIn.path = photo("scelta.png", VERDE).getPath();
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        ActivityController<MainActivity> controller = launch();

        // Item 1 is "Scegli dalla libreria"; the ACTION_PICK intent is wrapped in a chooser, so it
        // sits in EXTRA_INTENT.
        choose(controller.get(), R.id.image_2, 1);

        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // MediaStoreStandIn does not read the id in this URI; it answers any URI with path.
        answer(controller, chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The slot stores the file path from the DATA column, not the content URI.
        assertEquals(MediaStoreStandIn.path, prefs().getString("image_2", ""));
        assertFalse(prefs().contains("image_1"));
        assertEquals(VERDE, centre(controller.get(), R.id.image_2));
    }

    @Test
    public void cancelStartsAndSavesNothing() throws Exception {
        grantWritePermission();
        ActivityController<MainActivity> controller = launch();

        // Item 2, "Cancella", closes the chooser and starts nothing.
        choose(controller.get(), R.id.image_1, 2);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(latestDialog().isShowing());

        // A gallery that comes back without a photo.
        choose(controller.get(), R.id.image_2, 1);
        // RESULT_CANCELED with null data leaves both slots unsaved, and slot 2 keeps ROSA, its
        // colour when nothing is saved.
        answer(controller, shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("image_1"));
        assertFalse(prefs().contains("image_2"));
        assertEquals(ROSA, centre(controller.get(), R.id.image_2));
    }

    @Test
    public void grantKeepsTheAppAndDenialOrCancelClosesIt() throws Exception {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Three answers: granted, denied, and an empty array, which Android passes when the
        // request is interrupted. Only the first keeps the activity open.
        int[][] answers = {{PackageManager.PERMISSION_GRANTED}, {PackageManager.PERMISSION_DENIED}, {}};
        boolean[] closes = {false, true, true};
        for (int i = 0; i < answers.length; i++) {
            MainActivity activity = launch().get();
            // Called directly with request code 1, the code used when the permission is requested.
            activity.onRequestPermissionsResult(1, asked, answers[i]);
            assertEquals(closes[i], activity.isFinishing());
        }
    }
}
