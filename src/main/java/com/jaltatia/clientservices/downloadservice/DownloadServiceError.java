package com.jaltatia.clientservices.downloadservice;

/**
 * Why a download failed.
 */
public enum DownloadServiceError {
	/**
	 * The only reason reported to onError of both download handlers.
	 */
	FAILED
}
