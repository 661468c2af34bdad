/*
 * Stand-in for the third-party download library that SdkUtils calls; no registry here serves it.
 * It holds only the members the SDK calls.
 */
package ir.priraro.sdk.downloadmanager;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	/**
	 * Starts the download on a thread of its own and returns its id.
	 */
	public int add(final DownloadRequest request) {
		final int id = nextId.getAndIncrement();
		new Thread(new Runnable() {
			@Override
			public void run() {
				request.download(id);
			}
		}, "download " + id).start();
		return id;
	}
}
