/*
 * Builds an impression request from the device and ad unit, fetches the impression over HTTP GET
 * and parses the JSON body with Gson. The result goes to an ImpressionListener. sendClickTracking
 * builds a similar request and hands it, with the step's timings, to a ConversionSender. Every
 * local failure is reported with code -1. A non-200 reply is reported with its HTTP status code
 * and message.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class AdRequester {

	/**
	 * The request is built with no size, so AdWidth and AdHeight go out as 0.
	 */
	static void sendClickTracking(final MagnetStepType stepType, String adUnitId, long displayTime, long conversionTime, final ImpressionDetail detail, int stepId, final Context context, boolean rewarded) {
		final ImpressionRequest request = new ImpressionRequestBuilder(context, adUnitId, stepType, rewarded).build();
		new ConversionSender(request, detail, displayTime, conversionTime, stepId, context).start();
	}

	/**
	 * The Integer width and height are unboxed into setAdWidth and setAdHeight.
	 */
	static void requestAd(final MagnetStepType stepType, String adUnitId, final Context context, final ImpressionListener callback, Integer width, Integer height, boolean rewarded) {

		ImpressionRequest request = new ImpressionRequestBuilder(context, adUnitId, stepType, rewarded).setAdWidth(width).setAdHeight(height).build();

		fetchAd(request, context, callback, rewarded);
	}

	private static void fetchAd(ImpressionRequest request, final Context context, final ImpressionListener callback, boolean rewarded) {
		Log.i("Magnet SDK", "Ad request");
		HttpURLConnection httpConnection = null;
		try {
			URL url = new URL("https://ads.example/api/sdk/v1/android/impression?" + request.toQueryString());

			// The network check comes before any connection is opened, so this early return leaves
			// nothing to disconnect.
			if (!SdkUtils.isNetworkAvailable(context)) {
				callback.onError(-1, "No network");
				return;
			}

			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestMethod("GET");
			httpConnection.setConnectTimeout(20000);
			httpConnection.connect();

			int responseCode = httpConnection.getResponseCode();
			// A non-200 response is reported once, with its HTTP status.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				callback.onError(responseCode, httpConnection.getResponseMessage());
				return;
			}

			InputStream responseStream = httpConnection.getInputStream();
			if (responseStream == null) throw new IOException();

			Gson gson = new Gson();

			// Gson maps the response body straight onto ImpressionDetail.
			final ImpressionDetail detail = gson.fromJson(new InputStreamReader(responseStream), ImpressionDetail.class);

			// The rewarded flag is stored on the detail so that click tracking can later read it
			// back through isRewarded.
			if (rewarded) {
				detail.markRewarded();
			}

			// Interstitial video ads are downloaded before the impression is delivered
			if (request.adType.equals(MagnetStepType.Interstitial) && detail.getAdSteps().get("0").getFormat() == MagnetFormats.Video) {
				// Only the first file of step "0" is downloaded. onImpression or onError then
				// comes from the download callback, not from this method.
				SdkUtils.downloadFile(context, detail.getAdSteps().get("0").getFiles().get(0).getFileUrl(),detail.getAdSteps().get("0").getFiles().get(0).getFileId(),detail.getAdSteps().get("0").getFiles().get(0).getChecksum(), new FileDownloadCallback() {
					@Override
					public void onSuccess() {
						callback.onImpression(detail);
					}

					@Override
					public void onFailure(int code, String reason) {
						callback.onError(code, reason);
					}
				});
			} else {
				callback.onImpression(detail);
			}

		} catch (MalformedURLException ex) {
			MagnetLog.logException(ex);
			callback.onError(-1, "Request failed");
		} catch (IOException ex) {
			MagnetLog.logException(ex);
			callback.onError(-1, "Request failed");
		} catch (Exception ex) {
			MagnetLog.logException(ex);
			callback.onError(-1, "Request failed");
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
}
