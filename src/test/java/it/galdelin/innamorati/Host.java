package it.galdelin.innamorati;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The part of starting the app that Android does and Robolectric does not: the manifest's content
 * providers are created, and external storage is one empty folder whose public folders lie under its
 * root, as on a device. Its path stays the same for the whole run, as the FileProvider caches its roots.
 */
final class Host {

    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private Host() {
    }

    static void prepare() throws IOException {
        if (SDCARD.exists()) {
            try (Stream<Path> files = Files.walk(SDCARD.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(GenericFileProvider.class);
    }

    /** Runs the main looper's frames while Picasso loads on its own threads. */
    static void letPicassoFinish() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
