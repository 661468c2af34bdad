/*
 * Flattens an ImpressionRequest and its device info into one object, with one field per value, for
 * impressions, conversions and device logs. The constructor first copies the request fields. It
 * copies the device fields only when device info is present, and the coordinates only when the
 * first location value is non-null.
 */
package ir.priraro.sdk;

class MagnetAdRequestObjectExtended implements Mappable {
	MagnetStepType AdType;

	final int NetworkType;
	final int AdWidth;
	final int AdHeight;
	final boolean TestMode;
	int AndroidApiLevel;
	int MagnetVersion;
	int AppVersion;
	float PxHeight;
	float PxWidth;
	Double longitude;
	Double latitude;
	String Auid;
	String AdUnitId;
	String NetworkOperator;
	String IMEI;
	String DeviceId;
	String DeviceModel;
	String PackageName;
	String PsuedoId;

	String UUID;
	

	TargetRestriction TargetRestriction;
	boolean isRewarded;
	String AdvertiseId;
	float Density;

	/**
	 * Request-level values are copied unconditionally; the final ones cannot change after
	 * construction.
	 */
	MagnetAdRequestObjectExtended(ImpressionRequest request) {
		this.NetworkType = request.networkType;
		this.AdWidth = request.adWidth;
		this.AdHeight = request.adHeight;
		
		this.AdType = request.adType;
		this.TestMode = request.testMode;
		this.AdUnitId = request.adUnitId;
		this.NetworkOperator = request.networkOperator;
		this.TargetRestriction = request.targetRestriction;
		this.isRewarded = request.rewarded;
		this.Auid = request.auid;
		this.AdvertiseId = request.advertiseId;

		// Without device info these fields keep Java defaults: zero for numbers and null for
		// strings.
		if (request.deviceInfo != null) {
			Density = request.deviceInfo.density;
			this.PxWidth = request.deviceInfo.screenWidth;
			this.PxHeight = request.deviceInfo.screenHeight;
			this.IMEI = request.deviceInfo.imei;
			this.DeviceId = request.deviceInfo.deviceId;
			this.DeviceModel = request.deviceInfo.deviceModel;
			this.AndroidApiLevel = request.deviceInfo.apiLevel;
			this.PackageName = request.deviceInfo.packageName;
			this.PsuedoId = request.deviceInfo.pseudoId;
			this.MagnetVersion = request.deviceInfo.magnetVersion;
			this.AppVersion = request.deviceInfo.appVersion;
			this.UUID = request.deviceInfo.uuid;
		}
		// request.location itself must be non-null or this throws. Only first is tested, so a
		// non-null longitude with a null latitude is copied as it is. first becomes longitude and
		// second becomes latitude.
		if (request.location.first != null) {
			this.longitude = request.location.first;
			this.latitude = request.location.second;
		}
	}
}
