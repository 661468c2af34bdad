/*
 * Covers video interstitials. During the load, the video file is downloaded into the SDK folder
 * and later played from that copy. The countdown ring, the sound switch and tap-to-pause follow
 * playback. Reaching the end posts a conversion, finishes the activity and opens the next step. A
 * load whose file fails its checksum, or whose name would leave the folder, fails with -1 and
 * leaves no file. Closing before the end posts nothing and rewards nothing.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.Device;

public class InterstitialVideoTest extends AppTestBase {

    @Test
    public void videoIsDownloadedFirstAndPlaysFromItsCopyToTheEnd() throws Exception {
        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "interstitial-video");
        assertEquals(Arrays.asList("receive"), heard);
        File copy = new File(SdkUtils.getMagnetFolder(activity), "interstitial-video.mp4");
        // The copy must match the source file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/files/ads/video.mp4")), Files.readAllBytes(copy.toPath()));

        MagnetInterstitialActivity shown = open(ad);
        View root = shown.getWindow().getDecorView();
        VideoView video = Device.find(root, VideoView.class).get(0);
        // The VideoView plays the local copy's path.
        assertEquals(copy.getPath(), shadowOf(video).getVideoURIString());
        // With a length of 4000 and 1000 passed, 3 is shown and the ring stands at 270 degrees,
        // which is 360 times 3000/4000.
        MediaPlayer player = Device.prepareVideo(root, 4000);
        Device.pass(1000);
        CountdownView ring = Device.find(root, CountdownView.class).get(0);
        assertEquals("3", ring.text);
        assertEquals(270, ring.angle);

        ViewSwitcher sound = Device.find(root, ViewSwitcher.class).get(0);
        sound.performClick();
        // The switch flips to its second child and the player's left volume drops to 0.
        assertEquals(1, sound.getDisplayedChild());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // One tap on the video pauses it and a second tap resumes it.
        video.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        video.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        int sent = conversions("interstitial-video").size();
        // Passing the remaining 3000 reaches the end of the video.
        Device.pass(3000);
        Device.await(() -> conversions("interstitial-video").size() == sent + 1);
        assertTrue(shown.isFinishing());
        // The next step's address is opened by the intent started from the finished activity.
        assertEquals("https://shop.example/after-video", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrongChecksumOrAFileLeavingTheFolderFailsTheLoad() throws Exception {
        // Two failing loads in a row on one ad object; neither may leave a file behind.
        load(load(MagnetInterstitialAd.create(activity), "bad-checksum"), "escape");

        assertEquals(Arrays.asList("fail -1", "fail -1"), heard);
        File folder = SdkUtils.getMagnetFolder(activity);
        assertFalse(new File(folder, "bad-checksum.mp4").exists());
        // The escape unit's file must not appear beside the folder either.
        assertFalse(new File(folder.getParentFile(), "escape.mp4").exists());
    }

    @Test
    public void plainVideoClosedBeforeItsEndJustCloses() throws Exception {
        // A reward listener is set on a separate rewarded ad, so the check at the end shows a
        // plain interstitial video never reaches it.
        MagnetRewardAd.create(activity).setRewardListener(rewardListener);
        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "interstitial-video");
        MagnetInterstitialActivity shown = open(ad);
        View root = shown.getWindow().getDecorView();
        // A 10000 video with 2000 passed is closed well before its end.
        Device.prepareVideo(root, 10000);
        Device.pass(2000);

        int sent = conversions("interstitial-video").size();
        // Clicking the close button mid-video finishes the activity at once.
        Device.find(root, Button.class).get(0).performClick();
        assertTrue(shown.isFinishing());
        // Leaves time for a late conversion or reward before both are checked.
        Thread.sleep(300);
        Device.pass(0);
        assertEquals(sent, conversions("interstitial-video").size());
        assertEquals(List.of(), rewards);
    }
}
