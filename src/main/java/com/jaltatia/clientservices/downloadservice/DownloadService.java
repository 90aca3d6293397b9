/*
 * Starts downloads from a URL as raw bytes, decoded text or a saved file, each in two forms: a
 * plain one whose handler gets only the result, and one taking DownloadOptionalParameters whose
 * handler also receives DownloadResultArgs with the ETag and location details. Every call returns
 * a DownloadWatcher the caller can cancel.
 */
package com.jaltatia.clientservices.downloadservice;

import java.io.File;
import java.net.URL;

/**
 * Downloads data, text or files from a URL.
 */
public interface DownloadService {
	/**
	 * The result type follows the handler's type argument: byte[] here, String for text, File for
	 * downloadFile.
	 */
	DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration configuration, URL url,
			DownloadCompletionHandler<byte[]> completionHandler);

	DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration configuration, URL url,
			DownloadOptionalParameters optionalParameters, DownloadWithParametersCompletionHandler<byte[]> completionHandler);

	DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration configuration, URL url,
			DownloadCompletionHandler<String> completionHandler);

	DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration configuration, URL url,
			DownloadOptionalParameters optionalParameters, DownloadWithParametersCompletionHandler<String> completionHandler);

	DownloadWatcher downloadFile(DownloadServiceConfiguration configuration, URL url, String fileName,
			DownloadCompletionHandler<File> completionHandler);

	DownloadWatcher downloadFile(DownloadServiceConfiguration configuration, URL url, String fileName,
			DownloadOptionalParameters optionalParameters, DownloadWithParametersCompletionHandler<File> completionHandler);
}
