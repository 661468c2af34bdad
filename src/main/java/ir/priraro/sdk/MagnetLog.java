/*
 * Static logging helper that writes through a logger singleton only when global settings enable
 * logging. A failure inside that logger is written to the Android log and not thrown to the
 * caller.
 */
package ir.priraro.sdk;

import android.util.Log;

class MagnetLog {
    static void logException(Exception ex) {
        if (MagnetSDK.getSettings().isLogEnabled()) {
            try {
                MagnetLogger.INSTANCE.logException(ex);
            } catch (Exception e) {
                Log.e("Magnet SDK", "internal log management error.");
            }
        }
    }

    /**
     * The tag is ignored. logTrace and logMessage both write only the message text.
     */
    static void logTrace(String tag, String message) {

        if (MagnetSDK.getSettings().isLogEnabled()) {
            try {
                MagnetLogger.INSTANCE.writeLine(message);
            } catch (Exception ex) {
                Log.e("Magnet SDK", "internal log management error.");
            }
        }
    }

    static void logMessage(String tag, String message) {

        if (MagnetSDK.getSettings().isLogEnabled()) {
            try {
                MagnetLogger.INSTANCE.writeLine(message);
            } catch (Exception ex) {
                Log.e("Magnet SDK", "internal log management error.");
            }
        }
    }

    /**
     * Discards its arguments, so calls to it, such as the one in openNextStep, produce no output.
     */
    static void logDisabled(String tag, String message) {
        return;
    }
}
