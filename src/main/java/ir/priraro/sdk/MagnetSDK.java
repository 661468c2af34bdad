/*
 * Static entry point that holds lazily created settings and runs initialize once. initialize
 * clears the SDK file folder, requests five shared images and starts the initial config fetch. It
 * then ensures an app id and marks itself done.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Log;

public class MagnetSDK {
	private static boolean initialized = false;
	private static MagnetSettings settings;

	private MagnetSDK() {
	}

	/**
	 * Created on the first call; after that the same object is returned.
	 */
	public static MagnetSettings getSettings() {
		if (settings == null) {
			settings = new MagnetSettings();
		}

		return settings;
	}

	public static void initialize(final Context context) {
		// If any step throws, initialized stays false, so a later call starts again from the
		// beginning.
		if (!initialized) {
			try {
				SdkUtils.cleanFilesFolder(context);

				SdkUtils.downloadFile(context, "http://assets.example/shared/show-ad.png", "ShowAdImage.png", null, null);
				SdkUtils.downloadFile(context, "http://assets.example/shared/mg-logo.png", "magnetLogo.png", null, null);
				SdkUtils.downloadFile(context, "http://assets.example/shared/close.png", "close.png", null, null);
				SdkUtils.downloadFile(context, "http://assets.example/shared/circle_sound.png", "sound.png", null, null);
				SdkUtils.downloadFile(context, "http://assets.example/shared/circle_mute.png", "mute.png", null, null);
				
				
				

				// Only success matters: the logger starts if logging is enabled when the callback
				// runs, not when initialize was called. Failure is ignored.
				new InitialConfigFetcher(context, new InitialConfigListener() {

					@Override
					public void initialConfigFailed() {

					}


					@Override
					public void initialConfigSuccessfull() {
						if (MagnetSDK.getSettings().isLogEnabled()) {
							MagnetLogger.INSTANCE.init(context);
						}
					}
				}).start();

				
				SdkUtils.ensureAppUid(context);
				// Set only after every step above has returned without throwing.
				initialized = true;
				
				MagnetLog.logMessage("Magnet SDK", "INITIALIZED...");
			} catch (Exception e) {
				Log.e("Magnet SDK", "Initialize Failed");
			}
		}
	}
}
