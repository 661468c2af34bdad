/*
 * Collects the parameters for one ad request. The constructor reads network, location,
 * identifiers, the test flag and the target restriction from the device and global settings. Width
 * and height default to 0 and can be set through chained setters before build.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Pair;

class ImpressionRequestBuilder {

    String adUnitId;
    int networkType;
    DeviceInfo deviceInfo;
    String networkOperator;
    Pair<Double, Double> location;
    boolean testMode;
    MagnetStepType adType;
    boolean rewarded;
    String auid;
    String advertiseId;
    int adWidth;
    int adHeight;
    TargetRestriction targetRestriction;

    ImpressionRequestBuilder(Context context, String adUnitId, MagnetStepType adType, boolean rewarded) {
        this.adUnitId = adUnitId;
        // A new DeviceInfo is created for each builder, so device data is read again for every
        // request.
        deviceInfo = new DeviceInfo(context);
        networkType = SdkUtils.getNetworkType(context);

        networkOperator = SdkUtils.getSimOperatorCode(context);
        location = SdkUtils.getLocation(context);
        // Copied from AdDefaults.debugMode at construction, so later changes affect only new
        // requests.
        testMode = AdDefaults.debugMode;
        this.adType = adType;
        this.rewarded = rewarded;
        auid = SdkUtils.getAppUid(context);
        advertiseId = SdkUtils.getAdvertiseKey(context);
        targetRestriction = MagnetSDK.getSettings().getTargetRestriction();

        // Stays 0 unless set, as in click-tracking requests.
        adWidth = 0;
        adHeight = 0;
    }

    ImpressionRequest build() {
        return new ImpressionRequest(this);
    }

    ImpressionRequestBuilder setAdWidth(int adWidth) {
        this.adWidth = adWidth;
        return this;
    }

    ImpressionRequestBuilder setAdHeight(int adHeight) {
        this.adHeight = adHeight;
        return this;
    }
}
