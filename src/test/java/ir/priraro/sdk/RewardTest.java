/*
 * Drives the rewarded-ad flow against the local ad server. Each test loads and shows an ad,
 * prepares its video and moves the main-thread clock. It then reads the outcome from the inherited
 * rewards list. A reward comes only from a full watch whose conversion the server accepts; early
 * closing, a refused conversion or an unreachable server gives "fail".
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import stubs.Device;

public class RewardTest extends AppTestBase {
    /**
     * The video can be prepared only once the ad's window is open, because prepareVideo looks for
     * the VideoView under that window's decor view.
     */
    private View showLoaded(String adUnitId, int videoMillis) throws Exception {
        MagnetRewardAd ad = load(MagnetRewardAd.create(activity), adUnitId);
        ad.show(rewardListener);
        View root = open(ad).getWindow().getDecorView();
        Device.prepareVideo(root, videoMillis);
        return root;
    }

    @Test
    public void videoWatchedToTheEndGivesTheServersReward() throws Exception {
        showLoaded("reward", 3000);
        Device.pass(3000);
        Device.await(() -> !rewards.isEmpty());

        JsonObject conversion = conversions("reward").get(0).json();
        assertTrue(conversion.getAsJsonObject("ImpressionRequest").get("isRewarded").getAsBoolean());
        // The server builds TrackingId as ImpressionId, a dash and StepId. So after one full watch
        // the expected value ends in "-1".
        String trackingId = conversion.getAsJsonObject("ImpressionDetail").get("ImpressionId").getAsString() + "-1";
        assertEquals(1, rewards.size());
        // A reward entry is a 36-character hex-and-dash value, a space, then the tracking id.
        assertTrue(rewards.get(0), rewards.get(0).matches("[0-9a-f-]{36} " + trackingId));
    }

    @Test
    public void closingEarlyOrARefusedConversionGivesRewardFail() throws Exception {
        View root = showLoaded("reward", 10000);
        Device.pass(2000);
        // Two seconds into a ten-second video, the first Button under the ad is pressed, so the ad
        // ends before the video does.
        Device.find(root, Button.class).get(0).performClick();
        Device.await(() -> rewards.size() == 1);

        showLoaded("reward-capped", 3000);
        Device.pass(3000);
        Device.await(() -> rewards.size() == 2);
        assertEquals(List.of("fail", "fail"), rewards);
        // The capped unit records exactly one conversion, so its fail follows the server's refusal
        // and not a missing request.
        assertEquals(1, conversions("reward-capped").size());
    }

    @Test
    public void conversionThatCannotReachTheServerGivesRewardFail() throws Exception {
        showLoaded("reward", 3000);
        // HTTPS connections get a factory that trusts no certificate, so the conversion fails its
        // handshake. The finally block restores the old factory for later tests in this JVM.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustingNothing = SSLContext.getInstance("TLS");
        trustingNothing.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingNothing.getSocketFactory());
        try {
            Device.pass(3000);
            Device.await(() -> !rewards.isEmpty());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        assertEquals(List.of("fail"), rewards);
    }

    @Test
    public void conversionOfAnAdThatIsNotRewardedGivesNoReward() throws Exception {
        // Only the listener is set on the rewarded ad. The conversion comes from a banner, whose
        // impression is not rewarded.
        MagnetRewardAd.create(activity).setRewardListener(rewardListener);
        MagnetMobileBannerAd.create(activity).load("banner", container);
        Device.await(() -> container.getChildCount() == 1);
        Device.tap(container.getChildAt(0));
        Device.await(() -> conversions("banner").size() == 1);
        // Hiding the banner, waiting and running due tasks lets any late reward callback arrive
        // before the list is checked for being empty.
        container.setVisibility(View.GONE);
        Thread.sleep(300);
        Device.pass(0);
        assertEquals(List.of(), rewards);
    }
}
