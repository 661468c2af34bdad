/*
 * Static helpers shared across the SDK: device and app identity, connectivity and permission
 * checks, last-known location, and a Magnet folder under the app's external files directory.
 * Downloads land in that folder and are confined to it by a canonical-path check. A download is
 * accepted only after verifyChecksum, which deletes mismatching files; a successful check with a
 * callback present also enables ImpressionCache. cleanFilesFolder prunes the same folder, first by
 * age and then by total size. Several methods read telephony or location services and return fixed
 * fallbacks when a permission or data is missing.
 */
package ir.priraro.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

class SdkUtils {

    /**
     * 7 * 1024 * 1024 = 7,340,032 bytes; once the folder's recursive total exceeds this,
     * clearOversizedFolder removes its top-level entries.
     */
    private static final long MAX_FOLDER_SIZE = 7 * 1024 * 1024;

    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * pseudoId must be non-null in both branches, and imei must be non-null when androidId is
     * null. Int hashes are sign-extended into the UUID halves; with imei "123" and androidId
     * "abc", the high half is the hash of "123#abc".
     */
    static String buildUuid(String imei, String androidId, String pseudoId) {
        UUID uuid;

        if (androidId == null) {
            uuid = new UUID(imei.hashCode(), pseudoId.hashCode());
        }
        else {
            long mostSigBits = (imei != null) ? (imei + "#" + androidId).hashCode() : androidId.hashCode();
            uuid = new UUID(mostSigBits, pseudoId.hashCode());
        }

        return uuid.toString();
    }

    static void downloadFile(Context context, String url, String filename, final String checksum,
                             final FileDownloadCallback callback) {

        final File folder = getMagnetFolder(context);

        final String path = folder.toString() + "/" + filename;

        final File file = new File(path);

        // A filename such as ../x would resolve outside the folder; such paths are rejected with
        // code -1 before any download starts.
        if (!isInsideFolder(folder, file)) {
            if (callback != null) {
                callback.onFailure(-1, "Invalid file name");
            }
            return;
        }

        // An existing file is not downloaded again; it is only verified, and a mismatch deletes it
        // so that a later call fetches it afresh.
        if (!file.exists()) {

            Uri downUri = Uri.parse(url);
            Uri destUri = Uri.parse(path);

            ir.priraro.sdk.downloadmanager.DownloadRequest request =
                    new ir.priraro.sdk.downloadmanager.DownloadRequest(downUri)
                            .setRetryPolicy(new ir.priraro.sdk.downloadmanager.DefaultRetryPolicy())
                            .setDestinationUri(destUri)
                            .setPriority(ir.priraro.sdk.downloadmanager.DownloadPriority.HIGH).setStatusListener(
                            new ir.priraro.sdk.downloadmanager.DownloadStatusListener() {
                                @Override
                                public void onProgress(int downloadId, long totalBytes,
                                                       long downloadedBytes, int progress) {
                                }

                                @Override
                                public void onDownloadComplete(int id) {

                                    // Success requires a matching checksum, or no checksum at all;
                                    // ImpressionCache is enabled only when a callback was given.
                                    if (verifyChecksum(checksum, file)) {
                                        if (callback != null) {
                                            callback.onSuccess();
                                            ImpressionCache.INSTANCE.enabled = true;
                                        }
                                    }
                                    else if (callback != null) {
                                        callback.onFailure(-1, "Checksum doesn't match");
                                    }
                                }

                                @Override
                                public void onDownloadFailed(int id, int errorCode, String errorMessage) {

                                    if (callback != null) {
                                        callback.onFailure(errorCode, errorMessage);
                                    }

                                }
                            });
            ir.priraro.sdk.downloadmanager.DownloadManager downloadManager =
                    new ir.priraro.sdk.downloadmanager.DownloadManager();
            downloadManager.add(request);
        }
        else {
            if (verifyChecksum(checksum, file)) {
                if (callback != null) {
                    callback.onSuccess();
                    ImpressionCache.INSTANCE.enabled = true;
                }
            }
            else if (callback != null) {
                callback.onFailure(-1, "Checksum doesn't match");
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling such as Magnet2 from passing as inside
            // Magnet. Canonical paths resolve .. and symbolic links, and an I/O error counts as
            // outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static void clearOversizedFolder(File folder) {
        // File.delete fails on non-empty directories, so only plain files and empty subfolders are
        // removed.
        if (folderSize(folder) > MAX_FOLDER_SIZE) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
    }

    static void runOnMainThread(Runnable runnable) {
        // The runnable is queued and never run inline, even when the caller is already on the main
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A connecting network counts as available; no active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    static boolean hasPermission(Context context, String permissionStr) {
        int res = context.checkCallingOrSelfPermission(permissionStr);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            if (pm.getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MagnetLog.logTrace("Magnet SDK", "isAppInstalled Method");
            MagnetLog.logException(e);
            installed = false;

        }
        return installed;
    }

    static String getDeviceModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void deleteOldFiles(File folder) {
        // Age is truncated to whole hours. A file modified 48 h 59 min ago counts as 48 hours and
        // is kept, while one 49 hours old is deleted. Directories, and files with a future
        // timestamp, are kept.
        final int FOURTY_EIGHT_HOURS = 48;
        for (File file : folder.listFiles()) {

            if(!file.isDirectory()) {
                final Date modDate = new Date(file.lastModified());

                Date now = new Date();
                long now_time = now.getTime();
                long mod_time = modDate.getTime();

                long diff = now_time - mod_time;

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;

                if (hours > FOURTY_EIGHT_HOURS) {
                    file.delete();
                }
            }
        }
    }

    static boolean verifyChecksum(String md5sum, File file) {
        // A null checksum skips verification and counts as a match; any other value goes through
        // verifyMd5, and a failed check deletes the file.
        if (md5sum != null) {

            if (Md5Verifier.verifyMd5(md5sum, file)) {
                return true;
            }
            else {
                file.delete();
                return false;
            }
        }
        return true;
    }

    static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static long folderSize(File directory) {
        long length = 0;
        // Sums file sizes in bytes, recursing through subdirectories.
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                length += file.length();
            }
            else {
                length += folderSize(file);
            }
        }
        return length;
    }

    static String getImei(Context context) {
        // Without READ_PHONE_STATE an empty string is returned instead of the device ID.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        return "";
    }

    static String getDeviceUuid() {

        // The ID is "35" followed by seven digits, each the length of a build property modulo 10;
        // a BRAND of 7 letters adds the digit 7, and one of 12 letters adds 2.
        String shortDeviceId =
                "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                        + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                        + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                        + (Build.PRODUCT.length() % 10);

        String serial = null;

        try {
            // SERIAL is read by reflection. Any failure, including a missing field or a null
            // value, falls through to the fixed string "serial" below.
            serial =
                    Build.class.getField("SERIAL").get(null).toString();

            UUID deviceUuid = new UUID(shortDeviceId.hashCode(), serial.hashCode());
            return deviceUuid.toString();

        } catch (Exception e) {
                MagnetLog.logException(e);
        }
        serial = "serial";
        UUID deviceUuid = new UUID(shortDeviceId.hashCode(), serial.hashCode());
        return deviceUuid.toString();
    }

    static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(getAppPackageName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MagnetLog.logException(e);
            return 0;
        }
    }

    private static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static String getSimOperatorCode(Context context) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Callers get "0", not null or an empty string, whenever the SIM state is anything other
        // than ready.
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            return tm.getSimOperator();
        }
        return "0";
    }

    static int getNetworkType(Context context) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }

    /**
     * The pair is (longitude, latitude), longitude first. (0.0, 0.0) is returned without a
     * location permission or without a last-known fix.
     */
    static Pair<Double, Double> getLocation(Context context) {
        if (hasCoarseLocationPermission(context) || hasFineLocationPermission(context)) {
            LocationManager locationMgr =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // On API 8 and later only the passive provider is queried, and only with fine
            // permission, so coarse-only apps get (0.0, 0.0). Older versions try GPS and then fall
            // back to the network provider.
            Location location;
            // if api level is below 8, then "passive location" is not supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (hasFineLocationPermission(context)) {
                    location = locationMgr.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
                else {
                    location = null;
                }
            }
            else {
                if (hasFineLocationPermission(context)) {
                    location = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                else {
                    location = null;
                }

                if (location == null) {
                    location = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (location != null) {
                MagnetLog.logMessage("Magnet SDK","GPS Location: " + location.toString());
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                return new Pair<Double, Double>(longitude, latitude);
            }
        }
        return new Pair<Double, Double>(0.0, 0.0);


    }


    static File getMagnetFolder(Context context) {

        // The folder sits under the app-specific external files directory. A creation failure is
        // only logged, so callers may receive a File that does not exist.
        File tempDir = new File(context.getExternalFilesDir(null).toString() + "/Magnet");

        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                MagnetLog.logTrace("Magnet Client Log", "Error in creating folder");
            }
        }

        return tempDir;
    }

    static String getAdvertiseKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "APP_ID_GROUP", Context.MODE_PRIVATE);
        // Both identifiers live in the private APP_ID_GROUP preferences and default to an empty
        // string when unset.
        return preferences.getString("APP_ADVERTISE_KEY", "");
    }

    static String getAppUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "APP_ID_GROUP", Context.MODE_PRIVATE);
        return preferences.getString("APP_UID_KEY", "");
    }

    static void ensureAppUid(Context context) {

        String appUid = SdkUtils.getAppUid(context);

        // An empty value marks the UID as unset. A random UUID is then stored with a synchronous
        // commit, and later calls leave it unchanged.
        if (appUid.equals("")) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "APP_ID_GROUP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("APP_UID_KEY", UUID.randomUUID().toString());
            editor.commit();
        }
    }

    static void cleanFilesFolder(Context context) {
        try {
            File tempDir = getMagnetFolder(context);

            if (tempDir.exists()) {
                // Age pruning runs first, so the size check counts only the files that survived
                // it; any exception is logged and swallowed.
                deleteOldFiles(tempDir);
                clearOversizedFolder(tempDir);
            }
        } catch (Exception e) {
            MagnetLog.logTrace("Magnet SDK", "checkFilesFolderSizeAndUptodateness");
            MagnetLog.logException(e);
        }
    }
}
