/*
 * Stand-in for the third-party download library that SdkUtils calls; no registry here serves it.
 */
package ir.priraro.sdk.downloadmanager;

public interface DownloadStatusListener {

	void onDownloadComplete(int id);

	void onDownloadFailed(int id, int errorCode, String errorMessage);

	void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
