/*
 * Stand-in for the third-party download library that SdkUtils calls; no registry here serves it.
 */
package ir.priraro.sdk.downloadmanager;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
	private final Uri uri;
	private Uri destinationUri;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
	private DownloadPriority priority;
	private DownloadStatusListener listener;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public DownloadRequest setDestinationUri(Uri destinationUri) {
		this.destinationUri = destinationUri;
		return this;
	}

	public DownloadRequest setPriority(DownloadPriority priority) {
		this.priority = priority;
		return this;
	}

	public DownloadRequest setStatusListener(DownloadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Fetches the URL into a partial file beside the destination and renames it when complete, so
	 * the destination never holds a partial download. Failed attempts are tried again as the retry
	 * policy allows; the last failure reaches the listener with its HTTP status, or -1.
	 */
	void download(int id) {
		File destination = new File(destinationUri.getPath());
		File partial = new File(destination.getPath() + ".part");
		int code = -1;
		String message = null;
		for (int attempt = 1; ; attempt++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
				connection.setConnectTimeout(retryPolicy.timeoutMillis);
				connection.setReadTimeout(retryPolicy.timeoutMillis);
				code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(partial);
					try {
						byte[] buffer = new byte[8192];
						for (int read; (read = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
						in.close();
					}
					if (!partial.renameTo(destination)) {
						throw new IOException("Cannot write " + destination);
					}
					listener.onDownloadComplete(id);
					return;
				}
				message = "HTTP " + code + " " + connection.getResponseMessage();
			} catch (IOException e) {
				code = -1;
				message = e.toString();
				partial.delete();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (attempt >= retryPolicy.attempts) {
				break;
			}
			try {
				Thread.sleep(retryPolicy.backoffMillis);
			} catch (InterruptedException e) {
				break;
			}
		}
		listener.onDownloadFailed(id, code, message);
	}
}
