package com.jaltatia.clientservices.downloadservice;

/**
 * Result of a download made with {@link DownloadOptionalParameters}.
 */
public interface DownloadWithParametersCompletionHandler<T> {
	/**
	 * resultArgs carries the HTTP details: ETag, not-modified, and the final location.
	 */
	void onSuccess(T result, DownloadResultArgs resultArgs);

	void onError(DownloadServiceError error);
}
