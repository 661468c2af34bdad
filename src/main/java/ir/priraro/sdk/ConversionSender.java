package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Posts one conversion report on its own thread and, when a reward ad can be shown, reports the
 * server's answer to that ad's listener.
 */
class ConversionSender implements Runnable {
	private String threadName;
	private MagnetConversion conversion;
	private Thread thread;
	private Context context;
	
	
	ConversionSender(ImpressionRequest request, ImpressionDetail impressionDetail, long displayTime, long conversionTime, int stepId, Context context) {
		conversion = new MagnetConversion(request, impressionDetail, displayTime, conversionTime, stepId);
		threadName = "send click infos";
		this.context = context;
	}
	
	/**
	 * Creates and starts the thread only on the first call, so later calls never send the
	 * conversion a second time.
	 */
	void start () {
		if (thread == null) {
			thread = new Thread(this, threadName);
			thread.start();
		}
	}
	
	@Override
	public void run() {
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL("https://srv.adserver.example/api/ads/v1/android/conversion");
			// Without a network, nothing is sent and no reward callback is called.
			if (SdkUtils.isNetworkAvailable(context)) {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
	          	conn.setRequestMethod("POST");
	          	conn.setRequestProperty("Content-Type", "application/json");
	          	
	          	
	          	Gson gson = new Gson();
	          	String rawJSON = gson.toJson(conversion);
	          	
		
	          	OutputStream outputStream = conn.getOutputStream();
	          	outputStream.write(rawJSON.getBytes());
	          	outputStream.flush();
	          	int responseCode = conn.getResponseCode();
				
				// Looked up only after the response arrives, and only for a rewarded conversion; if
				// no reward ad is returned, the result is only logged.
				MagnetRewardAd ad = waitingRewardAd();
				
				if (responseCode != HttpURLConnection.HTTP_OK) {
		            // Throwing sends this failure to the shared handling below, which logs it and
		            // calls the failure callback of a waiting reward ad.
		            throw new IOException("Failed : HTTP error code : "
		                + conn.getResponseCode());
		        } else {
		        	if (ad != null) {
		        		InputStream is = conn.getInputStream();
		        		if (is == null) {
		        			throw new IOException();
		        		} else {
		        			// The success body is read as JSON holding the verification token and
		        			// tracking id passed to the listener.
		        			ConversionDetail detail = gson.fromJson(new InputStreamReader(is), ConversionDetail.class);
		        			// force to call success callback of reward ad listener
		        			ad.notifyRewardSuccess(detail.getVerificationToken(), detail.getTrackingId());
		        		}
		        	}
		        }
			}
		} catch (MalformedURLException e) {
			MagnetLog.logException(e);
		} catch (IOException e) {
			MagnetLog.logException(e);
			notifyRewardFail();
		} catch (Exception e) {
			MagnetLog.logException(e);
			notifyRewardFail();
		} finally {
			// Runs on every path, including failures, so the connection is always released once
			// opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
		

	}

	/** The reward ad waiting for this conversion's result: none unless the conversion is rewarded. */
	private MagnetRewardAd waitingRewardAd() {
		return conversion.ImpressionRequest.isRewarded ? MagnetRewardAd.getInstance() : null;
	}

	/** Tells the reward ad waiting for a rewarded conversion that no reward came. */
	private void notifyRewardFail() {
		MagnetRewardAd ad = waitingRewardAd();
		if (ad != null) {
			ad.notifyRewardFail();
		}
	}

}
