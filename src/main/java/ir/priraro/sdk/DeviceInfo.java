/*
 * Gathers device and app identifiers plus screen metrics once at construction and turns them into
 * query parameters for each ad request. IMEI is read only when READ_PHONE_STATE is granted and
 * stays null otherwise. uuid is derived from the IMEI, the Android id and the pseudo id.
 */
package ir.priraro.sdk;

import android.Manifest;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

class DeviceInfo {
	String imei;
	String deviceId;
	String deviceModel;
	int apiLevel;
	String packageName;
	int magnetVersion;
	int appVersion;
	float density;
	float screenWidth;
	float screenHeight;
	String pseudoId;
	String uuid;

	DeviceInfo(Context context) {

		if (SdkUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			imei = SdkUtils.getImei(context);
		}

		deviceId = SdkUtils.getAndroidId(context);
		deviceModel = SdkUtils.getDeviceModel();
		apiLevel = SdkUtils.getSdkVersion();
		packageName = SdkUtils.getAppPackageName(context);
		appVersion = SdkUtils.getVersionCode(context);
		pseudoId = SdkUtils.getDeviceUuid();
		uuid = SdkUtils.buildUuid(imei, deviceId, pseudoId);
		readDisplayMetrics(context);
		// Fixed SDK version number sent as MagnetVersion on every request.
		magnetVersion = 2;
	}

	private void readDisplayMetrics(Context context) {

		// The pixel sizes are stored as floats, so 1080 pixels is sent as "1080.0".
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	String toQueryString() {

		String deviceInfoString = "";
		try {
			HashMap<String, String> infoMap = new HashMap<String, String>();
			// Raw fields such as a null IMEI go in as null map values. The + "" conversions, as
			// for uuid, turn null into the text "null".
			infoMap.put("IMEI", imei);
			infoMap.put("DeviceId", deviceId);
			infoMap.put("PsuedoId", pseudoId);
			infoMap.put("DeviceModel", deviceModel);
			infoMap.put("AndroidApiLevel", "" + apiLevel);
			infoMap.put("PackageName", packageName);
			infoMap.put("MagnetVersion", magnetVersion + "");
			infoMap.put("AppVersion", appVersion + "");
			infoMap.put("Density", density + "");
			infoMap.put("PxWidth", screenWidth + "");
			infoMap.put("PxHeight", screenHeight + "");
			infoMap.put("UUID", uuid + "");

			QueryStringMapper mapper = new QueryStringMapper(infoMap);
			deviceInfoString = mapper.toQueryString();
		} catch (Exception ex) {
			MagnetLog.logException(ex);
		}

		return deviceInfoString;
	}
}
