package com.jaltatia.clientservices.downloadservice;

/**
 * A download in progress.
 */
public interface DownloadWatcher {
	/**
	 * Keep the watcher that DownloadService returns in order to cancel that download.
	 */
	void cancel();
}
