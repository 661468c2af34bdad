/*
 * Covers the two inline ads, the banner and the MRect, placed in the base class's container. Each
 * test loads into the container and waits for one child. It then checks the AdContentView it got,
 * the impression fields AdServer recorded, or the intents a tap starts. A banner tap posts a
 * conversion and opens a URL, while an MRect tap opens the interstitial activity. A store step
 * opens the store app only when that package is installed. The banner test also checks, by
 * counting new Timer threads once the screen is gone, that reloading stops.
 */
package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import stubs.Device;

public class InlineAdsTest extends AppTestBase {

    @Test
    public void bannerShowsInItsContainerAndReloadsWhileShown() throws Exception {
        // Threads that exist before the load, so that a timer thread started by the banner can be
        // told apart at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // With READ_PHONE_STATE granted and a device id set, the IMEI field should carry that id;
        // ImpressionQueryTest shows it empty without them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        MagnetMobileBannerAd banner = MagnetMobileBannerAd.create(activity);
        banner.setAdLoadListener(listener());
        banner.load("banner", container);
        Device.await(() -> container.getChildCount() == 1);

        assertEquals(Arrays.asList("receive"), heard);
        View ad = container.getChildAt(0);
        assertTrue(ad instanceof AdContentView);
        // An image step is loaded as generated HTML, so the image URL shows up in the data given
        // to loadDataWithBaseURL rather than as a loaded URL.
        assertTrue(shadowOf((AdContentView) ad).getLastLoadDataWithBaseURL().data.contains("http://assets.example/ads/banner.png"));
        Map<String, String> fields = impressions("banner").get(0).fields();
        assertEquals("MobileBanner", fields.get("AdType"));
        assertEquals("3f9d2c71a0b84e65", fields.get("DeviceId"));
        assertEquals("356938035643809", fields.get("IMEI"));
        assertEquals(activity.getPackageName(), fields.get("PackageName"));

        // A second impression for the same unit means the banner reloaded while it was shown.
        Device.await(() -> impressions("banner").size() == 2);
        // Hiding the container and destroying the activity should end the reloads; the 2.5 s sleep
        // gives a pending timer time to fire or quit.
        container.setVisibility(View.GONE);
        screen.destroy();
        Thread.sleep(2500);
        for (Thread refresh : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N, so any such thread absent at the start
            // means a refresh timer outlived the screen.
            assertFalse(refresh.getName(), refresh.getName().startsWith("Timer-") && !before.contains(refresh));
        }
    }

    @Test
    public void mrectSendsItsSizeAndShowsItsPage() throws Exception {
        MagnetMRectAd mrect = MagnetMRectAd.create(activity);
        mrect.setAdLoadListener(listener());
        mrect.load("mrect", container, MagnetMRectSize.Size300x250);
        Device.await(() -> container.getChildCount() == 1);

        assertEquals(Arrays.asList("receive"), heard);
        // An HTML step is loaded by URL through loadHtml, unlike the banner's image.
        assertEquals("http://assets.example/ads/mrect.html", shadowOf((AdContentView) container.getChildAt(0)).getLastLoadedUrl());
        Map<String, String> fields = impressions("mrect").get(0).fields();
        assertEquals("MRect", fields.get("AdType"));
        // The MRect size goes out as AdWidth and AdHeight: 300 and 250 from Size300x250.
        assertEquals("300", fields.get("AdWidth"));
        assertEquals("250", fields.get("AdHeight"));
    }

    @Test
    public void tapPostsTheConversionAndOpensTheNextStep() throws Exception {
        MagnetMobileBannerAd.create(activity).load("banner", container);
        Device.await(() -> container.getChildCount() == 1);
        Device.tap(container.getChildAt(0));

        Device.await(() -> conversions("banner").size() == 1);
        // The conversion names the tapped step, StepId 1.
        assertEquals(1, conversions("banner").get(0).json().get("StepId").getAsInt());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The banner's next step opens its address with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://shop.example/offer", next.getDataString());

        // A fresh container is set as the content, so the child check below sees only the MRect.
        container = new FrameLayout(activity);
        activity.setContentView(container);
        MagnetMRectAd.create(activity).load("mrect", container, MagnetMRectSize.Size300x250);
        Device.await(() -> container.getChildCount() == 1);
        Device.tap(container.getChildAt(0));
        // An MRect tap starts MagnetInterstitialActivity instead of a view intent.
        assertEquals(MagnetInterstitialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickIsPostedOnceAndStorePageFallsBackWithoutTheStore() throws Exception {
        MagnetMobileBannerAd.create(activity).load("store", container);
        Device.await(() -> container.getChildCount() == 1);
        View ad = container.getChildAt(0);
        Device.tap(ad);
        // With no store app installed, the tap opens the store's web page.
        assertEquals("https://store.example/apps/com.advertiser.game", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.store.market";
        // Once a package with the store's name is installed, the same tap opens the market scheme
        // instead.
        shadowOf(activity.getPackageManager()).installPackage(store);
        Device.tap(ad);
        assertEquals("market://details?id=com.advertiser.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // Two taps produce one conversion, so the click is posted only once for this ad.
        Device.await(() -> conversions("store").size() == 1);
        // The sleep leaves time for a late second post before the count is checked again.
        Thread.sleep(500);
        assertEquals(1, conversions("store").size());
    }
}
