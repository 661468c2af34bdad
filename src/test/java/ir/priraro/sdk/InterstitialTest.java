/*
 * Covers MagnetInterstitialAd shown through MagnetInterstitialActivity. It checks full screen and
 * landscape, and a close button hidden until the step unlocks. It also checks that one
 * interstitial shows at a time and that the back key waits for the same unlock. Further tests
 * cover recovery when starting the activity throws, and how failed loads are reported. The load
 * and open helpers from AppTestBase handle the wait for the listener and the launch from the
 * started intent.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Arrays;

import stubs.Device;

public class InterstitialTest extends AppTestBase {

    @Test
    public void interstitialOpensFullScreenAndClosesOnceUnlocked() throws Exception {
        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "interstitial");
        assertEquals(Arrays.asList("receive"), heard);
        assertTrue(ad.isAdReady());

        MagnetInterstitialActivity shown = open(ad);
        View root = shown.getWindow().getDecorView();
        // FLAG_FULLSCREEN on the window and a landscape request show that the step's display
        // settings were applied.
        assertTrue((shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.getRequestedOrientation());
        assertEquals(1, Device.find(root, AdContentView.class).size());
        assertEquals(View.VISIBLE, Device.find(root, ImageView.class).get(0).getVisibility());
        Button close = Device.find(root, Button.class).get(0);
        Device.finishPageLoads(root);
        // After the page loads, the close button stays invisible until the step unlocks.
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Load and view alone must not post a conversion; the count has to hold for 300 ms.
        int sent = conversions("interstitial").size();
        Thread.sleep(300);
        assertEquals(sent, conversions("interstitial").size());

        // By Device.pass(1500) the step has unlocked, so the button shows and a conversion
        // follows.
        Device.pass(1500);
        assertEquals(View.VISIBLE, close.getVisibility());
        Device.await(() -> conversions("interstitial").size() == sent + 1);
        close.performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void onlyOneInterstitialShowsAndBackClosesItOnceUnlocked() throws Exception {
        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "interstitial");
        MagnetInterstitialActivity shown = open(ad);
        // A second show while one is on screen starts nothing.
        ad.show();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back is ignored before the unlock; after Device.pass(1500), back finishes the activity.
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
        Device.pass(1500);
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        // Once the activity is closed, the same ad can start it again, so the showing state was
        // cleared.
        ad.show();
        assertEquals(MagnetInterstitialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialThatFailsToOpenLeavesTheNextFreeToShow() throws Exception {
        // A context whose startActivity throws makes the MRect tap fail to open the interstitial
        // activity.
        MagnetMRectAd.create(new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }
        }).load("mrect", container, MagnetMRectSize.Size300x250);
        Device.await(() -> container.getChildCount() == 1);
        Device.tap(container.getChildAt(0));
        container.setVisibility(View.GONE);

        // The failed start must not leave an interstitial counted as showing, or this show would
        // start nothing.
        load(MagnetInterstitialAd.create(activity), "interstitial").show();
        assertEquals(MagnetInterstitialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadIsReportedOnceAndALaterLoadGoesOut() throws Exception {
        int loads = impressions("interstitial").size();
        // no-such-unit is reported as "fail 404"; the unreadable answer, like the offline load
        // below, is reported as -1.
        MagnetInterstitialAd ad = load(MagnetInterstitialAd.create(activity), "no-such-unit");
        load(ad, "unreadable");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load fails without sending a request, which the impression
        // count below confirms: two loads add one request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        load(ad, "interstitial");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        load(ad, "interstitial");
        // Waiting and passing zero time lets any duplicate callback arrive before the list is
        // compared, so each load must be heard exactly once.
        Thread.sleep(300);
        Device.pass(0);
        assertEquals(Arrays.asList("fail 404", "fail -1", "fail -1", "receive"), heard);
        assertEquals(1, impressions("no-such-unit").size());
        assertEquals(loads + 1, impressions("interstitial").size());
    }
}
