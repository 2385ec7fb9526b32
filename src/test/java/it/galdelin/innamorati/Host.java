package it.galdelin.innamorati;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The part of starting the app that Android does and Robolectric does not: the manifest's content
 * providers are created, and external storage is one folder whose public folders lie under its root,
 * as on a device. The folder is kept for the whole run, as the FileProvider caches its roots.
 */
final class Host {

    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private Host() {
    }

    static void prepare() {
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(GenericFileProvider.class);
    }
}
