/*
 * Immutable set of one ad request's parameters, copied field by field from an
 * ImpressionRequestBuilder. It encodes itself, plus its DeviceInfo, into the query string of the
 * impression URL.
 */
package ir.priraro.sdk;

import android.util.Pair;

import java.util.HashMap;

class ImpressionRequest {

    final String adUnitId;
    final int networkType;
    final String networkOperator;
    final Pair<Double, Double> location;
    final boolean testMode;
    final MagnetStepType adType;
    final boolean rewarded;
    final DeviceInfo deviceInfo;
    final String auid;
    final String advertiseId;
    final int adWidth;
    final int adHeight;
    final TargetRestriction targetRestriction;

    ImpressionRequest(ImpressionRequestBuilder builder) {
        adUnitId = builder.adUnitId;
        deviceInfo = builder.deviceInfo;
        networkType = builder.networkType;
        networkOperator = builder.networkOperator;
        location = builder.location;
        testMode = builder.testMode;
        adType = builder.adType;
        rewarded = builder.rewarded;
        auid = builder.auid;
        advertiseId = builder.advertiseId;
        adWidth = builder.adWidth;
        adHeight = builder.adHeight;
        targetRestriction = builder.targetRestriction;
    }

    /**
     * Values made with + "" turn null into "null", for example Auid, AdvertiseId and
     * TargetRestriction. AdUnitId and NetworkOperator go in unchanged, null included.
     */
    String toQueryString() {
        String impressionDetailString = "";
        try {
            HashMap<String, String> detailMap = new HashMap<String, String>();
            detailMap.put("AdUnitId", adUnitId);
            detailMap.put("NetworkType", networkType + "");
            detailMap.put("TestMode", testMode + "");
            detailMap.put("Auid", auid + "");
            detailMap.put("AdvertiseId", advertiseId + "");
            detailMap.put("NetworkOperator", networkOperator);
            detailMap.put("AdType", adType + "");
            detailMap.put("IsRewarded", rewarded + "");
            detailMap.put("AdWidth", adWidth + "");
            detailMap.put("AdHeight", adHeight + "");

            // location.first is sent as "Longtitude" and second as "Latitude", with the key
            // spelled exactly as the server receives it. A null location throws here, leaving the
            // impression part empty.
            detailMap.put("Longtitude", location.first + "");
            detailMap.put("Latitude", location.second + "");
            detailMap.put("TargetRestriction", targetRestriction + "");

            QueryStringMapper mapper = new QueryStringMapper(detailMap);
            impressionDetailString += mapper.toQueryString();
        } catch (Exception ex) {
            MagnetLog.logException(ex);
        }

        // The device part always follows an "&", even when the impression part is empty.
        return impressionDetailString + "&" + deviceInfo.toQueryString();
    }
}
