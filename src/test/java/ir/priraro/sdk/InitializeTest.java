/*
 * Checks MagnetSDK.initialize and SdkUtils.cleanFilesFolder against the SDK folder. The first test
 * plants two files and ages one of them by 49 hours. It expects initialize to delete only the old
 * file, download the shared images and write the log file. It also expects settings switched on
 * from the configuration post and a UUID stored as the app uid. The second test expects the whole
 * folder to be emptied once its files pass seven megabytes.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.UUID;

import stubs.AdServer;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void initializeCleansDownloadsConfiguresAndStoresAnAppUid() throws Exception {
        Device.setUp(app);
        File folder = SdkUtils.getMagnetFolder(app);
        File old = new File(folder, "old.png");
        File recent = new File(folder, "recent.png");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(recent.toPath(), new byte[] {1});
        // Moved back 49 hours; recent keeps the current time, so only old should count as stale.
        old.setLastModified(System.currentTimeMillis() - 49 * 3600 * 1000L);

        MagnetSDK.initialize(app);
        AppTestBase.awaitSharedImages(folder);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        Device.await(() -> new File(folder, "MagnetLog.txt").exists());
        assertTrue(MagnetSDK.getSettings().isLogEnabled());
        assertTrue(MagnetSDK.getSettings().isBannerClickConfirmation());
        // The configuration goes out as a POST over a secure connection, with the device id in its
        // JSON body.
        AdServer.Request config = AdServer.requests("/InitialConfiguration").get(0);
        assertEquals("POST", config.method);
        assertTrue(config.secure);
        assertEquals("3f9d2c71a0b84e65", config.json().get("DeviceId").getAsString());
        String uid = app.getSharedPreferences("APP_ID_GROUP", Context.MODE_PRIVATE).getString("APP_UID_KEY", "");
        // A round trip through UUID.fromString that yields the same string shows the stored uid is
        // in UUID's canonical form.
        assertEquals(uid, UUID.fromString(uid).toString());
    }

    @Test
    public void folderPastSevenMegabytesIsEmptied() throws Exception {
        File folder = SdkUtils.getMagnetFolder(app);
        Files.write(new File(folder, "small.png").toPath(), new byte[] {1});
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big.mp4"), "rw")) {
            // One byte over 7 MiB: 7*1024*1024+1 is 7340033 bytes, plus the one byte of small.png.
            big.setLength(7 * 1024 * 1024 + 1);
        }
        SdkUtils.cleanFilesFolder(app);
        // Both files go, the small one too, so a folder past the limit is emptied rather than
        // trimmed.
        assertEquals(0, folder.list().length);
    }
}
