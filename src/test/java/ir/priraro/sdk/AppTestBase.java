package ir.priraro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.AdServer;
import stubs.Device;

/**
 * An app's activity with a container for inline ads, the SDK initialized as an app does it (its
 * shared images downloaded), and a load listener that records what it hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<Activity> screen;
    protected Activity activity;
    protected FrameLayout container;
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final List<String> rewards = new CopyOnWriteArrayList<>();

    /** A reward listener that records what it hears in rewards. */
    protected final MagnetRewardListener rewardListener = new MagnetRewardListener() {
        @Override
        public void onRewardSuccessful(String itemName, String itemCount) {
            rewards.add(itemName + " " + itemCount);
        }

        @Override
        public void onRewardFail() {
            rewards.add("fail");
        }
    };

    @Before
    public void startApp() throws Exception {
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        Device.setUp(activity);
        MagnetSDK.initialize(activity);
        awaitSharedImages(SdkUtils.getMagnetFolder(activity));
    }

    /** Waits until the five shared images that initialize downloads stand in the SDK folder. */
    static void awaitSharedImages(File folder) throws InterruptedException {
        for (String image : new String[] {"ShowAdImage.png", "magnetLogo.png", "close.png", "sound.png", "mute.png"}) {
            Device.await(() -> new File(folder, image).exists());
        }
    }

    /** Each test starts with no interstitial on screen. */
    @After
    public void closeInterstitial() {
        AdDisplayer.setInterstitialShowing(false);
    }

    /** Loads the ad as an app does and waits until its listener hears the answer. */
    protected <T extends MagnetInterstitialAd> T load(T ad, String adUnitId) throws InterruptedException {
        int before = heard.size();
        ad.setAdLoadListener(listener());
        ad.load(adUnitId);
        Device.await(() -> heard.size() > before);
        return ad;
    }

    /** Shows the ad and launches the activity from the intent that the SDK started, as Android would. */
    protected MagnetInterstitialActivity open(MagnetInterstitialAd ad) {
        ad.show();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MagnetInterstitialActivity.class, intent).setup().get();
    }

    protected MagnetAdLoadListener listener() {
        return new MagnetAdLoadListener() {
            @Override
            public void onReceive() {
                heard.add("receive");
            }

            @Override
            public void onFail(int errorCode, String errorText) {
                heard.add("fail " + errorCode);
            }
        };
    }

    /** The impression requests the stand-in took for the ad unit. */
    protected static List<AdServer.Request> impressions(String adUnitId) {
        List<AdServer.Request> found = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests("/impression")) {
            if (adUnitId.equals(request.fields().get("AdUnitId"))) {
                found.add(request);
            }
        }
        return found;
    }

    /** The conversions the stand-in took for the ad unit. */
    protected static List<AdServer.Request> conversions(String adUnitId) {
        List<AdServer.Request> found = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests("/conversion")) {
            if (adUnitId.equals(request.json().getAsJsonObject("ImpressionDetail").get("AdUnitId").getAsString())) {
                found.add(request);
            }
        }
        return found;
    }
}
