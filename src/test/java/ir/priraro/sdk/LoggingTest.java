/*
 * Checks the SDK's file log across one initialize. A log file left by an earlier run is posted to
 * the server's /Log path. After that, new messages and exceptions go to a file that no longer
 * holds the old text.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.AdServer;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void logIsWrittenAndThePreviousOnePostedAtInitialize() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // The seeded file must sit where the SDK reads its log, so its text stands for what an
        // earlier run wrote.
        File log = new File(SdkUtils.getMagnetFolder(app), "MagnetLog.txt");
        Files.writeString(log.toPath(), "written in the previous run\n");

        MagnetSDK.initialize(app);
        // The upload happens off the test thread, so main-thread tasks are run until the /Log
        // request appears, for ten seconds at most.
        Device.await(() -> !AdServer.requests("/Log").isEmpty());
        String posted = AdServer.requests("/Log").get(0).json().get("LogBody").getAsString();
        assertTrue(posted, posted.contains("written in the previous run"));

        MagnetLog.logMessage("test", "written now");
        MagnetLog.logException(new IllegalStateException("failed now"));
        String written = Files.readString(log.toPath());
        assertTrue(written, written.contains("written now"));
        assertTrue(written, written.contains("java.lang.IllegalStateException: failed now"));
        // This shows the old contents were not kept after they were posted.
        assertFalse(written, written.contains("previous run"));
    }
}
