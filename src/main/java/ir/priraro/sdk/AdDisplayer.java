/*
 * Shows one step of an impression, picked by its string key, as its step type demands.
 * Interstitial steps launch the interstitial activity, and banner and MRect steps replace the
 * container's views with a created ad view. Url and AppStorePageLink steps open a link with
 * ACTION_VIEW. A static flag, checked and set under the lock here, lets only one interstitial
 * launch at a time, and AdBase reads it to hold refreshes.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

class AdDisplayer {

    static Object lock = new Object();
    static private boolean interstitialShowing = false;

    static void showStep(ViewGroup container, ImpressionDetail detail, String adStepKey, Context appContext) {

        // A null detail does nothing.
        if (detail == null) return;

        AdStep adStep = detail.getAdSteps().get(adStepKey);

        MagnetStepType stepType = adStep.getStepType();
        // Step types without a case of their own fall through to default and are ignored.
        switch (stepType) {
            default:
                break;
            case Interstitial:
                // Without a network the interstitial is skipped, and the showing flag is left as
                // it was.
                if (!SdkUtils.isNetworkAvailable(appContext)) {
                    return;
                }
                try {
                    synchronized (lock) {
                        // Checking and setting the flag under the lock stops two threads from both
                        // starting an interstitial.
                        if (!interstitialShowing) {
                            // The activity receives only the impression id and step key, so the
                            // detail must already be in the cache for the activity to find it.
                            ImpressionCache.INSTANCE.cacheImpression(detail);
                            Intent intent = new Intent(appContext, MagnetInterstitialActivity.class);
                            intent.putExtra("EXTRA_IMPRESSION_ID", detail.getImpressionId());
                            intent.putExtra("EXTRA_ADSTEP_KEY", adStepKey);
                            // Set before startActivity, and cleared below if the launch throws.
                            setInterstitialShowing(true);
                            appContext.startActivity(intent);
                        } else {
                            return;
                        }
                    }
                } catch (Exception ex) {
                    MagnetLog.logException(ex);
                    setInterstitialShowing(false);
                }

                break;
            // Clearing the container first leaves exactly one ad view in it. A null container, as
            // openNextStep passes, shows nothing.
            case MobileBanner:
                if (container != null) {
                    container.removeAllViews();
                    View adView = AdViewFactory.createAdView(detail, adStepKey, appContext);
                    container.addView(adView);
                }
                break;
            case MRect:
                if (container != null) {
                    container.removeAllViews();
                    View adView = AdViewFactory.createAdView(detail, adStepKey, appContext);
                    container.addView(adView);
                }
                break;
            case Url:
                // Failures such as an unparsable link or no activity to handle it are logged and
                // swallowed.
                try {
                    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adStep.getTargetLink())));
                } catch (Exception ex) {
                    MagnetLog.logException(ex);
                }
                break;
            case AppStorePageLink:
                try {
                    String pageUrl;
                    // Opens the target link when the named package is installed, and the alternate
                    // URL otherwise.
                    if (SdkUtils.isAppInstalled(adStep.getAppStorePackageName(), appContext)) {
                        pageUrl = adStep.getTargetLink();
                    } else {
                        pageUrl = adStep.getAlternateUrl();
                    }

                    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
                } catch (Exception ex) {
                    MagnetLog.logException(ex);
                }
                break;
        }
    }

    /**
     * Not taken under lock; apart from a failed launch, the reset is expected from outside this
     * class.
     */
    public static void setInterstitialShowing(boolean showing) {
        interstitialShowing = showing;
    }

    /**
     * Read without the lock. AdBase.canShowAd uses it to skip refreshes while an interstitial is
     * up.
     */
    public static boolean isInterstitialShowing() {
        return interstitialShowing;
    }
}
