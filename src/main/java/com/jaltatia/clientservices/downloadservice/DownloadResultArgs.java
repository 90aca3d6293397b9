package com.jaltatia.clientservices.downloadservice;

import java.net.URL;

/**
 * HTTP details of a finished download.
 */
public interface DownloadResultArgs {
	/**
	 * Given only to DownloadWithParametersCompletionHandler, not to the plain handler.
	 */
	String getETag();

	boolean isNotModified();

	URL getActualLocationURL();

	boolean isMovedPermanently();
}
