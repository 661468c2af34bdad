/*
 * Process-wide singleton that keeps impressions by impression id so the interstitial can find them
 * again, and that handles ad clicks. handleClick first sends conversion tracking for the clicked
 * step and then shows the next numbered step. Each of these checks the network on its own. All
 * access to the map goes through the lock.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

enum ImpressionCache {

    INSTANCE;
    static boolean busy = false;
    boolean enabled;
    Object lock;
    private Map<String, ImpressionDetail> cache;

    ImpressionCache() {
        enabled = false;
        lock = new Object();
        cache = new ImpressionDetailCache(100);
    }

    /**
     * Scans every entry and compares keys with equals. A missing id returns null, and so does a
     * null id, because equals(null) is false.
     */
    ImpressionDetail getImpression(String impressionId) {

        synchronized (lock) {
            for (Map.Entry<String, ImpressionDetail> entry : cache.entrySet()) {
                if (entry.getKey().equals(impressionId)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    void show(ViewGroup view, ImpressionDetail detail, String adStepKey, Context appContext) {
        if (detail != null) {
            AdDisplayer.showStep(view, detail, adStepKey, appContext);
        }
    }

    void cacheImpression(ImpressionDetail impressionDetail) {
        synchronized (lock) {
            cache.put(impressionDetail.getImpressionId(), impressionDetail);
        }
    }

    void handleClick(ImpressionDetail impressionDetail, String adStepKey, Context appContext) {
        MagnetLog.logMessage("Magnet Client Log", "Handle click");
        sendClick(impressionDetail, adStepKey, appContext);
        openNextStep(impressionDetail, adStepKey, appContext);
    }

    void openNextStep(ImpressionDetail impressionDetail, String adStepKey, Context appContext) {
        if (!SdkUtils.isNetworkAvailable(appContext)) {
            return;
        }

        // The next key is the current key plus one in decimal, for example "0" gives "1". A
        // non-numeric key makes Integer.valueOf throw. Passing a null container means a banner or
        // MRect next step shows nothing.
        if (impressionDetail.hasNextStep(adStepKey)) {
            int nextStepId = Integer.valueOf(adStepKey).intValue() + 1;
            show(null, impressionDetail, String.valueOf(nextStepId), appContext);

            MagnetLog.logDisabled("Magnet SDK", "Open next step");
        }
    }

    void sendClick(ImpressionDetail impressionDetail, String adStepKey, Context appContext) {
        AdStep step = impressionDetail.getAdSteps().get(adStepKey);

        // The clicked flag is set only after the network check passes, so a click made offline can
        // be sent later. It is set even when the step sends no conversion.
        if (step.isClicked()) {
            return;
        }

        boolean networkAvailable = SdkUtils.isNetworkAvailable(appContext);
        if (!networkAvailable) {
            return;
        }

        step.setClicked(true);
        String adUnitId = impressionDetail.getAdUnitId();
        boolean rewarded = impressionDetail.isRewarded();

        int stepId = step.getId();
        MagnetStepType stepType = step.getStepType();
        long displayTime = step.getDisplayTime();
        long conversionTime = step.getConversionTime();

        if (impressionDetail.getAdSteps().get(adStepKey).isSendConversion()) {
            MagnetLog.logMessage("Magnet SDK", "Send click");
            AdRequester.sendClickTracking(stepType, adUnitId, displayTime, conversionTime, impressionDetail, stepId, appContext, rewarded);
        }
    }
}
