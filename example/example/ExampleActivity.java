/*
 * Builds a vertical layout with two containers, initializes the SDK, and starts four ad loads in
 * onCreate. The banner and the 300x250 MRect place themselves in their containers. The
 * interstitial and the rewarded ad are kept in fields and shown later. Each load gets a listener
 * from printer, which prints the ad's name with the outcome. showInterstitial and showReward rely
 * on onCreate having filled those fields, and ExampleRun reads the containers and fields directly.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.priraro.sdk.MagnetAdLoadListener;
import ir.priraro.sdk.MagnetInterstitialAd;
import ir.priraro.sdk.MagnetMRectAd;
import ir.priraro.sdk.MagnetMRectSize;
import ir.priraro.sdk.MagnetMobileBannerAd;
import ir.priraro.sdk.MagnetRewardAd;
import ir.priraro.sdk.MagnetRewardListener;
import ir.priraro.sdk.MagnetSDK;

/**
 * An app that uses the SDK: it shows a banner and an MRect, and loads an interstitial and a
 * rewarded ad to show on demand. Its listeners print what they hear.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so ExampleRun, in the same package, can read both containers and both
     * full-screen ads.
     */
    FrameLayout bannerContainer;
    FrameLayout mrectContainer;
    MagnetInterstitialAd interstitial;
    MagnetRewardAd reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any ad object below is created or loaded.
        MagnetSDK.initialize(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        mrectContainer = new FrameLayout(this);
        layout.addView(bannerContainer);
        layout.addView(mrectContainer);
        setContentView(layout);

        MagnetMobileBannerAd banner = MagnetMobileBannerAd.create(this);
        banner.setAdLoadListener(printer("banner"));
        // The banner is given its container; ExampleRun waits for a child view to appear in
        // bannerContainer.
        banner.load("banner", bannerContainer);

        MagnetMRectAd mrect = MagnetMRectAd.create(this);
        mrect.setAdLoadListener(printer("mrect"));
        // The MRect also takes a size; Size300x250 maps to 300 by 250 dp in MagnetMRectSize.Size.
        mrect.load("mrect", mrectContainer, MagnetMRectSize.Size300x250);

        interstitial = MagnetInterstitialAd.create(this);
        interstitial.setAdLoadListener(printer("interstitial"));
        // Interstitial and rewarded loads take no container, because they are shown on demand from
        // showInterstitial and showReward.
        interstitial.load("interstitial");

        reward = MagnetRewardAd.create(this);
        reward.setAdLoadListener(printer("reward"));
        reward.load("reward");
    }

    void showInterstitial() {
        // Shows only after the load has completed, so a call made before then does nothing here.
        if (interstitial.isAdReady()) {
            interstitial.show();
        }
    }

    void showReward() {
        // Unlike showInterstitial there is no isAdReady check here; the listener passed to show
        // hears the outcome and prints the token and tracking id on success.
        reward.show(new MagnetRewardListener() {
            @Override
            public void onRewardSuccessful(String verificationToken, String trackingId) {
                System.out.println("reward: onRewardSuccessful " + verificationToken + " " + trackingId);
            }

            @Override
            public void onRewardFail() {
                System.out.println("reward: onRewardFail");
            }
        });
    }

    /**
     * One listener per ad, tagged with its name so a printed line says which ad spoke, such as
     * "banner: onFail" followed by the code and the text.
     */
    private static MagnetAdLoadListener printer(final String name) {
        return new MagnetAdLoadListener() {
            @Override
            public void onReceive() {
                System.out.println(name + ": onReceive");
            }

            @Override
            public void onFail(int errorCode, String errorText) {
                System.out.println(name + ": onFail " + errorCode + " " + errorText);
            }
        };
    }
}
