package com.jaltatia.clientservices.downloadservice;

/**
 * Why a download failed.
 */
public enum DownloadServiceError {
	FAILED, CANCELLED, AUTHENTICATION_FAILED, NOT_FOUND
}
