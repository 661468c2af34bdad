/*
 * Pairs a log body with a request snapshot built for a mobile banner, with an empty ad unit id and
 * rewarded off.
 */
package ir.priraro.sdk;

import android.content.Context;

class DeviceLogModel implements Mappable {
	DeviceLogModel(Context context, String logBody) {
		ImpressionRequest = new MagnetAdRequestObjectExtended(new ImpressionRequestBuilder(context, "", MagnetStepType.MobileBanner, false).build());
		this.LogBody = logBody;
	}

	MagnetAdRequestObjectExtended ImpressionRequest;
	String LogBody;
}
