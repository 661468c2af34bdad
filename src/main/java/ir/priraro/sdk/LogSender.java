/*
 * Uploads the device log to the ad server on a background thread. The constructor reads the log at
 * once, on the caller's thread, and wraps it with the context in a DeviceLogModel. start() then
 * runs run() on a new thread at most once per instance; run() posts that model as JSON and logs
 * any failure without retrying.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class LogSender implements Runnable {
	private String threadName;
	private DeviceLogModel logModel;
	private Thread thread;
	private Context context;
	
	
	LogSender(Context context) {
		String log = fetchLog(context);
		logModel = new DeviceLogModel(context, log);
		threadName = "send Log";
		this.context = context;
	}
	
	private String fetchLog(Context context) {
		// If reading the log throws, this fixed message is sent in its place, so the upload still
		// goes ahead.
		String log = "Exception occurred during fetching log file"; 
		try {
			log = MagnetLogger.INSTANCE.readLog();
		} catch (IOException e) {}
		
		return log;
	}
	
	void start() {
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
			url = new URL("https://srv.adserver.example/api/ads/v1/android/Log");
			// With no network nothing is sent, and nothing tries again later.
			if (SdkUtils.isNetworkAvailable(context)) {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
	          	conn.setRequestMethod("POST");
	          	conn.setRequestProperty("Content-Type", "application/json");
		
	          	Gson gson = new Gson();
	          	String rawJSON = gson.toJson(logModel);
	          	
		
	          	OutputStream outputStream = conn.getOutputStream();
	          	outputStream.write(rawJSON.getBytes());
	          	outputStream.flush();
	          	int responseCode = conn.getResponseCode();
		        
				
				// A non-200 reply is turned into an exception only so that the catch below logs
				// it.
				if (responseCode != HttpURLConnection.HTTP_OK) {
		            throw new IOException("Failed : HTTP error code : "
		                + conn.getResponseCode());
		        }
			}
		} catch (MalformedURLException e) {
			MagnetLog.logException(e);
		} catch (IOException e) {
			MagnetLog.logException(e);
		} catch (Exception e) {
			MagnetLog.logException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		

	}

}
