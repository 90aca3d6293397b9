package com.jaltatia.clientservices.downloadservice;

/**
 * Result of a download.
 */
public interface DownloadCompletionHandler<T> {
	/**
	 * T is byte[], String or File, depending on the DownloadService method used.
	 */
	void onSuccess(T result);

	void onError(DownloadServiceError error);
}
