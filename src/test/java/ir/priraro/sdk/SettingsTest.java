/*
 * Checks that settings made before a load reach the server as fields of the impression request,
 * and that turning sound off starts the ad's video at zero volume.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ViewSwitcher;

import org.junit.Test;

import java.util.Map;

import stubs.Device;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsAreSentAndAVideoStartsMuted() throws Exception {
        MagnetSettings settings = MagnetSDK.getSettings();
        settings.setTestMode(true);
        settings.setTargetRestriction(TargetRestriction.Both);
        settings.setSound(false);

        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "interstitial-video");
        // The settings are read back as the decoded query fields of the first impression request
        // for this unit.
        Map<String, String> fields = impressions("interstitial-video").get(0).fields();
        assertEquals("true", fields.get("TestMode"));
        assertEquals("Both", fields.get("TargetRestriction"));

        View root = open(ad).getWindow().getDecorView();
        MediaPlayer player = Device.prepareVideo(root, 3000);
        // A left volume of 0 on the prepared player shows the video started muted, as sound was
        // set off.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(1, Device.find(root, ViewSwitcher.class).get(0).getDisplayedChild());
    }
}
