/*
 * Drives ExampleActivity end to end under Robolectric and prints what happens instead of asserting
 * it. It waits until both inline containers hold a view and both full-screen ads are ready. It
 * then shows and closes the interstitial, shows the rewarded ad and lets its video run out, and
 * lists every request AdServer recorded. Each show only starts an intent, so launch builds the
 * MagnetInterstitialActivity from that intent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.priraro.sdk.MagnetInterstitialActivity;
import stubs.AdServer;
import stubs.Device;

/**
 * Runs the example app on Robolectric against the ad server stand-in:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Device is set up before the activity is built, so it is in place when onCreate
        // initializes the SDK and starts the loads.
        Device.setUp(RuntimeEnvironment.getApplication());
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // All four loads run at once; the run goes on only after every one of them has landed.
        Device.await(() -> app.bannerContainer.getChildCount() > 0 && app.mrectContainer.getChildCount() > 0
                && app.interstitial.isAdReady() && app.reward.isAdReady());
        // Lets the page loads in both containers finish before their views are named below.
        Device.finishPageLoads(app.bannerContainer);
        Device.finishPageLoads(app.mrectContainer);
        System.out.println("banner shows " + app.bannerContainer.getChildAt(0).getClass().getSimpleName()
                + ", mrect shows " + app.mrectContainer.getChildAt(0).getClass().getSimpleName());

        app.showInterstitial();
        // showInterstitial only started an intent; launch builds the activity from it so its
        // window can be searched.
        View interstitial = launch(app).getWindow().getDecorView();
        Device.finishPageLoads(interstitial);
        // InterstitialTest expects the close button to be invisible before Device.pass(1500) and
        // visible after it.
        Device.pass(1500);
        Button close = Device.find(interstitial, Button.class).get(0);
        System.out.println("interstitial: close button " + (close.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        close.performClick();

        app.showReward();
        MagnetInterstitialActivity reward = launch(app);
        // The same 5000 is given as the video's length and passed in full, so the video should
        // reach its end.
        Device.prepareVideo(reward.getWindow().getDecorView(), 5000);
        Device.pass(5000);
        // The end of a rewarded video is marked by a conversion post and by the activity
        // finishing, so both are awaited.
        Device.await(() -> !AdServer.requests("/conversion").isEmpty() && reward.isFinishing());
        // Waits briefly and passes zero time so that any callback posted after the conversion is
        // handled before the print.
        Thread.sleep(500);
        Device.pass(0);
        System.out.println("reward video ended, activity " + (reward.isFinishing() ? "closed" : "open"));

        System.out.println("the ad server stand-in received:");
        for (AdServer.Request request : AdServer.requests()) {
            // Requests with a query are listed by their AdUnitId field, and the rest by body size.
            System.out.println("  " + request.method + " " + request.path + " " + (request.query != null
                    ? "AdUnitId=" + request.fields().get("AdUnitId") : request.body.length() + " bytes"));
        }
    }

    /** Launches the activity that the SDK started, as Android would. */
    private static MagnetInterstitialActivity launch(ExampleActivity app) {
        // Robolectric only records the intent given to startActivity; the next one recorded is the
        // one the SDK started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName());
        // Building with that intent gives the activity the extras the SDK put into it.
        return Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).setup().get();
    }
}
